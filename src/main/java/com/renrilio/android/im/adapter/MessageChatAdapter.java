/*
 * Renders a chat conversation as list rows, one row per ChatMsg. getItemViewType sorts each
 * message into one of eight row types by its message type and by whether its sender id equals the
 * logged-in user's uid, held in currentObjectId. bindView inflates a row through createViewByType
 * only when no recycled view is given, then fills in the avatar, the avatar click target, the time
 * line and, for text messages, emoji-expanded text. The constructor must set currentObjectId
 * before the list asks for any row type.
 */
package com.renrilio.android.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.talkZoon.FriendSocialProfileActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.MySocialProfileActivity;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.base.BaseListAdapter;
import com.renrilio.android.im.config.MessageType;
import com.renrilio.android.im.domain.ChatMsg;
import com.renrilio.android.im.util.FaceTextUtils;
import com.renrilio.android.im.util.ViewHolder;

import java.util.List;

public class MessageChatAdapter extends BaseListAdapter<ChatMsg> {

	/**
	 * Row type ids returned by getItemViewType; ListView recycles rows per id, so every id must
	 * stay within 0 to getViewTypeCount() - 1, here 0 to 7.
	 */
	private final int TYPE_RECEIVER_TXT = 0;
	private final int TYPE_SEND_TXT = 1;
	private final int TYPE_SEND_IMAGE = 2;
	private final int TYPE_RECEIVER_IMAGE = 3;
	private final int TYPE_SEND_LOCATION = 4;
	private final int TYPE_RECEIVER_LOCATION = 5;
	private final int TYPE_SEND_VOICE = 6;
	private final int TYPE_RECEIVER_VOICE = 7;
	/**
	 * Avatar options: the default avatar shows while loading, for an empty URI and on failure,
	 * with memory and disk caching, RGB_565 bitmaps and rounded corners of radius 300.
	 */
	private DisplayImageOptions mImageOptions;

	public MessageChatAdapter(Context context, List<ChatMsg> list) {
		super(context, list);
		// The uid of the logged-in user; comparing it with each message's belongId decides sent
		// versus received.
		currentObjectId = MyApplication.getInstance().getMe().uid;
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_avatar_default)
				.showImageForEmptyUri(R.drawable.com_avatar_default)
				.showImageOnFail(R.drawable.com_avatar_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(300)).build();
	}

	String currentObjectId;

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView arrives only for the same view type, so a row inflated earlier by
		// createViewByType already has the layout this message needs.
		final ChatMsg item = list.get(position);
		if (convertView == null) {
			convertView = createViewByType(item, position);
		}
		ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
		ImageView iv_fail_resend = ViewHolder
				.get(convertView, R.id.iv_fail_resend);
		TextView tv_send_status = ViewHolder.get(convertView,
				R.id.tv_send_status);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_message = ViewHolder.get(convertView, R.id.tv_message);
		RelativeLayout text_container = ViewHolder.get(convertView,
				R.id.text_container);
		// A null or empty avatar name uses the local default; otherwise the image is loaded from
		// PIC_DOWNLOAD_PATH followed by the avatar name.
		String avatar = item.getBelongAvatar();
		if (avatar == null || avatar.equals("")) {
			iv_avatar.setImageResource(R.drawable.com_avatar_default_medium);
		} else {
			ImageLoader.getInstance().displayImage(
					HttpRequest.PIC_DOWNLOAD_PATH + avatar, iv_avatar,
					mImageOptions);
		}
		// Avatars on other people's messages open their profile, passing the sender id as
		// "userId"; avatars on the user's own messages open the user's profile. A new listener is
		// set on every bind, replacing any left on a recycled row.
		if (!item.getBelongId().equals(currentObjectId)) {// 对方发的消息
			iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							FriendSocialProfileActivity.class);
					intent.putExtra("userId", item.getBelongId());
					mContext.startActivity(intent);
				}
			});
		} else {// 自己发的消息
			iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							MySocialProfileActivity.class));
				}
			});
		}
		// 屏蔽提示消息只显示提示文字
		if ("-12".equals(item.getToId())) {
			// GONE takes the bubble out of the layout, so only the block-confirmation text shows
			// in the time line.
			text_container.setVisibility(View.GONE);
			tv_time.setText(R.string.msg_block_ok);
		} else {
			// Visibility is reset here because a recycled row may have been hidden by an earlier
			// block notice.
			text_container.setVisibility(View.VISIBLE);
			tv_time.setText(item.getMsgTime());
		}
		String message = item.getContent();
		// Only text messages write tv_message. If the emoji conversion throws, the error is
		// ignored and the view keeps its previous text.
		switch (item.getMsgType()) {
		case MessageType.TYPE_TEXT:
			try {
				SpannableString spannableString = FaceTextUtils
						.toSpannableString(mContext, message);
				tv_message.setText(spannableString);
			} catch (Exception e) {
			}
			break;
		}
		return convertView;
	}

	/**
	 * Picks a layout from the message type and from the direction that getItemViewType reports for
	 * the same position. For example, a text message whose row type is TYPE_RECEIVER_TXT (0) gets
	 * the received-message layout, and any other text row gets the sent one.
	 */
	private View createViewByType(ChatMsg message, int position) {
		int type = message.getMsgType();
		if (type == MessageType.TYPE_IMAGE) {// 图片消息
			if (getItemViewType(position) == TYPE_RECEIVER_IMAGE)
				return mInflater.inflate(0, null);
			else
				return mInflater.inflate(0, null);
		} else if (type == MessageType.TYPE_LOCATION) {// 地理位置消息
			if (getItemViewType(position) == TYPE_RECEIVER_LOCATION)
				return mInflater.inflate(0, null);
			else
				return mInflater.inflate(0, null);
		} else if (type == MessageType.TYPE_VOICE) {// 语音消息
			if (getItemViewType(position) == TYPE_RECEIVER_VOICE)
				return mInflater.inflate(0, null);
			else
				return mInflater.inflate(0, null);
		} else {// 文本消息
			if (getItemViewType(position) == TYPE_RECEIVER_TXT)
				return mInflater
						.inflate(R.layout.list_item_chat_received_message, null);
			else
				return mInflater.inflate(R.layout.list_item_chat_sent_message,
						null);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Eight, one for each TYPE_ constant above.
		return 8;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsg msg = list.get(position);
		if (msg.getMsgType() == MessageType.TYPE_IMAGE) {// 图片消息
			return msg.getBelongId().equals(currentObjectId) ? TYPE_SEND_IMAGE
					: TYPE_RECEIVER_IMAGE;
		} else if (msg.getMsgType() == MessageType.TYPE_LOCATION) {// 地理位置消息
			return msg.getBelongId().equals(currentObjectId) ? TYPE_SEND_LOCATION
					: TYPE_RECEIVER_LOCATION;
		} else if (msg.getMsgType() == MessageType.TYPE_VOICE) {// 语音消息
			return msg.getBelongId().equals(currentObjectId) ? TYPE_SEND_VOICE
					: TYPE_RECEIVER_VOICE;
		} else {// 文本消息
			return msg.getBelongId().equals(currentObjectId) ? TYPE_SEND_TXT
					: TYPE_RECEIVER_TXT;
		}
	}
}
