/*
 * Shows a list of UserInfo as rows with a round avatar, name, school, a sex icon and a line
 * joining distance with a last-login description. Avatars are fetched asynchronously by Universal
 * Image Loader using one options object built in the constructor and shared by every row. Empty
 * names or schools fall back to fixed placeholder text. Each bind resets every view it touches,
 * because recycled rows keep whatever the previous user set.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<UserInfo> userInfos;
	private Context mContext;
	private ViewHolder holder;
	private DisplayImageOptions options;

	public UserListAdapter(Context mContext, List<UserInfo> userInfos) {
		this.userInfos = userInfos;
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		// RGB_565 stores 2 bytes per pixel instead of 4, so a 200×200 avatar decodes to 80,000
		// bytes rather than 160,000.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_avatar_default)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.com_avatar_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.com_avatar_default)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数
				// (旋转,水平翻转)
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型

				.displayer(new RoundedBitmapDisplayer(100))
				// 设置显示圆角图片
				.build();

	}

	@Override
	public int getCount() {
		return userInfos != null ? userInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo userInfo = userInfos.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_nearbyitem_layout, null);
			holder = new ViewHolder();
			holder.headView = (ImageView) convertView
					.findViewById(R.id.my_head);
			holder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			holder.schoolName = (TextView) convertView
					.findViewById(R.id.userSchool);
			holder.time_distance = (TextView) convertView
					.findViewById(R.id.time_distance);
			holder.sexType = (ImageView) convertView
					.findViewById(R.id.sexType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// TextUtils.isEmpty is true for null or "", so either case falls through to the
		// placeholder name.
		if (userInfo.name != null && !TextUtils.isEmpty(userInfo.name)) {
			holder.userName
					.setText(String.valueOf(userInfo.name));
		} else {
			holder.userName.setText("某同学");
		}
		if (userInfo.school != null && !TextUtils.isEmpty(userInfo.school)) {
			holder.schoolName.setText(String.valueOf(userInfo.school));
		} else {
			holder.schoolName.setText("[神秘大学]");
		}
		// The thumbnail URL is the thumbnail base path, then headIconUrl2, then "_thum"; for
		// headIconUrl2 "abc" it ends in "abc_thum". Any load error shows the default avatar.
		ImageLoader.getInstance().displayImage(
				HttpRequest.PIC_DOWNLOAD_PATH_Thum + userInfo.headIconUrl2
						+ "_thum", holder.headView, options, null, null);
		// Only sex 0 gets the girl icon; every other value shows the boy icon.
		if (userInfo.sex == 0) {
			holder.sexType.setImageResource(R.drawable.com_icon_girl);
		} else {
			holder.sexType.setImageResource(R.drawable.com_icon_boy);
		}
		// Only peopleFlag 1 puts the VIP icon left of the school; the else branch clears the
		// drawables so a recycled VIP row does not keep it.
		if (userInfo.peopleFlag == 1) {
			holder.schoolName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.com_icon_vcom_image_vip, 0, 0, 0);
		} else {
			holder.schoolName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					0);
		}
		// For distance 2.5 the text reads "2.5 km | " followed by the description Util builds from
		// lastlogintime.
		holder.time_distance.setText(userInfo.distance + " km | "
				+ Util.getDescriptionTimeFromTimestamp(mContext,
						userInfo.lastlogintime));
		return convertView;
	}

	/**
	 * Child views are looked up once at inflation and kept on the row's tag, so reuse skips
	 * findViewById.
	 */
	private class ViewHolder {
		ImageView headView;
		TextView userName;
		TextView schoolName;
		TextView time_distance;
		ImageView sexType;
	}

}
