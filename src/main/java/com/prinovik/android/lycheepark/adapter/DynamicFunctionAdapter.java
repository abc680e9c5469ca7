/*
 * Shows one adapter_dynamicbutton_layout row per DynamicButtonInfo, with a label from buttonName
 * and an icon loaded from HttpRequest.PIC_DOWNLOAD_PATH plus buttonIcon. The constructor sets up
 * memory- and disk-cached, fade-in image options. It calls HttpConfigUtil.readUrlToHttpRequest
 * when that path is empty, before rows build URLs from it. Row views are recycled via a ViewHolder
 * kept in each row's tag.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.DynamicButtonInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class DynamicFunctionAdapter extends BaseAdapter {
	/**
	 * Held by reference. getCount treats null as empty; getView expects a non-null list.
	 */
	private List<DynamicButtonInfo> buttonInfos;
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private DisplayImageOptions options;

	public DynamicFunctionAdapter(Context mContext,
			List<DynamicButtonInfo> buttonInfos) {
		this.buttonInfos = buttonInfos;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		// These icons are kept both in memory and on disk and fade in over 300 ms. The function
		// default icon covers loading, an empty URI and failure.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_fuction_icon_default)
				.showImageForEmptyUri(R.drawable.home_fuction_icon_default)
				.showImageOnFail(R.drawable.home_fuction_icon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// An empty path would leave each icon URL as just the buttonIcon value, so the path is
		// filled before any row is bound.
		if(TextUtils.isEmpty(HttpRequest.PIC_DOWNLOAD_PATH)){
			HttpConfigUtil.readUrlToHttpRequest(mContext);
		}
	}

	@Override
	public int getCount() {
		return buttonInfos == null ? 0 : buttonInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so the entry is only reachable through the list passed
		// to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must lie inside the list; getView has no null or bounds guard of its own.
		DynamicButtonInfo dynamicButtonInfo = buttonInfos.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_dynamicbutton_layout, null);
			holder = new ViewHolder();
			holder.button_image = (ImageView) convertView.findViewById(R.id.button_image);
			holder.button_text = (TextView) convertView.findViewById(R.id.button_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The label and the image are both rebound on every call, so a recycled row never shows
		// the previous button's content.
		holder.button_text.setText(dynamicButtonInfo.buttonName);
		ImageLoader.getInstance().displayImage(
				HttpRequest.PIC_DOWNLOAD_PATH + dynamicButtonInfo.buttonIcon,
				holder.button_image, options, null, null);

		return convertView;
	}

	/**
	 * 自定义控件集合
	 */
	private class ViewHolder {
		ImageView button_image;
		TextView button_text;
	}
}
