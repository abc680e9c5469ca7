/*
 * Shows one image full screen from the URI in the "filePathUri" extra. Universal Image Loader
 * loads it into an off-screen ImageView, and the bitmap is copied into the zoomable PhotoView on
 * completion. A rotating loading indicator shows while loading, and a tap on the photo closes the
 * screen.
 */
package com.prinovik.android.lycheepark.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prinovik.android.lycheeparkcustomer.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoShowActivity extends BaseActivity implements View.OnClickListener {

	private PhotoView img_photo;
	private ImageView loading;
	private String filePathUri;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoshow_layout);		
		initView();	
	}

	private void initView() {
		img_photo = (PhotoView)findViewById(R.id.img_photo);
		loading = (ImageView)findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		
		filePathUri = getIntent().getStringExtra("filePathUri");
		
		// Caches on disk only, not in memory; RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888, at the cost of alpha.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.com_image_default)
		.showImageForEmptyUri(R.drawable.com_image_default)
		.showImageOnFail(R.drawable.com_image_default)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(1))
		.build();
		
		// The loader targets this detached view, so its default placeholder images never reach
		// img_photo; only the final bitmap is copied over.
		final ImageView img = new ImageView(getApplicationContext());
		ImageLoader.getInstance().displayImage(filePathUri, img, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String uri, View view) {
						loading.setVisibility(View.VISIBLE);
						loading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));
					}

					@Override
					public void onLoadingFailed(String uri, View view, FailReason failReason) {
						loading.setVisibility(View.GONE);
						loading.clearAnimation();						
					}

					@Override
					public void onLoadingComplete(String uri, View view,
							Bitmap bitmap) {
						try {
							// Applies only a bitmap delivered for this request's own target view;
							// any exception is ignored and the indicator is still hidden.
							if (img == view) {	
								img_photo.setImageBitmap(bitmap);
							}
						} catch (Exception e) {
						}
						// Each end callback (complete, failed, cancelled) hides the indicator and
						// clears its animation.
						loading.setVisibility(View.GONE);
						loading.clearAnimation();
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {	
						loading.setVisibility(View.GONE);
						loading.clearAnimation();
					}
				});
		img_photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
		
	}
	
	
	/**
	 * Handles clicks on the back view by closing the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:	
			finish();
			break;
		}
	}
}
