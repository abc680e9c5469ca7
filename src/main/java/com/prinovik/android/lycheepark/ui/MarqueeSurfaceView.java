/*
 * Scrolls notice titles across a view from a background thread. A single notice slides from right
 * to left, while two or more rise from the bottom one after another, slow down near the centre and
 * then move on to the next item. surfaceCreated and start launch the drawing thread, first
 * stopping and joining any earlier one, and surfaceDestroyed and stop clear the volatile running
 * flag and join it. The render loop and setNoticeInfo both lock the notice list while drawing or
 * replacing it. Each frame takes at least 50 ms.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	/**
	 * Volatile so that the render loop sees a stop requested from the UI thread.
	 */
	private volatile boolean running = false;
	private Context mContext;
	private List<NoticeInfo> noticeInfos;
	private SurfaceHolder surfaceHolder;
	private Thread mThread;
	private Paint paint;
	/**
	 * Pixels moved per frame: speed is used in sideways mode and speed2 in upward mode. At 50 ms
	 * per frame, speed 2 is about 40 px/s.
	 */
	private int speed = 2, speed2 = 4;
	private int screenW = 0, screenH = 0;
	/**
	 * textX is the left edge of the sideways text and textY is the baseline of the upward text.
	 */
	private float textX = 0, textY = 0;
	private int textSize = 14;
	private int textHeight;
	private int itemIndex = 0;
	private OnSurfaceCreatedListener surfaceCreatedListener;

	public void setSurfaceCreatedListener(OnSurfaceCreatedListener listener) {
		this.surfaceCreatedListener = listener;
	}

	public interface OnSurfaceCreatedListener {
		public void surfaceCreated();
	}

	public MarqueeSurfaceView(Context con) {
		super(con);
		mContext = con;
		initView();
	}

	public MarqueeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * The translucent format together with the on-top Z order lets pixels cleared each frame show
	 * the layout behind the view.
	 */
	private void initView() {
		noticeInfos = new ArrayList<NoticeInfo>();
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mContext.getResources().getColor(R.color.app_text_second_color));
		textHeight = Util.sp2px(mContext, textSize);
		paint.setTextSize(textHeight);
		this.setFocusable(true);
		this.setZOrderOnTop(true);
		surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogX.e("surfaceCreated", "surfaceCreated");
		screenW = this.getWidth();
		screenH = this.getHeight();
		Log.e("尺寸", "screenW=" + screenW + "   screenH=" + screenH);
		textX = screenW;
		// Puts the baseline half a text height below the centre, so the glyphs sit roughly
		// centred. For example, screenH 60 and textHeight 42 give 30 + 21 = 51.
		textY = screenH / 2 + textHeight / 2;
		if (mThread == null) {
			running = true;
			itemIndex = 0;
			mThread = new Thread(this);
			mThread.start();
		} else {
			running = false;
			try {
				mThread.join();
				running = true;
				itemIndex = 0;
				mThread = new Thread(this);
				mThread.start();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		if (surfaceCreatedListener != null)
			surfaceCreatedListener.surfaceCreated();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The join keeps the loop from locking a canvas after the surface is gone.
		running = false;
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}

	private void drawSideways(Canvas canvas) {
		if (noticeInfos.size() > 0) {
			String textRoll = noticeInfos.get(0).noticeTheme;
			int textLength = (int) paint.measureText(textRoll, 0,
					textRoll.length());
			// The baseline is computed here instead of taken from textY, so sideways text stays
			// centred whatever the upward mode left behind.
			canvas.drawText(textRoll, 0, textRoll.length(), textX, screenH / 2
					+ Util.sp2px(mContext, textSize) / 2, paint);
			moveSideways(textLength);
		}
	}

	private void moveSideways(int textLength) {
		textX -= speed;
		// Wraps only after the whole string has left the left edge. With screenW 300 and
		// textLength 120, textX falls from 300 to below -120, which takes about 211 frames at 2
		// px.
		if (textX + textLength < 0) {
			textX = screenW;
		}
	}

	private void drawUpwards(Canvas canvas) {
		if (noticeInfos.size() > 0) {
			String textRoll = noticeInfos.get(itemIndex).noticeTheme;
			int textLength = (int) paint.measureText(textRoll, 0,
					textRoll.length());
			// Average character width, used to estimate how many characters fit.
			int oneChar = textRoll.length() > 0 ? textLength / textRoll.length() : 0;
			if (textLength > screenW) {
				// Keeps ten characters fewer than fit, adds an ellipsis and centres the result.
				// For example, 300 / 20 = 15 gives 5 characters.
				textRoll = textRoll.substring(0, Math.max(0, screenW / oneChar - 10))+"...";
				int shortenedLength = (int) paint.measureText(textRoll, 0,
						textRoll.length());
				canvas.drawText(textRoll, 0, textRoll.length(), screenW / 2
						- shortenedLength / 2, textY, paint);
			} else {
				canvas.drawText(textRoll, 0, textRoll.length(), screenW / 2
						- textLength / 2, textY, paint);
			}
			moveUpwards();
		}
	}

	private void moveUpwards() {
		// move slower while the text passes the vertical centre
		if (textY >= (screenH / 2 - 5) && textY <= screenH / 2 + 10) {
			// speed2 - 3 gives 1 px per frame across this 15 px band, so each title lingers about
			// 15 frames.
			textY -= speed2 - 3;
		} else {
			textY -= speed2;
		}
		// Once the baseline passes the top, the text restarts below the bottom edge with the next
		// notice, wrapping to the first.
		if (textY < 0) {
			textY = screenH + textHeight;
			itemIndex++;
			if (itemIndex > noticeInfos.size() - 1)
				itemIndex = 0;
		}
	}

	@Override
	public void run() {
		while (running) {
			long startTime = System.currentTimeMillis();
			Canvas canvas = null;
			try {
				canvas = surfaceHolder.lockCanvas();
				if (canvas != null) {
					Paint p = new Paint();
					// Clearing the whole canvas to transparent removes the previous frame.
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawPaint(p);
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
					synchronized (noticeInfos) {
						// More than one notice selects upward rolling, and exactly one selects
						// sideways scrolling.
						if (noticeInfos.size() > 1)
							drawUpwards(canvas);
						else
							drawSideways(canvas);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			long endTime = System.currentTimeMillis();
			long diffTime = endTime - startTime;
			// Sleeps away the rest of the 50 ms, capping the loop near 20 frames per second.
			if (diffTime < 50) {
				try {
					Thread.sleep(50 - diffTime);
				} catch (Exception e) {
				}
			}
		}
	}

	public void setNoticeInfo(List<NoticeInfo> noticeInfos) {
		// A null or empty list is ignored, so the previous notices keep scrolling.
		if (noticeInfos != null && noticeInfos.size() > 0) {
			// Positions are reset only after surfaceCreated has measured the view.
			if (screenW != 0 && screenH != 0 && textHeight != 0) {
				textX = screenW;
				textY = screenH / 2 + textHeight / 2;
			}
			// Locks the same list as run, so a frame never sees a half-replaced list.
			synchronized (this.noticeInfos) {
				speed2 = 4;
				itemIndex = 0;
				this.noticeInfos.clear();
				this.noticeInfos.addAll(noticeInfos);
			}
		}
	}

	public NoticeInfo getCurrentNotice() {
		// With an empty list, get throws IndexOutOfBoundsException. In sideways mode the index
		// stays 0.
		return noticeInfos.get(itemIndex);
	}

	public void stop() {
		running = false;
		Canvas canvas = null;
		try {
			// The thread is joined before the final clear, so no later frame can redraw over it.
			mThread.join();
			canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				Paint p = new Paint();
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				canvas.drawPaint(p);
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			}
		} catch (Exception e) {

		} finally {
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * Reuses the stored size from surfaceCreated, so it should follow that callback.
	 */
	public void start(){
		textX = screenW;
		textY = screenH / 2 + textHeight / 2;
		if (mThread == null) {
			running = true;
			itemIndex = 0;
			mThread = new Thread(this);
			mThread.start();
		} else {
			running = false;
			try {
				mThread.join();
				running = true;
				itemIndex = 0;
				mThread = new Thread(this);
				mThread.start();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}
}
