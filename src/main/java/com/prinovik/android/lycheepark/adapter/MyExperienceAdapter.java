/*
 * Binds MyExperienceInfo records to rows from experience_list_layout. Each row shows the theme,
 * introduction, time and a picture count, plus up to three thumbnails taken from the
 * underscore-separated experiencePic string. The thumbnails are new ImageViews created on every
 * bind. They are loaded through the Universal Image Loader singleton, using the options built in
 * the constructor and URLs prefixed with HttpRequest.PIC_DOWNLOAD_PATH2. The constructor asks
 * HttpConfigUtil to fill that prefix when it is empty, before any row is bound. Delete clicks pass
 * the row position and experience id to the listener set through setOnDeleteExperienceListener.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class MyExperienceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MyExperienceInfo> experienceInfos;
	private OnDeleteExperienceListener callBack;
	private DisplayImageOptions options;
	private Context mContext;
	/**
	 * When false, the delete button is made INVISIBLE, so it keeps its space in the row.
	 */
	private boolean showDelete = true; 

	public void setOnDeleteExperienceListener(
			OnDeleteExperienceListener onDeleteExperienceListener) {
		this.callBack = onDeleteExperienceListener;
	}

	public MyExperienceAdapter(Context context, List<MyExperienceInfo> experienceInfos,boolean showDelete) {
		mContext = context;
		this.showDelete = showDelete;
		this.experienceInfos = experienceInfos;
		mInflater = LayoutInflater.from(context);
		// The default drawable covers the loading, empty-URI and failed cases. Images are cached
		// on disk but not in memory. RGB_565 uses 2 bytes per pixel instead of 4, and corners are
		// rounded with a 1-pixel radius.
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
		// Without this step, each image URL would be the bare file name from experiencePic.
		if(TextUtils.isEmpty(HttpRequest.PIC_DOWNLOAD_PATH2)){
			HttpConfigUtil.readUrlToHttpRequest(context);
		}
	}

	@Override
	public int getCount() {
		return experienceInfos != null ? experienceInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return experienceInfos != null ? experienceInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Shared across getView calls; it only refers to the holder of the row bound most recently.
	 */
	private ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final MyExperienceInfo myExperienceInfo = experienceInfos.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.experience_list_layout,
					null);
			holder = new ViewHolder();
			holder.theme = (TextView) convertView.findViewById(R.id.theme);
			holder.introduction = (TextView) convertView
					.findViewById(R.id.introduction);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			holder.time = (TextView) convertView
					.findViewById(R.id.time);
			holder.pic_count = (TextView) convertView.findViewById(R.id.pic_count);
			holder.img_container = (LinearLayout) convertView.findViewById(R.id.img_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is installed on each bind, so a recycled row reports its current position
		// and id rather than those of the record it first showed.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogX.e("onDeleteExperienceListener=>"+position, "<="+myExperienceInfo.experienceId);
				// With no listener set, a click is only logged.
				if (callBack != null)
					callBack.onDeleteExperienceListener(position,
							myExperienceInfo.experienceId);
			}
		});
		
		/***********图片载入*************/
		holder.img_container.removeAllViews();
		// Thumbnails from a previous record were cleared just above. A null or empty picture
		// string hides the container instead.
		if(!TextUtils.isEmpty(myExperienceInfo.experiencePic)){
			holder.img_container.setVisibility(View.VISIBLE);
			// For example, "a.jpg_b.jpg_c.jpg_d.jpg" splits into 4 names. A string made only of
			// underscores, such as "___", splits into 0 names, leaving the container visible but
			// empty.
			String[] picStrings = myExperienceInfo.experiencePic.split("_");
			if(picStrings.length > 0){
				// The two loops have the same body; this branch stops at three names, so extra
				// pictures get no thumbnail.
				if(picStrings.length > 3){
					for(int i=0;i<3;i++){
						final ImageView img = new ImageView(mContext);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Each thumbnail is 80dp square with an 8dp left margin and a 16dp right
						// margin, converted to pixels by Util.dip2px.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(mContext, 80f), Util.dip2px(mContext, 80f));
						params.leftMargin = Util.dip2px(mContext, 8f);
						params.rightMargin = Util.dip2px(mContext, 16f);
						img.setLayoutParams(params);
						// The URL is the download prefix followed by the picture name; the last
						// argument passes no progress listener.
						ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH2+picStrings[i], img, options, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
									try{
										// Any exception while setting the bitmap is swallowed, so
										// the placeholder stays in place.
										if(img == view) // 是否是当前view
										img.setImageBitmap(loadedImage);
									}catch(Exception e){
									}
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
								
							}
						}, null);
						holder.img_container.addView(img);
					}
				}else{
					// With three or fewer names, every one gets a thumbnail built exactly as in
					// the branch above.
					for(int i=0;i<picStrings.length;i++){
						final ImageView img = new ImageView(mContext);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(mContext, 80f), Util.dip2px(mContext, 80f));
						params.leftMargin = Util.dip2px(mContext, 8f);
						params.rightMargin = Util.dip2px(mContext, 16f);
						img.setLayoutParams(params);
						ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH2+picStrings[i], img, options, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
									try{
										if(img == view) // 是否是当前view
										img.setImageBitmap(loadedImage);
									}catch(Exception e){
									}
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
								
							}
						}, null);
						holder.img_container.addView(img);
					}
				}
				
			}
		}else{
			holder.img_container.setVisibility(View.GONE);
		}
		// This raw resource text is replaced by picCountText further down.
		holder.pic_count.setText(R.string.pic_count);
		String picCountText;
		if(!TextUtils.isEmpty(myExperienceInfo.experiencePic)){
			// The "x" in the resource text becomes the full split count, which is not capped at
			// three. For example, 4 pictures show "4" while only 3 thumbnails appear.
			picCountText = mContext.getString(R.string.pic_count).replace("x", String.valueOf(myExperienceInfo.experiencePic.split("_").length));
		}else{
			// A null or empty picture string counts as "0".
			picCountText = mContext.getString(R.string.pic_count).replace("x", "0");
		}
		
		
		if(showDelete){
			holder.delete.setVisibility(View.VISIBLE);
		}else{
			holder.delete.setVisibility(View.INVISIBLE);
		}
		
		holder.pic_count.setText(picCountText);
		holder.theme.setText(myExperienceInfo.experienceTheme);
		holder.introduction.setText(myExperienceInfo.experienceIntroduction);
		holder.time.setText(myExperienceInfo.experienceTime);
		return convertView;
	}

	private class ViewHolder {
		TextView theme, introduction,time,pic_count;
		Button delete;
		LinearLayout img_container;
	}

	/**
	 * Receives the position of the clicked row and the experienceId of its record.
	 */
	public interface OnDeleteExperienceListener {
		public void onDeleteExperienceListener(int position, String experienceId);
	}
}
