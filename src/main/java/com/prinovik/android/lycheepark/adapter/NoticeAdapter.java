/*
 * Binds NoticeInfo records to rows from notice_list_layout. Each row shows the company name as its
 * title, the notice theme as content, the time, an unread dot and an icon chosen by noticeType. A
 * ViewHolder kept in each row's tag lets recycled rows skip the view lookups, and a null list
 * counts as empty.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<NoticeInfo> noticeInfos;
	public int visibleLastIndex;
	public int visibleFirstIndex;
	/**
	 * Shared across getView calls; it only refers to the holder of the row bound most recently.
	 */
	private ViewHolder holder;

	public NoticeAdapter(Context context, List<NoticeInfo> noticeInfos) {
		this.noticeInfos = noticeInfos;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return noticeInfos != null ? noticeInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return noticeInfos != null ? noticeInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NoticeInfo info = noticeInfos.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notice_list_layout, null);
			holder = new ViewHolder(); // 先创建一个ViewHolder对象，用来保存上面得到的对象
			holder.imageView = (ImageView) convertView.findViewById(R.id.type);
			holder.noticeTiTle = (TextView) convertView
					.findViewById(R.id.noticeTiTle);
			holder.noticeTime = (TextView) convertView
					.findViewById(R.id.noticeTime);
			holder.noticecontent = (TextView) convertView
					.findViewById(R.id.noticecontent);
			holder.point = (TextView) convertView.findViewById(R.id.point);
			convertView.setTag(holder); // 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) convertView.getTag(); // 重新获取Holder
		}
		holder.noticeTiTle.setText(info.companyName);
		holder.noticecontent.setText(info.noticeTheme);
		holder.noticeTime.setText(info.noticeTime);
		// A status of 0 shows the dot; any other value uses GONE, so the dot takes no space.
		if (info.status == 0) {
			holder.point.setVisibility(View.VISIBLE);
		} else {
			holder.point.setVisibility(View.GONE);
		}
		// Calling equals on the literal means a null noticeType falls through to the progress
		// icon. For example, "4" gives the new icon, while "2" or null gives the progress icon.
		// The icon is set as the view's background, not its image.
		if ("1".equals(info.noticeType)) {
			holder.imageView.setBackgroundResource(R.drawable.notice_icon_system);
		} else if("4".equals(info.noticeType)){
			holder.imageView.setBackgroundResource(R.drawable.notice_icon_new);
		}else if("5".equals(info.noticeType)){
			holder.imageView.setBackgroundResource(R.drawable.notice_icon_invite);
		}else {
			holder.imageView.setBackgroundResource(R.drawable.notice_icon_progress);
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView imageView;
		TextView  noticeTiTle,noticeTime,noticecontent,point;
	}
	
}
