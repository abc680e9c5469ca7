/*
 * Shows the pictures of one experience entry in a swipeable full-screen pager and can save the
 * picture on screen to the download folder. Picture names come from the entry's experiencePic
 * field split on underscores, and each page loads the url extra followed by one name. Page changes
 * update the counter text and po_index, which fileCopy uses to choose the picture; fileCopy reads
 * that image from the image loader's disk cache under the same address. Tapping a picture or the
 * back control posts message 1 to mHandler, which finishes the activity.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.ui.HackyViewPager;
import com.prinovik.android.lycheepark.util.FileHelper;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 我的完整简历
 */
public class MyExeprienceDetailActivity extends BaseActivity implements View.OnClickListener {
	private MyExperienceInfo experienceInfo;
	private HackyViewPager myViewPager;
	private ImageView loading;
	private String url, url_thum;
	/**
	 * Picture names from experiencePic split on "_", so "a_b_c" gives three pages; the pager count
	 * and the counter text both use this length.
	 */
	private String[] picStrings;
	private TextView v_count;
	/**
	 * Zero-based index of the page on screen, set from the extra at start and by onPageSelected,
	 * and read by fileCopy to pick the picture to save.
	 */
	private int po_index = 0;

	/** 创建返回handler */
	private Handler mHandler = new Handler() {
		// Message 1 closes the screen and is sent both by a tap on a picture and by the back
		// control in onClick.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogX.e("=================", "close");
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_layout);
		initView();

	}

	private void initView() {
		v_count = (TextView) findViewById(R.id.v_count);
		// Starting page, which is 0 when the extra is absent, as it is when MyExperienceActivity
		// opens this screen.
		po_index = this.getIntent().getIntExtra("po_index", 0);
		loading = (ImageView) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		experienceInfo = (MyExperienceInfo) getIntent().getSerializableExtra("MyExperienceInfo");
		url = getIntent().getStringExtra("url");
		url_thum = getIntent().getStringExtra("url_thum");
		// MyExperienceActivity opens this screen only for entries whose experiencePic is
		// non-empty.
		picStrings = experienceInfo.experiencePic.split("_");
		v_count.setText("1/" + picStrings.length);
		myViewPager = (HackyViewPager) findViewById(R.id.hackyViewPager);
		myViewPager.setAdapter(new SamplePagerAdapter(getApplicationContext()));
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page index is zero-based but the counter is one-based, so page 2 of 5 shows
				// "3/5".
				v_count.setText((arg0 + 1) + "/" + picStrings.length);
				po_index = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The jump to the requested page is made after the adapter is attached, so that page
		// exists in the pager.
		myViewPager.setCurrentItem(po_index);
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	/**
	 * Builds one zoomable PhotoView per picture name when the pager asks for it and removes it
	 * again in destroyItem.
	 */
	public class SamplePagerAdapter extends PagerAdapter {
		DisplayImageOptions options;
		private Context mContext;

		public SamplePagerAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			// Images are cached on disk but not in memory, and that disk copy is what fileCopy
			// reads when saving.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.com_image_default)
					.showImageForEmptyUri(R.drawable.com_image_default).showImageOnFail(R.drawable.com_image_default)
					.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(1)).build();
		}

		@Override
		public int getCount() {
			return picStrings.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			// The loader draws into this ImageView, which is never added to the layout; its
			// callbacks hand the finished bitmap to photoView, the view actually shown.
			final ImageView img = new ImageView(container.getContext());
			final PhotoView photoView = new PhotoView(mContext);
			photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			photoView.setLayoutParams(mParams);

			// The address is the base url plus the picture name, so base "U" and name "a" load
			// "Ua"; fileCopy looks up the disk cache with the same string.
			ImageLoader.getInstance().displayImage(url + picStrings[position], img, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The spinner is shared by all pages; it is shown when a load starts
							// and hidden by each of the other three callbacks.
							loading.setVisibility(View.VISIBLE);
							loading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
									R.anim.rotate));// 加载动画
							if (url_thum != null) {
								TextUtils.isEmpty(url_thum);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.clearAnimation();
							loading.setVisibility(View.GONE);
							
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						    try {
						        // The bitmap is copied only when the callback belongs to this
						        // page's own ImageView.
						        if(img == view){
									photoView.setImageBitmap(loadedImage);
						        }
						    }
						    catch (Exception e) {
						    }
							loading.clearAnimation();
							loading.setVisibility(View.GONE);							
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							loading.clearAnimation();
							loading.setVisibility(View.GONE);
						}
					}, null);
			// The same view is added to the container and returned as the page key, which
			// isViewFromObject compares by identity.
			container.addView(photoView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					mHandler.sendEmptyMessage(1);
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the view that instantiateItem returned for this page.
			container.removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.save_pic:
			fileCopy();
			break;
		}
	}

	private void fileCopy() {
		// Pictures are saved under a PicSave folder inside the download directory, created on
		// first use.
		String saveDir = FileHelper.DOWNLOAD_DIR + File.separator + "PicSave";
		File savePicFolder = new File(saveDir);// 文件夹
		if (!savePicFolder.exists())
			savePicFolder.mkdirs();

		// Saved name is the picture name plus ".jpg", so picture "a" becomes PicSave/a.jpg.
		File savePicFile = new File(savePicFolder, picStrings[po_index] + ".jpg");// Name + .jpg

		// Null when the picture is not yet in the disk cache, for example when it has not finished
		// loading.
		File imgSrcFile = ImageLoader.getInstance().getDiskCache().get(url + picStrings[po_index]);

		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			if (imgSrcFile == null) {
				showToastMessages(getString(R.string.pic_save_bad));
				return;
			}
			is = new FileInputStream(imgSrcFile);
			// An existing file with that name is not overwritten; the input stream opened above is
			// still closed in finally.
			if (savePicFile.exists()) {
				showToastMessages(getString(R.string.pic_exist));
				return;
			}
			savePicFile.createNewFile();
			os = new FileOutputStream(savePicFile);
			// Copies in 1024-byte chunks until read returns -1 at end of file.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			showToastMessages(getString(R.string.pic_save_ok) + saveDir);				
		}
		catch (Exception e) {
			// Any failure while opening, creating or copying shows the same save-failed message.
			showToastMessages(getString(R.string.pic_save_bad));
		}
		finally {
			// Each stream is closed on its own, so a failure closing one does not skip the other.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
