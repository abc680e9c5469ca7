/*
 * Binds a list of ReplayNoticeInfo notices to list rows. Each row shows the user who caused the
 * notice, then either a like marker or the new comment text, then the referenced topic with an
 * optional thumbnail, and, when present, the earlier post being quoted. The constructor prepares
 * two image option sets: a rounded avatar style and a fade-in thumbnail style. getView picks
 * between these and anonymous placeholders for each row. Taps on the topic area or on the avatar
 * go to the OnAdapterClickListener from setOnAdapterClickListener. The listener is read at click
 * time, so it may be set before or after the list is shown.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayNoticeInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.ChatEmoticonUtil;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

/** 评论通知列表适配器 */
public class ReplayNoticeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ReplayNoticeInfo> replayList;
	private LayoutInflater mInflater;
	/**
	 * Shared by all rows and reassigned on every getView call, so it only ever refers to the row
	 * currently being bound.
	 */
	private ViewHolder holder;
	/**
	 * Avatar style: default avatar drawable while loading, on empty URI and on failure, drawn
	 * through RoundedBitmapDisplayer with radius 100.
	 */
	private DisplayImageOptions options;// 圆图片
	/**
	 * Topic thumbnail style: default image drawable for loading, empty URI and failure, faded in
	 * over 300 ms.
	 */
	private DisplayImageOptions options2;
	private OnAdapterClickListener callBack;

	public ReplayNoticeAdapter(Context mContext,
			List<ReplayNoticeInfo> replayList) {
		super();
		this.mContext = mContext;
		this.replayList = replayList;
		mInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_avatar_default)
				.showImageForEmptyUri(R.drawable.com_avatar_default)
				.showImageOnFail(R.drawable.com_avatar_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_image_default)
				.showImageForEmptyUri(R.drawable.com_image_default)
				.showImageOnFail(R.drawable.com_image_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// getView builds URLs by prefixing topicPic_small and PIC_DOWNLOAD_PATH_Thum, so the
		// configuration is read into HttpRequest whenever either prefix is empty at construction.
		if (TextUtils.isEmpty(HttpRequest.topicPic_small)
				|| TextUtils.isEmpty(HttpRequest.PIC_DOWNLOAD_PATH_Thum)) {
			HttpConfigUtil.readUrlToHttpRequest(mContext);
		}
	}

	public void setOnAdapterClickListener(OnAdapterClickListener adapterListener) {
		this.callBack = adapterListener;
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so getView is never asked for a position in that
		// case.
		return replayList != null && replayList.size() > 0 ? replayList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise List.get, which throws for a position
		// outside the list.
		return replayList != null && replayList.size() > 0 ? replayList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Reads the list without a null check, which relies on getCount having reported at least
		// position + 1 rows.
		final ReplayNoticeInfo info = replayList.get(position);
		// A new row inflates the layout once and caches every child lookup in a ViewHolder stored
		// as the view's tag; recycled rows reuse that tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_replaynotice_layout, null);
			holder = new ViewHolder();
			holder.my_head = (ImageView) convertView.findViewById(R.id.my_head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.org_head = (ImageView) convertView
					.findViewById(R.id.org_head);
			holder.org_name = (TextView) convertView
					.findViewById(R.id.org_name);
			holder.org_content = (TextView) convertView
					.findViewById(R.id.org_content);
			holder.lk = (TextView) convertView.findViewById(R.id.lk);
			// These starting visibilities are only defaults; the per-row branches below set lk and
			// oldcontainer again on every bind.
			holder.lk.setVisibility(View.GONE);
			holder.replayContent = (RelativeLayout) convertView
					.findViewById(R.id.replayContent);
			holder.oldcontainer = (RelativeLayout) convertView
					.findViewById(R.id.oldcontainer);
			holder.old_toname = (TextView) convertView
					.findViewById(R.id.old_name);
			holder.oldContent = (TextView) convertView
					.findViewById(R.id.oldContent);
			holder.oldcontainer.setVisibility(View.GONE);
			holder.school = (TextView) convertView.findViewById(R.id.school);
			holder.oldfrom = (TextView) convertView.findViewById(R.id.asfd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set both views because a recycled row may still carry the other notice
		// type's visibility.
		if (info.noticeFlag == 0) { // 喜欢
			holder.content.setVisibility(View.GONE);
			holder.lk.setVisibility(View.VISIBLE);
		} else { // 新的评论
			holder.content.setVisibility(View.VISIBLE);
			holder.lk.setVisibility(View.GONE);
		}

		// Listeners are recreated on every bind so each one captures this row's info, replacing
		// the one left by the row's previous item.
		holder.replayContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onAdapterClick(info.topicInfo);
				}
			}
		});
		holder.time.setText(Util.getDescriptionTimeFromTimestamp(mContext,
				info.createDate));
		holder.content.setText(ChatEmoticonUtil.getExpressionString(mContext,
				info.newPostContext));
		// An anonymous topic hides its publisher behind the fixed placeholder name.
		if (!info.topicInfo.isAnonymous) {
			holder.org_name.setText(info.topicInfo.publicher.name + "");
		} else {
			holder.org_name.setText("火星人");
		}
		holder.org_content.setText(ChatEmoticonUtil.getExpressionString(
				mContext, info.topicInfo.content));
		holder.my_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Avatar taps are ignored for anonymous new posts, so from_user is never passed on
				// for them.
				if (callBack != null && !info.isnewAnonymous) {
					callBack.findMessage(info.from_user);
				}
			}
		});
		// A thumbnail is shown only when the first topicPic entry is non-empty; for an entry "abc"
		// the URL is topicPic_small + "abc_thum".
		if (info.topicInfo.topicPic != null && info.topicInfo.topicPic.length > 0) {
			if (!TextUtils.isEmpty(info.topicInfo.topicPic[0])) {
				holder.org_head.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						HttpRequest.topicPic_small + info.topicInfo.topicPic[0]
								+ "_thum", holder.org_head, options2, null,
						null);
			} else {
				holder.org_head.setVisibility(View.GONE);
			}

		} else {
			holder.org_head.setVisibility(View.GONE);
		}

		// The quoted-post block appears only when oldPostContext has text; oldIsAnonymous chooses
		// between fromReallyUserName and the placeholder.
		if (info.oldPostContext == null
				|| TextUtils.isEmpty(info.oldPostContext)) {
			holder.oldcontainer.setVisibility(View.GONE);
		} else {
			holder.oldcontainer.setVisibility(View.VISIBLE);
			if (!info.oldIsAnonymous) {
				holder.oldfrom.setText(info.fromReallyUserName);
			} else {
				holder.oldfrom.setText("火星人");
			}
			holder.old_toname.setText(info.to_name + "");
			holder.oldContent.setText(ChatEmoticonUtil.getExpressionString(
					mContext, info.oldPostContext));
		}

		// 引用匿名数据显示
		if (info.isnewAnonymous) {
			// Cancelling any pending avatar load first keeps a download started for this recycled
			// view's previous item from later overwriting the anonymous drawable; sex 1 picks one
			// drawable and any other value the other.
			holder.name.setText("火星人");
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.app_text_color));
			ImageLoader.getInstance().cancelDisplayTask(holder.my_head);
			if (info.from_user.sex == 1) {
				holder.my_head.setImageResource(R.drawable.bbs_avatar_anonymity_1);
			} else {
				holder.my_head.setImageResource(R.drawable.bbs_avatar_anonymity_2);
			}
			holder.school.setText("来自[神秘大学]");
		} else {
			// A null or empty name falls back to a fixed placeholder name.
			if (info.from_user.name != null
					&& !TextUtils.isEmpty(info.from_user.name)) {
				holder.name.setText(info.from_user.name);
			} else {
				holder.name.setText("某同学");
			}
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.app_title_bg_color));
			ImageLoader.getInstance().displayImage(
					HttpRequest.PIC_DOWNLOAD_PATH_Thum
							+ info.from_user.headIconUrl2 + "_thum",
					holder.my_head, options, null, null);
			if (info.from_user.school != null
					&& !TextUtils.isEmpty(info.from_user.school)) {
				// Every "x" in the template is replaced by the school, so school "ABC" gives the
				// template with "ABC" inside the brackets.
				String sch = "来自[x]";
				sch = sch.replace("x", info.from_user.school);
				holder.school.setText(sch);
			} else {
				holder.school.setText("来自[神秘大学]");
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView name, time, content, school, old_toname, oldContent,
				oldfrom,
				lk, org_name, org_content;
		ImageView my_head, org_head; // 头像
		RelativeLayout replayContent, oldcontainer;
	}

	/**
	 * findMessage receives the notice's from_user after an avatar tap; onAdapterClick receives the
	 * notice's topicInfo after a tap on the topic area.
	 */
	public interface OnAdapterClickListener {
		void findMessage(UserInfo info);// 查看用户

		void onAdapterClick(TopicInfo info);
	}
}
