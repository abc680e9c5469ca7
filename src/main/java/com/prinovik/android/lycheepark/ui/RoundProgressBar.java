/*
 * Draws a circular progress ring: a faint full circle as the track, and an arc from the top,
 * clockwise, whose sweep is progress divided by maxProgress. setProgress animates the arc from
 * zero to a target on a pool thread, one unit every 10 ms, and each step redraws through
 * setProgressNotInUiThread. A shared animationId, read and written under the view's lock, lets a
 * newer setProgress call stop an older animation.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RoundProgressBar extends View{
	   
	
    private Paint paint;                                                       // 声明画笔
    private int maxProgress = 100;                                             // 最大进度值

    private float progress = 0f;                                               // 当前进度值
    private int progressStrokeWidth = 6;                                       // 进度圆弧宽度
        
    private int Rx = 255;                                                      // progress_color--R
    private int Gx = 205;                                                      // progress_color--G
    private int Bx = 84;                                                       // progress_color--B
    
    private RectF oval;    
    private ExecutorService threadPool = Executors.newCachedThreadPool();      // 获取线程池
    /**
     * Incremented by each setProgress call; a running animation continues only while it still
     * holds the latest value.
     */
    private int animationId;                                                   // guarded by this
	
    // constructor    
    public RoundProgressBar(Context context ) {
		super(context);
		oval=new RectF();
		paint = new Paint();
	}
	/**
	 * onDraw relies on oval and paint, which every constructor creates.
	 */
	public RoundProgressBar(Context context,AttributeSet attrs) {
		super(context,attrs);		
		oval=new RectF();
		paint = new Paint();
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		oval=new RectF();
		paint = new Paint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// The ring is fitted into the smaller side, so a 200 by 120 view draws within 120 by 120
		// from the top-left corner.
		if (width!=height) {
			width = Math.min(width, height);
			height = width;			
		}	
		paint.setAntiAlias(true);      

		/*---------------------------------------------------*/
		// 大圆(背景) -- start
		paint.setColor(0x12000000);
		canvas.drawColor(Color.TRANSPARENT);                                                    // 设置空白区域透明
		paint.setStrokeWidth(progressStrokeWidth);                                              // 设置圆环的宽度 
		paint.setStyle(Paint.Style.STROKE);                                                     // 空心圆,设置paint的类型
		// The insets are half the stroke plus uneven margins. With stroke 6 and side 100 the oval
		// spans left 8, top 5, right 89 and bottom 85. The halving is integer division, so stroke
		// 7 still gives 3.
		oval.left = progressStrokeWidth/2 + 5;                                                      // 左边
		oval.top = progressStrokeWidth/2 + 2;                                                       // 上边
		oval.right = width - progressStrokeWidth/2 - 8;                                            // 右边
		oval.bottom = height - progressStrokeWidth/2 - 12;                                         // 下边
		canvas.drawArc(oval, -90, 360, false, paint);                                           // 画背景圆环	

		// 大圆(背景) -- end
		/*---------------------------------------------------*/
		// 绘制进度条     -- start 
		//前面一部分的颜色
		paint.setColor(Color.rgb(Rx, Gx, Bx));
		
		// progress is a float, so the division is not truncated: progress 25 of 100 sweeps 90
		// degrees, and 100 sweeps the full 360.
		canvas.drawArc(oval, -90, (float) (360 * (progress/maxProgress)), false, paint);     //根据进度画圆弧 
		// 绘制进度条      -- end 
		/*---------------------------------------------------*/

	}
	// getters and setters    
	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {		
		// Zero or negative values fall back to 100, which keeps the divisor used in onDraw
		// positive.
		if (maxProgress <= 0){
			this.maxProgress = 100;
		}else{
			this.maxProgress = maxProgress;
		}
	}
	
	/**
	 * Every call restarts from 0 rather than from the current arc. A target of 30.5 steps through
	 * 0 to 30, which is 31 steps of 10 ms each. A negative target runs no steps but still stops
	 * any earlier animation.
	 */
	public void setProgress(final double finalProgress){
		final int id;
		synchronized (this) {
			id = ++animationId;
		}
		Thread roundThread = new Thread(new Runnable() {
			
			//Override-----run()------start-------//
			@Override
			public void run() {								
				int i = 0;
				while (i <= finalProgress) {    //让进度慢慢增长
				    try {
						Thread.sleep(10);             //每10毫秒增加1
						// The id check and the progress write share one lock, so once a newer call
						// has bumped animationId the old task cannot write another step.
						synchronized (RoundProgressBar.this) {
							if (id != animationId) {
								return;
							}
							setProgressNotInUiThread(i);  //调用 postInvalidate() 在非主线程刷新
						}
						i++;
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}				
			}
			//Override-----run()------end-------//
		});
		// The pool runs the Thread's run method on one of its own threads; the Thread itself is
		// never started.
		threadPool.execute(roundThread);
		
		
	}
	
    /**
     * Callable from a background thread because postInvalidate queues the redraw for the UI
     * thread.
     */
    public void setProgressNotInUiThread(float progress) {
        this.progress = progress;
        this.postInvalidate();
    }
	

    public void setStrokeWidth(int s){
        this.progressStrokeWidth = s;
        this.invalidate();                                                   // 刷新View
    }

    public void setStrokeColor(int R,int G,int B){
        Rx = R;
        Gx = G;
        Bx = B;
        this.invalidate();
    }
}
