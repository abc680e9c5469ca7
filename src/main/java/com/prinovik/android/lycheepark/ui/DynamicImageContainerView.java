/*
 * Shows a row of rounded thumbnail images loaded from the server, adding only as many as fit the
 * view's measured width. The view's width is read once, in dp, on its first global layout.
 * setImageFiles builds the row at once if that width is already known; otherwise it waits for a
 * layout pass to measure the width and then builds. addViews clears the container, walks the file
 * names adding one fixed-size ImageView per name until the summed widths exceed the view, and
 * hands each view to the image loader.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * 动态获取图片并设置的容器
 */
public class DynamicImageContainerView extends LinearLayout {

	private LinearLayout img_container;
	
	private Context mContext;
	
	/** 本view屏幕可视宽(dip) */
	private int viewWidth_dp = 0;
		
	/**
	 * File names without the _thum suffix; stays null until setImageFiles is given a non-null
	 * array.
	 */
	private String[] imgStrings = null;
	
	/** 每个图片的左外边距 */
	private int margin_L_dp = 4;
	/** 每个图片的右外边距 */
	private int margin_R_dp = 4;
	/** 每个图片的上外边距 */
	private int margin_T_dp = 4;
	/** 每个图片的下外边距 */
	private int margin_B_dp = 4;
	/** 每个图片的宽和高 */
	private int imgWidth_dp = 32;
	
	private DisplayImageOptions options;   

	/**
	 * Used when the view is inflated from XML; initView runs later from onFinishInflate instead of
	 * here.
	 */
	public DynamicImageContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(this.mContext).inflate(R.layout.imageviewcontainer_layout, this, true);
	}
	
	public DynamicImageContainerView(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(this.mContext).inflate(R.layout.imageviewcontainer_layout, this, true);
		// When the view is created in code, this constructor calls initView itself after inflating
		// the child layout.
		initView();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		initView();
	}
	
	private void initView(){
		this.img_container = (LinearLayout)this.findViewById(R.id.img_container);
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			private boolean getWidthOver = false;
			
			@Override
			public void onGlobalLayout() {
				// The flag makes the listener act only on the first layout pass; it stays
				// registered but does nothing afterwards.
				if (!this.getWidthOver) {
					this.getWidthOver = true;
					// 获取本view的宽度
					viewWidth_dp = Util.px2dip(mContext, getWidth());		
				}					
			}
		});

		// Thumbnails show the default avatar while loading, for an empty uri and on failure; they
		// are cached on disk but not in memory, decoded as RGB_565, and drawn with a 100-pixel
		// corner radius.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.com_avatar_default)
			.showImageForEmptyUri(R.drawable.com_avatar_default)
			.showImageOnFail(R.drawable.com_avatar_default)
			.cacheInMemory(false)		
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(100))
			.build();    

	}
	
	private void addViews(){	
		if(imgStrings!=null){
			// Existing thumbnails are removed first, so each call replaces the row instead of
			// adding to it.
			img_container.removeAllViews();
			int view_width = 0;

			// One LayoutParams instance, a square of imgWidth_dp converted to pixels, is shared by
			// every image view.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(mContext, imgWidth_dp),
				Util.dip2px(mContext, imgWidth_dp));
			params.bottomMargin = Util.dip2px(mContext, margin_B_dp);
			params.leftMargin = Util.dip2px(mContext, margin_L_dp);
			params.rightMargin = Util.dip2px(mContext, margin_R_dp);
			params.topMargin = Util.dip2px(mContext, margin_T_dp);
			params.gravity = android.view.Gravity.CENTER_VERTICAL;

			for (String imgName: imgStrings) {
				// The budget is counted in dp and includes only the left and right margins; with
				// the defaults each image takes 32+4+4 = 40 dp, so a 170 dp view holds four images
				// (160 dp) and the fifth (200 dp) ends the loop.
				view_width += imgWidth_dp + margin_L_dp + margin_R_dp;
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(params);
				// The check runs after this image's width has been added, so an image is placed
				// only if it fits completely; the ImageView made for the first one that does not
				// fit is discarded.
				if (view_width > viewWidth_dp) {
					break;
				} else {
					this.img_container.addView(imageView);
					getImage(imageView,imgName);
				}
			}
		}else{
			LogX.e("from ImageViewContainer==>", "ImagesFile is empty !!!");					
		}
	}

	private void getImage(ImageView imageView,String file_name){
			// The URL is PIC_DOWNLOAD_PATH_Thum followed by the file name and _thum, and the image
			// is loaded into the view using the shared options.
			ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH_Thum+file_name+"_thum", imageView,options,null,null);  		
	}

	/**
	 * 外部调用，设置要展示的图片文件名(加"_thum")
	 * @param imgStrings 图片文件名
	 */
	public void setImageFiles(final String[] imgStrings) {	
		
		if (imgStrings!=null) {
			this.imgStrings = imgStrings;
			// A width of 0 means no layout has been measured yet; building then would stop before
			// the first image (40 > 0), so the build waits for a layout pass.
			if (viewWidth_dp!=0) {
				addViews();
			}else{
				// This second one-shot listener measures the width again and then builds the row a
				// single time.
				this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					private boolean getWidthOver = false;
					@Override
					public void onGlobalLayout() {
						if (!this.getWidthOver) {
							this.getWidthOver = true;
							// 获取本view的宽度
							viewWidth_dp = Util.px2dip(mContext, getWidth());	
							addViews();
						}					
					}
				});
			}
		}else {
			LogX.e("from ImageViewContainer==>", "ImagesFile is empty !!!");
		}
		
		
	}

	/**
	 * 外部调用，设置图片四边的外边距
	 * @param left dp
	 * @param right dp
	 * @param top dp
	 * @param bottom dp
	 * @attention 不采用时可不调用
	 */
	public void setViewMargin(int left, int right, int top, int bottom) {
		// Zero or negative values fall back to 4 dp; the new margins, including their share of the
		// width budget, apply only to rows built after this call.
		if (right <= 0) {
			right = 4;
		}
		if (top <= 0) {
			top = 4;
		}
		if (bottom <= 0) {
			bottom = 4;
		}
		if (left <= 0) {
			left = 4;
		}
		margin_L_dp = left;
		margin_R_dp = right;
		margin_T_dp = top;
		margin_B_dp = bottom;		
	}
}
