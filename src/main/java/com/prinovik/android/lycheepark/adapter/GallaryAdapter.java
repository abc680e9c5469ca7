/*
 * Shows a list of photo names as thumbnails in adapter_gallarypic_layout rows. Each is loaded from
 * HttpRequest.topicPic_small plus the name plus "_thum". The constructor builds memory- and
 * disk-cached, fade-in image options and calls HttpConfigUtil.readUrlToHttpRequest when
 * topicPic_small is empty. getView binds each thumbnail through a loading listener whose
 * completion callback sets the bitmap and switches the background.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class GallaryAdapter extends BaseAdapter {

	/**
	 * Held by reference. getCount and getItem tolerate null, but getView indexes it directly.
	 */
	private List<String> photoPaths;
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private DisplayImageOptions options;
	public GallaryAdapter(Context mContext,List<String> photoPaths) {
		this.photoPaths = photoPaths;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		// The default image is shown while loading, for an empty URI and on failure. The
		// listener's empty failure callback therefore leaves that default in place.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_image_default)
				.showImageForEmptyUri(R.drawable.com_image_default)
				.showImageOnFail(R.drawable.com_image_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		
		// This checks topicPic_small, the prefix this adapter builds its URLs from, rather than
		// PIC_DOWNLOAD_PATH.
		if(TextUtils.isEmpty(HttpRequest.topicPic_small)){
			HttpConfigUtil.readUrlToHttpRequest(mContext);
		}
	}

	@Override
	public int getCount() {
		return photoPaths != null ? photoPaths.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return photoPaths != null ? photoPaths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String picString = photoPaths.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_gallarypic_layout, null);
			holder = new ViewHolder();
			holder.upload_pic_item_image = (ImageView) convertView.findViewById(R.id.photo_preview_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

			// When loading completes, the bitmap is set only if the loaded view is the image view
			// in rowHolder, and the background then becomes transparent. rowHolder is the holder
			// bound by this getView call. Any exception in that callback is swallowed.
			final ViewHolder rowHolder = holder;
			// For a name "abc" the URL is topicPic_small followed by "abc_thum". The trailing null
			// means no progress listener is used.
			ImageLoader.getInstance().displayImage(
					HttpRequest.topicPic_small + picString+"_thum",
					holder.upload_pic_item_image, options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {						
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap bitmap) {
							try {
								if(rowHolder.upload_pic_item_image == view){
									rowHolder.upload_pic_item_image.setImageBitmap(bitmap);
									rowHolder.upload_pic_item_image.setBackgroundResource(R.drawable.com_bg_transparent_bg);
								}
							} catch (Exception e) {
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					}, null);
		

		return convertView;
	}
	/**
	 * Holds the single preview image view of one row.
	 */
	class ViewHolder {
		ImageView upload_pic_item_image;
	}
}
