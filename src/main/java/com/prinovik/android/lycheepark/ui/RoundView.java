/*
 * Draws a thin circular outline with one or two lines of centred text inside it. initView takes
 * the default colour from resources. onDraw fits the circle to the smaller side, then draws text1
 * alone at 13sp, or text1 at 14sp above text2 at 10sp when text2 is non-empty. setStrokeColor
 * redraws at once, while setText only stores the strings.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

public class RoundView extends View{
	private RectF oval;
	private Paint paint;
	private Context mContext;
	private int color;
	private String text1="0";
	private String text2=null;
	private int progressStrokeWidth=2;
	
    /**
     * Every constructor calls initView, which creates the oval, the paint and the default
     * colour that onDraw needs.
     */
    public RoundView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext=context;
		initView();
	}
	
	public RoundView(Context context) {
		super(context);
		mContext=context;
		initView();
	}

	public RoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}
	
	private void initView(){
		oval=new RectF();
		paint = new Paint();
		color=mContext.getResources().getColor(R.color.r_color1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		if (width!=height) {
			width = Math.min(width, height);
			height = width;
		}
		
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.drawColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.STROKE);		
		// With the default stroke of 2 each side is inset by 5, so a side of 80 gives an oval from
		// 5 to 75 in both directions.
		oval.left = progressStrokeWidth/2+4;                                                      
		oval.top = progressStrokeWidth/2+4;                                                       
		oval.right = width - progressStrokeWidth/2 - 4;                                          
		oval.bottom = height - progressStrokeWidth/2 - 4;
		paint.setStrokeWidth(progressStrokeWidth);
		canvas.drawArc(oval, -90, 360, false, paint);  
		
		paint.setStrokeWidth(0.6f);
		
		// A null or empty text2 selects the single-line layout, whose baseline sits 10 px below
		// the centre.
		if (text2==null||TextUtils.isEmpty(text2)) {  
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(0.3f);
			paint.setTextSize(Util.sp2px(mContext, 13));			
			// Each line is centred by subtracting half its measured width from the middle.
			canvas.drawText(text1, width / 2 - paint.measureText(text1, 0, text1.length()) / 2,height/2+10,paint);
		}else{			
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setTextSize(Util.sp2px(mContext, 14));
			// width/2 equals height/2 here because the sides were squared above.
			canvas.drawText(text1, width / 2 - paint.measureText(text1, 0, text1.length()) / 2,width/2,paint);
			paint.setStrokeWidth(0.6f);
			paint.setTextSize(Util.sp2px(mContext, 10));
			// The width is cast to int before halving, so l/2 is integer division.
			int l=(int)paint.measureText(text2, 0, text2.length());
			canvas.drawText(text2, width/2-l/2,height/2+Util.dip2px(mContext, 12),paint);
		}
	}

    public void setStrokeColor(int color){
        this.color = color;
        this.invalidate();
    }
    
    /**
     * text1 must not be null, because onDraw measures its length in both branches.
     */
    public void setText(String text1,String text2){
    	this.text1=text1;
    	this.text2=text2;
    }

}
