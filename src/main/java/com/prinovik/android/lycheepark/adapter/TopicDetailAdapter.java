/*
 * Backs a topic-detail list with three kinds of row: position 0 shows the topic from topicInfo,
 * position 1 shows the reply count held in commcount, and each later position shows one ReplayInfo
 * from replayList, offset by two. The caller builds the adapter with the reply list, then supplies
 * topicInfo and the count through the setters; while topicInfo is null the head row is inflated
 * but left unbound. Taps on the like and reply buttons, avatars and topic pictures are not acted
 * on here. Each is forwarded as a numeric flag to the single OnAdapterClickListener, if one is
 * set.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.SMReplayInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheepark.util.ChatEmoticonUtil;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class TopicDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Each holder points at the most recently bound row of its kind; getView reassigns it on every
	 * call before using it, so it is only meaningful within one getView pass.
	 */
	private HeadViewHolder headViewHolder;
	private MiddleViewHolder middleViewHolder;
	private FootViewHolder footViewHolder;
	/**
	 * Kept by reference from the constructor; a null list makes getCount return 0, so even the
	 * head and middle rows disappear.
	 */
	private List<ReplayInfo> replayList;
	private TopicInfo topicInfo;
	private OnAdapterClickListener adapterClickListener;
	private MyApplication application ;
	private DisplayImageOptions options;
	/**
	 * Shown in the middle row; it can be set directly or through setCommentarycount, and the row
	 * only changes on the next bind.
	 */
	public int commcount = 0 ;

	/**
	 * target holds a user uid only for flag 2 and is an empty string or "-1" otherwise; position
	 * is meaningful only for flag 3, where it is the tapped picture's index in the grid.
	 */
	public interface OnAdapterClickListener {
		/*
		 * 0 表示赞
		 * 1 表示评论
		 * 2 跳转到个人中心
		 * 3 pic 详情
		 */
		void onAdapterClickListener(int flag, String target , int position);
	}

	public void setOnAdapterClickListener(OnAdapterClickListener adapterClickListener) {
		this.adapterClickListener = adapterClickListener;
	}

	public void setTopicInfo(TopicInfo topicInfo) {
		this.topicInfo = topicInfo;
	}
	
	public void setCommentarycount(int commentary_count){
		commcount = commentary_count;
	}

	/**
	 * Builds one avatar display setup that every row reuses: the default avatar while loading, for
	 * an empty URI and on failure, memory and disk caching, RGB_565 to use two bytes per pixel,
	 * and a rounded displayer with radius 100.
	 */
	public TopicDetailAdapter(Context context, MyApplication application,List<ReplayInfo> replayList) {
		mContext = context;
		this.replayList = replayList;
		this.application = application ;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.com_avatar_default).showImageForEmptyUri(R.drawable.com_avatar_default).showImageOnFail(R.drawable.com_avatar_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
		// Avatar URLs are built by prefixing PIC_DOWNLOAD_PATH_Thum, so it is loaded from stored
		// configuration when still empty; otherwise getView would concatenate an empty base path.
		if (TextUtils.isEmpty(HttpRequest.PIC_DOWNLOAD_PATH_Thum)) {
			HttpConfigUtil.readUrlToHttpRequest(context);
		}
	}

	@Override
	public int getCount() {
		// Two fixed rows come before the replies, so 5 replies give 7 rows.
		return replayList != null ? replayList.size() + 2 : 0;
	}

	@Override
	public Object getItem(int position) {
		// The head and middle rows have no backing item; position 4 maps to replayList index 2.
		return replayList != null && position >= 2 ? replayList.get(position - 2) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Returns 0 for the head, 1 for the middle row and 2 for any reply. ListView hands back a
	 * convertView only of the same type, which the getTag casts in getView depend on.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else if (position == 1) {
			return 1;
		} else {
			return 2;
		}
	}
	
	/**
	 * The head and middle rows cannot be selected or fire list item clicks; their buttons still
	 * take taps through their own listeners.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (position == 0 || position == 1) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the three values getItemViewType returns (0 to 2).
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A new row inflates the layout for its kind and caches its child views in a holder stored
		// as the view's tag; a recycled row just reads that holder back.
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = mInflater.inflate( R.layout.adapter_topicdetail_head_layout, null);
				headViewHolder = new HeadViewHolder();
				headViewHolder.like = (Button) convertView.findViewById(R.id.like);
				headViewHolder.replayBtn = (Button) convertView.findViewById(R.id.replayBtn);
				headViewHolder.name = (TextView) convertView.findViewById(R.id.name);
				headViewHolder.content = (TextView) convertView.findViewById(R.id.content);
				headViewHolder.time = (TextView) convertView.findViewById(R.id.time);
				headViewHolder.visitCount = (TextView) convertView.findViewById(R.id.visitCount);
				headViewHolder.my_head = (ImageView) convertView.findViewById(R.id.my_head);
				headViewHolder.pic_gv_wall = (GridView) convertView.findViewById(R.id.pic_gv_wall);
				headViewHolder.school = (TextView) convertView.findViewById(R.id.school);
				headViewHolder.sex = (TextView) convertView.findViewById(R.id.sex);
				headViewHolder.vip = (TextView) convertView.findViewById(R.id.vip);
				convertView.setTag(headViewHolder);
				break;
			case 1:
				convertView = mInflater.inflate( R.layout.adapter_topicdetail_middle_layout, null);
				middleViewHolder = new MiddleViewHolder();
				middleViewHolder.commentary_count = (TextView) convertView.findViewById(R.id.commentary_count);
				convertView.setTag(middleViewHolder);
				
				break ;
			case 2:
				convertView = mInflater.inflate( R.layout.adapter_topicdetail_foot_layout, null);
				footViewHolder = new FootViewHolder();
				footViewHolder.my_head = (ImageView) convertView.findViewById(R.id.my_head);
				footViewHolder.name = (TextView) convertView.findViewById(R.id.name);
				footViewHolder.time = (TextView) convertView.findViewById(R.id.time);
				footViewHolder.content = (TextView) convertView.findViewById(R.id.content);
				footViewHolder.school = (TextView) convertView.findViewById(R.id.school);
				footViewHolder.replayContent = (LinearLayout) convertView.findViewById(R.id.replayContent);
				convertView.setTag(footViewHolder);
				break;
			}
		} else {
			switch (type) {
			case 0:
				headViewHolder = (HeadViewHolder) convertView.getTag();
				break;
			case 1:
				middleViewHolder = (MiddleViewHolder) convertView.getTag();
				break ;
			case 2:
				footViewHolder = (FootViewHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case 0:
			if (topicInfo != null) {
				// The picture grid is shown only when there is at least one path. Its width is
				// always 240dp and its height steps with the count: 2 pictures wrap content, 5 get
				// 170dp and 7 get 260dp.
				if(topicInfo.photoPaths!= null &&topicInfo.photoPaths.size()>0){
					headViewHolder.pic_gv_wall.setVisibility(View.VISIBLE);
					try {
						// A fresh GallaryAdapter is attached every time the head row is bound.
						GallaryAdapter gallaryAdapter = new GallaryAdapter(mContext, topicInfo.photoPaths) ;
						headViewHolder.pic_gv_wall.setAdapter(gallaryAdapter);
						if(topicInfo.photoPaths.size()>0 && topicInfo.photoPaths.size()<=3){
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(mContext, 240),LinearLayout.LayoutParams.WRAP_CONTENT);
							headViewHolder.pic_gv_wall.setLayoutParams(params);
						}else if (topicInfo.photoPaths.size()>3 && topicInfo.photoPaths.size()<=6) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(mContext, 240),Util.dip2px(mContext, 170));
							headViewHolder.pic_gv_wall.setLayoutParams(params);
						}else{
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(mContext, 240),Util.dip2px(mContext, 260));
							headViewHolder.pic_gv_wall.setLayoutParams(params);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					headViewHolder.pic_gv_wall.setVisibility(View.GONE);
				}
				// Grid taps report flag 3 with the tapped index and the placeholder target "-1".
				headViewHolder.pic_gv_wall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						if (adapterClickListener != null) {
							adapterClickListener.onAdapterClickListener(3, "-1", arg2);
						}
					}
				});
				
				// sex 1 selects one icon; any other value, including 0, selects the other.
				if(topicInfo.publicher.sex == 1){
				headViewHolder.sex.setBackgroundResource(R.drawable.com_icon_boy);
				}else{
				headViewHolder.sex.setBackgroundResource(R.drawable.com_icon_girl);
				}
				
				headViewHolder.like.setText(String.valueOf(topicInfo.likeCount));
				headViewHolder.content.setText(ChatEmoticonUtil.getExpressionString(mContext, topicInfo.content));
				// The visit count replaces the x placeholder in the label template.
				String visitText = "x次浏览".replace("x", String.valueOf(topicInfo.visitCount));
				headViewHolder.visitCount.setText(visitText);
				headViewHolder.time.setText(Util.getDescriptionTimeFromTimestamp(mContext, topicInfo.createDate));
				// The +1/-1 bubble is hidden on each bind; the like handler below fills it and
				// passes it to AnimUtil.likeAnimation.
				convertView.findViewById(R.id.pic_anim).setVisibility(View.GONE);
				// Captured so the click handler works on this row's own bubble rather than on the
				// holder field, which later binds overwrite.
				final View itemView = convertView;
				// likeStatus 1 draws the like button highlighted; any other value gives the plain
				// icon and the secondary text color.
				if (topicInfo.likeStatus == 1) {
					headViewHolder.like.setTextColor(0xfff26161);
					headViewHolder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fun_bbs_btn_like_selected, 0, 0, 0);
				} else {
					headViewHolder.like.setTextColor(mContext.getResources().getColor(R.color.app_text_second_color));
					headViewHolder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fun_bbs_btn_like, 0, 0, 0);
				}

				// The bubble animation runs only when the current user has a non-empty uid. It
				// shows +1 when likeStatus is 0 and -1 otherwise. The listener is notified with
				// flag 0 either way, and nothing here changes likeStatus or likeCount.
				headViewHolder.like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (adapterClickListener != null) {
							
							if(application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)){
							if(topicInfo.likeStatus == 0){
								((TextView)itemView.findViewById(R.id.pic_anim)).setText("+1");
								((TextView)itemView.findViewById(R.id.pic_anim)).setBackgroundResource(R.drawable.com_pay_bg);
							}else{
								((TextView)itemView.findViewById(R.id.pic_anim)).setText("-1");
								((TextView)itemView.findViewById(R.id.pic_anim)).setBackgroundResource(R.drawable.com_pay_bg_gray);
							}
							View animView = itemView.findViewById(R.id.pic_anim);
								AnimUtil.likeAnimation(mContext, animView);
							}
							
							adapterClickListener.onAdapterClickListener(0, "", 0);
						}
					}
				});

				headViewHolder.replayBtn.setText(String.valueOf(topicInfo.replayCount));
				headViewHolder.replayBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (adapterClickListener != null) {
							adapterClickListener.onAdapterClickListener(1, "", 0);
						}
					}
				});
				// Avatar taps ask the listener to open the publisher's profile; the anonymous
				// branch below turns off clicks on the avatar.
				headViewHolder.my_head.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (adapterClickListener != null) {
							adapterClickListener.onAdapterClickListener(2, topicInfo.publicher.uid, 0);
						}
					}
				});
				
				// Anonymous topics replace the name, avatar and school with fixed placeholders,
				// picking the avatar by sex in the same way as the sex icon.
				if (topicInfo.isAnonymous) {
					headViewHolder.name.setTextColor(mContext.getResources().getColor(R.color.app_text_color));
					headViewHolder.name.setText("火星人");
					if (topicInfo.publicher.sex == 1) {
						headViewHolder.my_head.setImageResource(R.drawable.bbs_avatar_anonymity_1);
					} else {
						headViewHolder.my_head.setImageResource(R.drawable.bbs_avatar_anonymity_2);
					}
					headViewHolder.my_head.setClickable(false);
					headViewHolder.school.setText("来自[神秘大学]");
				} else {
					headViewHolder.my_head.setClickable(true);
					// A null or empty name or school falls back to fixed placeholder text.
					if (topicInfo.publicher.name != null && !TextUtils.isEmpty(topicInfo.publicher.name)) {
						headViewHolder.name.setText(topicInfo.publicher.name);
					} else {
						headViewHolder.name.setText("某同学");
					}
					headViewHolder.name.setTextColor(mContext.getResources().getColor(R.color.app_title_bg_color));
					// The avatar URL is the thumbnail base path, the user's headIconUrl2 and a
					// "_thum" suffix.
					ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH_Thum + topicInfo.publicher.headIconUrl2 + "_thum", headViewHolder.my_head, options, null, null);

					if (topicInfo.publicher.school != null && !TextUtils.isEmpty(topicInfo.publicher.school)) {
						headViewHolder.school.setText("来自[" + topicInfo.publicher.school + "]");
					} else {
						headViewHolder.school.setText("来自[神秘大学]");
					}

				}

				// peopleFlag 1 shows the vip badge; every other value hides it, which also resets
				// a recycled row.
				if(topicInfo.publicher.peopleFlag == 1){
					headViewHolder.vip.setVisibility(View.VISIBLE);
				}else{
					headViewHolder.vip.setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			// The "0" in the "(0)" template is replaced by commcount, so 12 gives "(12)".
			String countText  = "(0)";
			countText = countText.replace("0", commcount + "");
			middleViewHolder.commentary_count.setText(countText);
			break ;
		case 2:
			// Reply rows start at position 2, so position 2 shows replayList index 0.
			final ReplayInfo replayInfo = replayList.get(position - 2);
			footViewHolder.my_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (adapterClickListener != null) {
						adapterClickListener.onAdapterClickListener(2, replayInfo.publisher.uid, 0);
					}

				}
			});
			footViewHolder.time.setText(Util.getDescriptionTimeFromTimestamp(mContext, replayInfo.createDate));
			footViewHolder.content.setText(ChatEmoticonUtil.getExpressionString(mContext, replayInfo.content));
			LayoutInflater smInflater  = LayoutInflater.from(mContext);

			// Nested replies are rebuilt on every bind; clearing them first keeps a recycled row
			// from still showing the previous reply's children.
			footViewHolder.replayContent.removeAllViews();

			if(replayInfo.smReplayInfos != null){
				if(replayInfo.smReplayInfos.size()>0){
					for(SMReplayInfo item : replayInfo.smReplayInfos){
						// Each nested reply inflates its own row with sender, recipient and ":
						// "-prefixed content. Anonymous senders show the placeholder name, while
						// the recipient name is shown as given.
						View  smView = smInflater.inflate(R.layout.report_item, null);
						TextView fromName = (TextView) smView.findViewById(R.id.from_name);
						TextView toName = (TextView) smView.findViewById(R.id.to_name);
						TextView replayContent = (TextView) smView.findViewById(R.id.replayContent);
						
						if (item.isAnonymous) {//匿名
							fromName.setText("火星人");
						} else {//不是匿名
							fromName.setText(item.fromName);
						}
						toName.setText(item.toName);
						replayContent.setText(ChatEmoticonUtil.getExpressionString(mContext, ": " +item.content));
						footViewHolder.replayContent.addView(smView);
					}
				}
			}

			if (replayInfo.isAnonymous) {
				// Cancelling any pending load stops an earlier non-anonymous bind of this recycled
				// view from replacing the anonymous avatar when its download finishes.
				ImageLoader.getInstance().cancelDisplayTask(footViewHolder.my_head);
				if (replayInfo.publisher.sex == 1) {
					footViewHolder.my_head.setImageResource(R.drawable.bbs_avatar_anonymity_1);
				} else {
					footViewHolder.my_head.setImageResource(R.drawable.bbs_avatar_anonymity_2);
				}
				footViewHolder.my_head.setClickable(false);
				footViewHolder.name.setTextColor(mContext.getResources().getColor(R.color.app_text_color));
				footViewHolder.name.setText("火星人");
				footViewHolder.school.setText("来自[神秘大学]");
			} else {
				// Uses the same thumbnail URL scheme as the topic author's avatar.
				ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH_Thum + replayInfo.publisher.headIconUrl2 + "_thum", footViewHolder.my_head, options, null, null);
				footViewHolder.my_head.setClickable(true);

				footViewHolder.name.setTextColor(mContext.getResources().getColor(R.color.app_title_bg_color));
				if (replayInfo.publisher.name != null && !TextUtils.isEmpty(replayInfo.publisher.name)) {
					footViewHolder.name.setText(replayInfo.publisher.name);
				} else {
					footViewHolder.name.setText("某同学");
				}
				if (replayInfo.publisher.school != null && !TextUtils.isEmpty(replayInfo.publisher.school)) {
					footViewHolder.school.setText("来自[" + replayInfo.publisher.school + "]");
				} else {
					footViewHolder.school.setText("来自[神秘大学]");
				}
			}
			break;

		}

		return convertView;
	}

	private class HeadViewHolder {
		TextView name;
		TextView content;
		TextView time;
		Button like;
		Button replayBtn;
		ImageView my_head;
		TextView school;
		TextView sex,vip;
		GridView pic_gv_wall;
		TextView visitCount;
	}
	
	private class MiddleViewHolder {
		TextView commentary_count;
	}

	private class FootViewHolder {
		TextView name;
		TextView content;
		TextView time;
		ImageView my_head;
		TextView school;
		LinearLayout replayContent;

	}
}
