/*
 * A SurfaceView animation that draws a water bitmap and a ten-frame ship over a solid background,
 * on a thread of its own. surfaceCreated decodes the bitmaps, aligns the water to the bottom-right
 * corner and starts the thread. run then alternates draw and move about every 50 ms until
 * surfaceDestroyed clears running and joins the thread. Position and frame fields are advanced by
 * the drawing thread, and only running is volatile.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prinovik.android.lycheeparkcustomer.R;

public class MySurfaceView2 extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {
	private SurfaceHolder mSurfaceHolder;
	private Canvas mCanvas;
	private Thread mThread;

	private volatile boolean running;
	// 声明与图形绘制相关的变量
	private Resources mResources = getResources();
	private Bitmap hill;
	private Bitmap colud2;
	private Bitmap water;
	private Bitmap[] shipes = new Bitmap[10];
	private Bitmap colud;
	private int currentFrame;// 表示要画的帧
	private int bmpX = 0;
	private int bmpY = 0;
	private int shipX = 470;
	private int shipY = 20;
	private int textX = 10;
	private int textY = 10;
	private int textX2 = 0;
	private int textY2 = 40;
	private int textX3 = 450;
	private int textY3 = 80;

	private Paint mPaint;

	public MySurfaceView2(Context context) {
		super(context);

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);

		mPaint = new Paint();
		mPaint.setColor(Color.RED);// 设置画笔的颜色
		mPaint.setAntiAlias(true);// 设置是否使用抗锯齿功能

		setFocusable(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A bounds-only decode fills options with the image size without allocating pixels; the
		// second decode then loads the image at half width and height through inSampleSize 2.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只得到图片的尺寸等属性信息而不会获得实际的图片
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mResources,
				R.drawable.red_package_image_water_bottom, options);
		// inSampleSize设置为2，表示宽高缩小一半
		options.inSampleSize = 2;
		// 对inJustDecodeBounds设false表示把图片读进内存中
		options.inJustDecodeBounds = false;
		water = BitmapFactory.decodeResource(mResources,
				R.drawable.red_package_image_water_bottom, options);
		// 船的各帧图片资源id连续排列
		for (int i = 0; i < shipes.length; i++) {
			shipes[i] = BitmapFactory.decodeResource(getResources(),
					R.drawable.ship0 + i);
		}

		bmpX = getWidth() - water.getWidth();// 背景x坐标
		bmpY = getHeight() - water.getHeight();// 背景y坐标

		running = true;
		// 启动绘图线程
		mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing running lets the loop exit after its current frame, and join waits for that, so
		// drawing stops before this returns; an interrupt is re-flagged on the calling thread.
		running = false;
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public boolean onToiuchEvent(MotionEvent event) {
		textX = (int) event.getX();
		textY = (int) event.getY();
		return true;
	}

	@Override
	public void run() {
		while (running) {
			long start = System.currentTimeMillis();

			draw();
			move();
			long end = System.currentTimeMillis();
			// 这里将绘图的时间间隔控制在50ms,当绘图的时间大于50ms时，就不进行休眠。
			// 当绘图的时间小于50ms时，就sleep一会儿
			if (end - start < 50) {
				try {
					Thread.sleep(50 - (end - start));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void move() {
		// textX3 drifts left 1 px per frame and wraps to 470 once it reaches -100; textX2 moves
		// right 3 px per frame and wraps to -10 at 500.
		if (textX3 > -100) {
			textX3--;
		} else {
			textX3 = 470;
		}

		if (textX2 < 500) {
			textX2 = textX2 + 3;
		} else {
			textX2 = -10;
		}

		currentFrame++;// 循环船的帧
		if (currentFrame >= shipes.length) {
			currentFrame = 0;
		}

		// The ship moves 5 px left per frame and restarts at 470 once it reaches -10 or less.
		if (shipX > -10) {
			shipX -= 5;
		} else {
			shipX = 470;
		}
		// Once bmpX is positive it is reset to the right-aligned position and then shifted 5 px.
		// Example: width 480 and water 400 give 80 + 5 = 85 every frame, while a wider bitmap
		// starts negative and climbs 5 px per frame until it passes 0.
		if (bmpX > 0) {
			bmpX = getWidth() - water.getWidth();
		}
		bmpX = bmpX + 5;
	}

	private void draw() {
		try {
			// lockCanvas can return null while the surface is not ready; the canvas is posted only
			// when it was actually locked.
			mCanvas = mSurfaceHolder.lockCanvas();
			if (mCanvas != null) {
				mCanvas.drawColor(Color.parseColor("#29b7c5"));
				mCanvas.drawBitmap(water, bmpX, bmpY, mPaint);

				mCanvas.drawBitmap(shipes[currentFrame], shipX, shipY, mPaint);
				Paint paint = new Paint();
				paint.setARGB(119, 255, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCanvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(mCanvas);
			}
		}

	}
}
