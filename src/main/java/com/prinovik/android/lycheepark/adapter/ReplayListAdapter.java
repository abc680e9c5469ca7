/*
 * Lists replies. Each row shows the publisher's avatar, loaded by Universal Image Loader as a
 * rounded image, then the name, a relative time and a vertical set of sub-replies. The holder
 * caches the row's fixed views. Sub-reply views are removed and inflated again on every bind, so a
 * recycled row never shows children from the reply it held before.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.SMReplayInfo;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

/**
 * 回复列表适配器
 */
public class ReplayListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Reassigned on every getView call, so it always refers to the row being bound.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options;

	private List<ReplayInfo> replayList;
	private List<ReplayInfo> dataList;

	/**
	 * The list is kept by reference. Avatars show a default image while loading, for an empty URI
	 * or on failure. They are cached in memory and on disk, decoded as RGB_565 and drawn with a
	 * 100px corner radius.
	 */
	public ReplayListAdapter(Context context, List<ReplayInfo> replays) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.replayList = replays;

		// 加载imageloader options
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_image_default)
				.showImageForEmptyUri(R.drawable.com_image_default)
				.showImageOnFail(R.drawable.com_image_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
	}

	@Override
	public int getCount() {
		// A null list gives no rows, so getView is never called with it.
		return replayList != null ? replayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return replayList != null ? replayList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The reply is read first; its publisher must not be null for the avatar and name below.
		ReplayInfo replayInfo = replayList.get(position);
		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.adapter_topicdetail_foot_layout, null);
			holder = new ViewHolder();
			holder.my_head = (ImageView) convertView.findViewById(R.id.my_head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.replayContent = (LinearLayout) convertView
					.findViewById(R.id.replayContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				replayInfo.publisher.headIconUrl, holder.my_head, options,
				null, null);
		holder.name.setText(replayInfo.publisher.name);
		// createDate is turned into text describing the time relative to now.
		holder.time.setText(Util.getDescriptionTimeFromTimestamp(mContext,
				replayInfo.createDate));

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// A recycled row still holds the previous reply's sub-views, which must be removed before
		// new ones are added.
		holder.replayContent.removeAllViews();
		if (replayInfo.smReplayInfos != null
				&& replayInfo.smReplayInfos.size() > 0) {
			for (SMReplayInfo smReplayInfo : replayInfo.smReplayInfos) {
				// 每条子回复使用独立的View
				View view = mInflater.inflate(R.layout.report_item, null);
				TextView from_name = (TextView) view.findViewById(R.id.from_name);
				TextView to_name = (TextView) view.findViewById(R.id.to_name);
				TextView replayContent = (TextView) view
						.findViewById(R.id.replayContent);
				from_name.setText(smReplayInfo.fromName);
				to_name.setText(smReplayInfo.toName);
				// The colon separates the names from the text, so a line reads as sender, receiver
				// and ":" content.
				replayContent.setText(":" + smReplayInfo.content);
				holder.replayContent.addView(view);
			}
			// Both branches return the same row; with no sub-replies the container is simply left
			// empty.
			return convertView;
		} else {
			return convertView;
		}

	}

	private class ViewHolder {
		private ImageView my_head;
		private TextView name;
		private TextView time;
		private LinearLayout replayContent;

	}

}
