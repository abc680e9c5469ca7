/*
 * Binds TopicInfo posts to list rows. Each row shows the author, the content, the time, the like,
 * reply and visit counts, and a photo grid whose size depends on how many photos the post has.
 * Every user action is reported through the single OnAdapterClickListener given to the constructor
 * as onAdapterClick(type, position, subPosition), using type codes 0 to 4. A like tap also plays a
 * local +1 or -1 animation when the current user has a uid. isShowDeleteButton is fixed at
 * construction; it shows the delete button on every row and hides the top spacer.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheepark.util.ChatEmoticonUtil;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

/**
 *校园圈适配器
 */
public class TopicAdapter extends BaseAdapter {
	private Context mContext;
	private List<TopicInfo> dataList;
	private LayoutInflater mInflater;
	private OnAdapterClickListener callback;
	private ViewHolder holder;
	/**
	 * Photo style: fade-in over 300 ms with the default image drawable as placeholder, the reverse
	 * pairing of the other adapter's options fields.
	 */
	private DisplayImageOptions options;
	/**
	 * Avatar style: rounded with radius 100, with the default avatar drawable while loading, on
	 * empty URI and on failure.
	 */
	private DisplayImageOptions options2;
	private MyApplication application;
	/**
	 * Set only by the constructor, so it applies to every row for the adapter's lifetime.
	 */
	private boolean isShowDeleteButton = false;// 是否显示删除按钮

