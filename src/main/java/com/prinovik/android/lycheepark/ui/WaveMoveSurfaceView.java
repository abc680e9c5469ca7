/*
 * Animates two wave bitmaps scrolling to the right on a translucent surface drawn above the
 * window. The holder callbacks control one drawing thread. surfaceCreated reads the surface size,
 * stretches both bitmaps to that width and starts the thread; surfaceDestroyed clears the shared
 * volatile running flag and waits for the thread to end. Each loop pass draws the current
 * positions and then advances them in logic, which keeps two copies of each bitmap so that one
 * trails the other across the width.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

// 底层的一层动画图片，在surface view上


public class WaveMoveSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{

    private SurfaceHolder surfaceHolder;
    
    private int screenW;
    private int screenH;
    
    private Paint paint;
    
    private Thread thread = null;
    /**
     * Written by the UI thread in the holder callbacks and read by the drawing thread on every
     * pass; volatile makes the change visible to that thread.
     */
    private volatile boolean running = false;
    private Bitmap bitmap;
    private Bitmap bitmap2;
    

    /**
     * Pixels moved per frame: 3 for bitmap (the far wave) and 1 for bitmap2 (the near wave).
     */
    private int speed = 3;
    private int speed2 = 1;
    
    // 第一个图
    private float bg1x = 0;
    /**
     * Left edge of the second copy of bitmap; bg2x and bg2x2 play the same roles for bitmap2.
     */
    private float bg1x2 = 0;
    
    // 第二个图
    private float bg2x = 0;
    private float bg2x2 = 0;

    public WaveMoveSurfaceView(Context context)
    {
        super(context);
        initView();
    }

    public WaveMoveSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_wallet_image_wave_far);
        bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.profile_wallet_image_wave_near);   
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        
        paint = new Paint();
        paint.setAntiAlias(true); 
        this.setFocusable(true);

        // The surface sits above the window and is translucent, which is why myDraw clears it to
        // transparent on each frame.
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    	LogX.e("surfaceCreated", "surfaceCreated");
    	screenW = this.getWidth();
        screenH = this.getHeight();
        Log.e("尺寸", "screenW="+screenW+"   screenH=" + screenH);  
        // Scaling needs the surface width, so it happens here rather than in initView.
        bitmap = scaleBig(bitmap);
        bitmap2 = scaleBig(bitmap2);

        bg1x = 0;
        bg2x = 0;
        // The second copy starts one scaled width to the left, directly behind the first.
        bg1x2 = -Float.valueOf(bitmap.getWidth());
        bg2x2 = -Float.valueOf(bitmap2.getWidth());

        // A thread left from an earlier surface is stopped and joined before a new one starts, so
        // two threads do not draw at once.
        if (thread == null)
        {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
        else
        {
            running = false;
            try
            {
                thread.join();//保证前面的线程执行完
                running = true;
                thread = new Thread(this);
                thread.start();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    // 横向放大图片到屏幕宽度
	private Bitmap scaleBig(Bitmap bitmap)
	{
		// Scales horizontally only, to the surface width plus 0.007 times the original width; the
		// height is unchanged. Example: screenW 1080 and a 1000-pixel bitmap give a scale of
		// 1.087, about 1087 pixels wide.
		float scale = Float.valueOf(screenW)/(bitmap.getWidth())+0.007f;
		
		Matrix matrix = new Matrix();
        matrix.postScale(scale, 1);
        return Bitmap.createBitmap(bitmap, 
        			0,
        			0,
        			bitmap.getWidth(),
        			bitmap.getHeight(), 
        			matrix, 
        			true);
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    	LogX.e("surfaceChanged", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Retries the join until it completes without interruption, so drawing has stopped before
        // the surface is released.
        running = false;
        boolean retry = true;
        while (retry)
        {
            try
            {
                thread.join();
                retry = false;
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    private void myDraw()
    {
        Canvas canvas = null;
        try
        {
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null)
            {
            	  // 清理画布
                Paint p = new Paint();
                // CLEAR wipes the whole canvas to transparent, so no earlier frame shows through
                // the translucent surface.
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));  
                canvas.drawPaint(p); // 下方涂满透明色
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC)); 
            	
                // Each bitmap is centred vertically using integer halves and then shifted 11
                // pixels down.
                canvas.drawBitmap(bitmap, bg1x, screenH/2-bitmap.getHeight()/2+11, paint);
                canvas.drawBitmap(bitmap, bg1x2, screenH/2-bitmap.getHeight()/2+11, paint);
                
                canvas.drawBitmap(bitmap2, bg2x, screenH/2-bitmap2.getHeight()/2+11, paint);
                canvas.drawBitmap(bitmap2, bg2x2, screenH/2-bitmap2.getHeight()/2+11, paint);
            }
        }
        catch (Exception ex){ }
        finally
        {
            // The canvas is posted only when lockCanvas returned one, even if a draw call threw.
            if (canvas != null)
                surfaceHolder.unlockCanvasAndPost(canvas);
        }

    }

    private void logic()
    {
        // When a copy's left edge passes the right side, it jumps to one bitmap width left of
        // zero. Example: with screenW 1080 and speed 3, bg1x goes 0, 3, ..., 1080, 1083 and then
        // becomes -width.
        bg1x = bg1x + speed;
        if (bg1x > screenW)
            bg1x = -bitmap.getWidth();

        bg1x2 = bg1x2 + speed;
        if (bg1x2 > screenW)
            bg1x2 = -bitmap.getWidth();
        
        
        
        bg2x = bg2x + speed2;
        if (bg2x > screenW)
            bg2x = -bitmap2.getWidth();

        bg2x2 = bg2x2 + speed2;
        if (bg2x2 > screenW)
            bg2x2 = -bitmap2.getWidth();
    }

    @Override
    public void run()
    {
        while (running)
        {
            long start = System.currentTimeMillis();
            myDraw();
            logic();
            long end = System.currentTimeMillis();
            try
            {
                // Sleeps out the rest of a 30 ms frame, so frames start at most about 33 times a
                // second; a slower frame skips the sleep.
                if (end - start < 30)
                    Thread.sleep(30 - (end - start));
            }
            catch (Exception e)
            {
            }
        }
    }

}