	public TopicAdapter(Context mContext, MyApplication application,
			List<TopicInfo> dataList, OnAdapterClickListener callback, boolean isShowDeleteButton) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
		this.callback = callback;
		this.application = application;
		this.isShowDeleteButton = isShowDeleteButton;
		mInflater = LayoutInflater.from(this.mContext);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_image_default)
				.showImageForEmptyUri(R.drawable.com_image_default)
				.showImageOnFail(R.drawable.com_image_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_avatar_default)
				.showImageForEmptyUri(R.drawable.com_avatar_default)
				.showImageOnFail(R.drawable.com_avatar_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();// 圆角
		// Only the avatar prefix is checked here, because that is the only HttpRequest prefix
		// getView concatenates.
		if (TextUtils.isEmpty(HttpRequest.PIC_DOWNLOAD_PATH_Thum)) {
			HttpConfigUtil.readUrlToHttpRequest(mContext);
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A non-null list is indexed directly, so an out-of-range position throws.
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Relies on getCount having reported more rows than position.
		final TopicInfo topicInfo = dataList.get(position);
		// New rows inflate once and cache child lookups in a tagged ViewHolder; recycled rows
		// reuse it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_topicitem_layout,
					null);
			holder = new ViewHolder();
			holder.my_head = (ImageView) convertView.findViewById(R.id.my_head);
			holder.like = (Button) convertView.findViewById(R.id.like);
			holder.reply_count = (TextView) convertView
					.findViewById(R.id.reply_count);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.visitCount = (TextView) convertView
					.findViewById(R.id.visitCount);
			holder.empty = (LinearLayout) convertView.findViewById(R.id.empty);
			holder.pic_gv_wall = (GridView) convertView
					.findViewById(R.id.pic_gv_wall);
			// Keeps the nested grid from taking focus inside the list row.
			holder.pic_gv_wall.setFocusable(false);
			holder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
			holder.deleteBtn.setVisibility(View.GONE);
			holder.school = (TextView) convertView.findViewById(R.id.school);
			holder.sex = (TextView) convertView.findViewById(R.id.sex);
			holder.vip = (TextView) convertView.findViewById(R.id.vip);
			holder.shareBtn = (Button) convertView.findViewById(R.id.shareBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new GallaryAdapter is bound on every bind. The grid size follows the photo count: 1
		// gives 80 dp and 1 column; 2 gives 160 dp and 2 columns; 3 gives 240 dp and 3 columns,
		// all with wrapped height. 4 to 6 photos give 240 by 170 dp; more give 240 by 260 dp; both
		// use 3 columns. For example, 5 photos give 240 by 170 dp, with a second row of two. Any
		// exception here is only printed.
		if (topicInfo.photoPaths != null && topicInfo.photoPaths.size() > 0) {
			holder.pic_gv_wall.setVisibility(View.VISIBLE);
			try {
				GallaryAdapter gallaryAdapter = new GallaryAdapter(mContext,
						topicInfo.photoPaths);
				holder.pic_gv_wall.setAdapter(gallaryAdapter);

				LinearLayout.LayoutParams params;
				if (topicInfo.photoPaths.size() > 0
						&& topicInfo.photoPaths.size() <= 3) {
					if (topicInfo.photoPaths.size() == 1) {
						params = new LinearLayout.LayoutParams(
								Util.dip2px(mContext, 80), LinearLayout.LayoutParams.WRAP_CONTENT);
						holder.pic_gv_wall.setLayoutParams(params);
						holder.pic_gv_wall.setNumColumns(1);
					} else if (topicInfo.photoPaths.size() == 2) {
						params = new LinearLayout.LayoutParams(
								Util.dip2px(mContext, 160), LinearLayout.LayoutParams.WRAP_CONTENT);
						holder.pic_gv_wall.setLayoutParams(params);
						holder.pic_gv_wall.setNumColumns(2);
					} else {
						params = new LinearLayout.LayoutParams(
								Util.dip2px(mContext, 240), LinearLayout.LayoutParams.WRAP_CONTENT);
						holder.pic_gv_wall.setLayoutParams(params);
						holder.pic_gv_wall.setNumColumns(3);
					}
				} else if (topicInfo.photoPaths.size() > 3
						&& topicInfo.photoPaths.size() <= 6) {
					params = new LinearLayout.LayoutParams(Util.dip2px(mContext, 240),
							Util.dip2px(mContext, 170));
					holder.pic_gv_wall.setLayoutParams(params);
					holder.pic_gv_wall.setNumColumns(3);
				} else {
					params = new LinearLayout.LayoutParams(
							Util.dip2px(mContext, 240), Util.dip2px(mContext, 260));
					holder.pic_gv_wall.setLayoutParams(params);
					holder.pic_gv_wall.setNumColumns(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.pic_gv_wall.setVisibility(View.GONE);
		}
		
		// A grid tap reports type 1 with the row position and the index of the tapped photo as
		// subPosition.
		holder.pic_gv_wall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int childPosition, long id) {//校园圈图片浏览
				if (callback != null) {
					callback.onAdapterClick(1, position, childPosition);
				}
			}
		});

		// The animation badge is hidden on every bind; only the like handler below fills it and
		// animates it.
		convertView.findViewById(R.id.pic_anim).setVisibility(View.GONE);
		// likeStatus 1 draws the selected icon with a fixed highlight colour; any other value
		// draws the plain icon and the secondary text colour.
		if (topicInfo.likeStatus == 1) {
			holder.like.setTextColor(0xfff26161);
			holder.like.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.fun_bbs_btn_like_selected, 0, 0, 0);
		} else {
			holder.like.setTextColor(mContext.getResources().getColor(
					R.color.app_text_second_color));
			holder.like.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.fun_bbs_btn_like, 0, 0, 0);
		}
		holder.like.setText(String.valueOf(topicInfo.likeCount));
		// Copied to a final local so the like listener can find this row's badge when clicked.
		final View itemView = convertView;
		holder.like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is told first. The badge animates only when a callback exists and
				// the current user's uid is non-empty: likeStatus 0 shows "+1" on one background,
				// and any other value shows "-1" on the gray one.
				if (callback != null) {
					callback.onAdapterClick(0,position, 0);
					if (!(application.getMe().uid == null || TextUtils
							.isEmpty(application.getMe().uid))) {
						if (topicInfo.likeStatus == 0) {
							((TextView) itemView.findViewById(R.id.pic_anim))
									.setText("+1");
							((TextView) itemView.findViewById(R.id.pic_anim))
									.setBackgroundResource(R.drawable.com_pay_bg);
						} else {
							((TextView) itemView.findViewById(R.id.pic_anim))
									.setText("-1");
							((TextView) itemView.findViewById(R.id.pic_anim))
									.setBackgroundResource(R.drawable.com_pay_bg_gray);
						}
						LogX.e("like==>", position + "");
						View animView = itemView.findViewById(R.id.pic_anim);
						AnimUtil.likeAnimation(mContext, animView);
					}
				}
			}
		});
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onAdapterClick(2, position, 0);
				}
			}
		});
		
		holder.shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//分享
				if (callback != null) {
					callback.onAdapterClick(3, position, 0);
				}
			}
		});
		// Counts are converted with String.valueOf, because TextView.setText(int) would treat the
		// value as a resource id.
		holder.reply_count.setText(String.valueOf(topicInfo.replayCount));
		holder.content.setText(ChatEmoticonUtil.getExpressionString(mContext,
				topicInfo.content));
		holder.time.setText(Util.getDescriptionTimeFromTimestamp(mContext,
				topicInfo.createDate));
		// "x" in the template becomes the count, so visitCount 12 gives "12次浏览".
		String visitText = "x次浏览";
		visitText = visitText.replace("x", String.valueOf(topicInfo.visitCount));
		holder.visitCount.setText(visitText);
		// The spacer shows only above the first row.
		if (position == 0) {
			holder.empty.setVisibility(View.VISIBLE);
		} else {
			holder.empty.setVisibility(View.GONE);
		}
		
		// This runs after the spacer check on purpose: in delete mode the spacer is hidden on
		// every row, including position 0.
		if(isShowDeleteButton) {
			holder.empty.setVisibility(View.GONE);
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else {
			holder.deleteBtn.setVisibility(View.GONE);
		}
		
		// sex 1 picks the boy icon; any other value picks the girl icon.
		if (topicInfo.publicher.sex == 1) {
			holder.sex.setBackgroundResource(R.drawable.com_icon_boy);
		} else {
			holder.sex.setBackgroundResource(R.drawable.com_icon_girl);
		}
		
		holder.my_head.setOnClickListener(new View.OnClickListener() {//查看联系人信息

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onAdapterClick(4, position, 0);
				}
			}
		});

		// Anonymous posts cancel any pending avatar load before setting a fixed drawable chosen by
		// sex, so a recycled row's earlier download cannot replace it.
		if (topicInfo.isAnonymous) {//匿名显示
			holder.name.setText("火星人");
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.app_text_color));
			ImageLoader.getInstance().cancelDisplayTask(holder.my_head);
			if (topicInfo.publicher.sex == 1) {
				holder.my_head
						.setImageResource(R.drawable.bbs_avatar_anonymity_1);
			} else {
				holder.my_head
						.setImageResource(R.drawable.bbs_avatar_anonymity_2);
			}
			holder.school.setText("来自[神秘大学]");
		} else {
			// A null or empty name falls back to a fixed placeholder name.
			if (topicInfo.publicher.name != null
					&& !TextUtils.isEmpty(topicInfo.publicher.name)) {
				holder.name.setText(topicInfo.publicher.name);
			} else {
				holder.name.setText("某同学");
			}
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.app_title_bg_color));
			// The avatar URL is PIC_DOWNLOAD_PATH_Thum + headIconUrl2 + "_thum".
			ImageLoader.getInstance().displayImage(
					HttpRequest.PIC_DOWNLOAD_PATH_Thum
							+ topicInfo.publicher.headIconUrl2 + "_thum",
					holder.my_head, options2, null, null);
			if (topicInfo.publicher.school != null
					&& !TextUtils.isEmpty(topicInfo.publicher.school)) {
				// A missing or empty school falls back to a fixed placeholder school in the same
				// bracket format.
				String sch = "来自[" + topicInfo.publicher.school + "]";
				holder.school.setText(sch);
			} else {
				holder.school.setText("来自[神秘大学]");
			}
		}
		// The vip label shows only when peopleFlag is exactly 1.
		if (topicInfo.publicher.peopleFlag == 1) {
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView name, time, content, reply_count, visitCount,
				school, sex, vip;
		ImageView my_head;
		Button like;
		LinearLayout empty;
		GridView pic_gv_wall;
		Button deleteBtn, shareBtn;
	}

	/**
	 * position is always the row index. subPosition carries the photo index for type 1 and is 0
	 * for every other type.
	 */
	public interface OnAdapterClickListener {
		void onAdapterClick(int type, int position, int subPosition);// type=0点赞，1查看大图，2删除，3分享，4查看个人信息
	}
}
