/*
 * Shows the signed-in user's recent conversations in a swipeable list, each row with avatar, name,
 * time, last message and an unread badge. Each resume sends a request for the recent list through
 * RequestManager, and mHandler receives the reply. On success it stores the recents, plus one
 * message per conversation, in IMDB, then refills the adapter from IMDB's grouped query, so rows
 * come from the local database rather than straight from the reply. On server, parse or network
 * failure it falls back to the stored records. A broadcast registered in onCreate and removed in
 * onDestroy also reloads from IMDB; the swipe menu leads to deletion through IMChatManager, and
 * tapping a row opens IMChatActivity.
 */
package com.renrilio.android.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.activity.talkZoon.NearByUserActivity;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetMicroTipsRequest;
import com.prinovik.android.lycheepark.listView.SwipeMenu;
import com.prinovik.android.lycheepark.listView.SwipeMenuCreator;
import com.prinovik.android.lycheepark.listView.SwipeMenuItem;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.base.IMBaseActivity;
import com.renrilio.android.im.config.MessageType;
import com.renrilio.android.im.db.IMDB;
import com.renrilio.android.im.domain.ChatMsg;
import com.renrilio.android.im.domain.ChatRecent;
import com.renrilio.android.im.domain.ChatUser;
import com.renrilio.android.im.manager.IMChatManager;
import com.renrilio.android.im.util.FaceTextUtils;
import com.renrilio.android.im.util.ViewHolder;
import com.renrilio.android.im.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近对话列表
 * 
 */
public class IMRecentContactActivity extends IMBaseActivity {
	
	private Button back;
	private SwipeMenuListView recent_contact_list;
	private LinearLayout empty_container;

	/**
	 * Created once in init over its own empty ArrayList; every later refresh replaces that list's
	 * contents through fillData.
	 */
	private MessageRecentAdapter mAdapter;

	/**
	 * Kept as a field because mHandler reads its result code and list after the reply arrives;
	 * each fetch replaces it.
	 */
	private GetMicroTipsRequest mGetMicroTipsRequest;
	private IMChatManager manager;
	/**
	 * Held so onDestroy can unregister the same instance that onCreate registered.
	 */
	NotifyBroadcastReceiver receiver;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = IMChatManager.getInstance();
		manager.setContext(getApplicationContext());
		initNewMessageBroadCast();
		
		
	}

	private void initNewMessageBroadCast() {
		// 注册接收消息广播
		receiver = new NotifyBroadcastReceiver();
		// Only intents with exactly this action string reach the receiver, so senders must use the
		// same text.
		IntentFilter intentFilter = new IntentFilter("broadcast_notify_list");
		registerReceiver(receiver, intentFilter);
	}

	private void getMicroTipsList() {

		mGetMicroTipsRequest = new GetMicroTipsRequest();
		// The request is keyed by the current user's uid, which is also used later to build
		// message ids.
		mGetMicroTipsRequest.setUserId(mApplication.getMe().uid);

		showProgressDialog(R.string.loading);
		// The reply comes back as a message with what equal to 1, which is the only case mHandler
		// handles.
		RequestManager.sendRequest(getApplicationContext(),
				mGetMicroTipsRequest, mHandler.obtainMessage(1));
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed before any checks, so the loading dialog goes away for every reply, whatever
			// its code.
			closeProgressDialog();
			Bundle bundle = msg.getData();
			// Bundle.getInt returns 0 when the key is missing, and 0 matches no branch below, so
			// such a reply only closes the dialog.
			int httpCode = bundle.getInt("httpCode");

			switch (msg.what) {

			case 1:

				if (httpCode == 200) {
					switch (mGetMicroTipsRequest.getResultCode()) {
					case 0:
						List<ChatRecent> lists = mGetMicroTipsRequest.getRecentList();
						// A null or empty list does nothing here: the current rows and the
						// list-versus-empty visibility stay as they were.
						if(lists != null && lists.size() > 0)
						{
							IMDB.create(getApplicationContext()).saveMultiRecents(lists);
							
							for(ChatRecent recent : lists)
							{
								int type = recent.getMsgtype();
								String partnerId = recent.getUid();
								String myUid = mApplication.getMe().uid;
								String createDate = recent.getCreateDate();
								String msgcontent = recent.getLastmessage();
								String avatar = recent.getAvatar();
								String nick = recent.getNick();
								long msgTime = recent.getMsgtime();
								int isreaded = recent.getIsreaded();
								// The message id joins partner and own uid with an underscore,
								// e.g. partner "12" and user "34" give "12_34".
								ChatMsg chatMsg = new ChatMsg((partnerId +"_"+myUid) ,type, partnerId, myUid, createDate, msgcontent, avatar, msgTime , nick);
								IMDB.create(getApplicationContext()).saveMessage(chatMsg);
							}
							showEmptyTips(false);
							// The adapter is filled from IMDB's grouped query rather than from the
							// server list, so rows already stored locally also appear.
							mAdapter.fillData(IMDB.create(getApplicationContext()).queryRecentsByGroup());
						}
						break;

					// Result code 2 shows whatever IMDB already holds instead of server data.
					case 2:
						readIMDBRecords();
						break;

					default: // 其他异常
						Toast.makeText(getApplicationContext(),
								R.string.is_error_internal, Toast.LENGTH_SHORT)
								.show();
						// Any other result code hides the list even if it still holds rows.
						showEmptyTips(true);
						break;

					}
				} else if (httpCode == 500) { // HTTP请求异常
					// Status 500 and the two custom codes below show a toast and then fall back to
					// local records.
					Toast.makeText(getApplicationContext(),
							R.string.server_error, Toast.LENGTH_SHORT).show();
					readIMDBRecords();
				} else if (httpCode == 80001) { // JSON解析异常
					Toast.makeText(getApplicationContext(),
							R.string.json_error, Toast.LENGTH_SHORT).show();
					readIMDBRecords();
				} else if (httpCode == 80002) { // 网络断开连接异常
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();
					readIMDBRecords();
				}
				break;
			}
		}
	};

	/**
	 * When IMDB has no recents, the empty view is shown and the adapter keeps its previous rows,
	 * now hidden.
	 */
	public void readIMDBRecords() {
		List<ChatRecent> lists = IMDB.create(getApplicationContext())
				.queryRecentsByGroup();
		if(lists.size() > 0)
		{
			showEmptyTips(false);
			mAdapter.fillData(lists);
		}
		else
		{
			showEmptyTips(true);
		}
	}

	/**
	 * The two views are always toggled together, so only one of the empty view and the list is
	 * visible at a time.
	 */
	public void showEmptyTips(boolean isShow) {
		
		if (isShow) {
			empty_container.setVisibility(View.VISIBLE);
			recent_contact_list.setVisibility(View.GONE);
		} else {
			empty_container.setVisibility(View.GONE);
			recent_contact_list.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_im_recent_contact);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		recent_contact_list.setOnItemClickListener(this);
		recent_contact_list.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
	}

	/**
	 * Cancelable dialog; confirming dismisses it, then asks the manager to delete the chat between
	 * the row's partner and the current user.
	 */
	private void showDeleteDialog(final ChatRecent recent){
		
		final AlertDialog myAlertDialog = new AlertDialog(this);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setTitle(R.string.tip);
		myAlertDialog.setMessage(getResources().getString(R.string.is_delete_this_micro_tips));
		myAlertDialog.setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				// The adapter is handed to the manager together with both uids.
				manager.deleteChatRecord(recent.getUid(),
						mApplication.getMe().uid,
						mAdapter);
				
			}
		});
		myAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so returning from a chat shows fresh data and the loading
		// dialog again.
		getMicroTipsList();
	}
	
	@Override
	protected void init() {
		back = getView(R.id.back);
		recent_contact_list = getView(R.id.recent_contact_list);
		empty_container = getView(R.id.empty_container);
		// Hidden at start so neither the empty view nor a stale state shows before the first reply
		// decides.
		empty_container.setVisibility(View.GONE);
		// 适配器
		mAdapter = new MessageRecentAdapter(getApplicationContext(),
				new ArrayList<ChatRecent>());
		recent_contact_list.setAdapter(mAdapter);
		
		// Each row's swipe menu holds a single delete item.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 删除
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        IMRecentContactActivity.this);
                deleteItem.setBackground(getResources().getDrawable(R.drawable.com_item_delete_bg));
                // 90 dp is converted to pixels for the current screen density before being used as
                // the item width.
                deleteItem.setWidth(Util.dip2px(getApplicationContext(), 90));
                deleteItem.setIcon(R.drawable.com_navbar_delete_white_selector);
                menu.addMenuItem(deleteItem);
			}
		};
		recent_contact_list.setMenuCreator(creator);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Opens NearByUserActivity for the view with this id.
		case R.id.gonearbyuser_btn:
			Intent intent = new Intent(getApplicationContext(), NearByUserActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		
		// The position maps straight to the adapter list because getItemId returns the position.
		ChatRecent recent = (ChatRecent) mAdapter.getItem(position);
		
		// The row's conversation is reset through the manager before the chat screen opens.
		manager.resetMesssageStatus(recent.getUid());
		
		// A ChatUser is built from the row's fields so IMChatActivity receives the partner under
		// the "user" extra.
		ChatUser user = new ChatUser();
		user.setAvatar(recent.getAvatar());
		user.setNick(recent.getNick());
		user.setUserName(recent.getUserName());
		user.setObjectId(recent.getUid());
		
		Intent intent = new Intent(getApplicationContext(),
				IMChatActivity.class);
		intent.putExtra("user", user);
		startActivity(intent);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}
	/**
	 * 最近对话列表适配器
	 * 
	 */
	private class MessageRecentAdapter extends BaseAdapter {

		private LayoutInflater mInflater; // 动态布局映射
		private Context mContext;
		private List<ChatRecent> mRecentList;

		/**
		 * Stores the given list itself, not a copy, so clearing it in fillData changes what the
		 * adapter shows.
		 */
		public MessageRecentAdapter(Context context, List<ChatRecent> objects) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mRecentList = objects;
		}

		/**
		 * Clears and copies into the existing list before notifying, so the list view keeps the
		 * same backing object.
		 */
		public void fillData(List<ChatRecent> lists)
		{
			if(mRecentList != null)
			{
				mRecentList.clear();
				mRecentList.addAll(lists);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return mRecentList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			 ChatRecent item = mRecentList.get(position);

			// Reuses recycled rows and inflates a new one only when none is supplied.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_item_conversation, null);
			}
			
			ImageView iv_recent_avatar = ViewHolder.get(convertView, R.id.iv_recent_avatar);
			TextView tv_recent_name = ViewHolder.get(convertView, R.id.tv_recent_name);
			TextView tv_recent_msg = ViewHolder.get(convertView, R.id.tv_recent_msg);
			TextView tv_recent_time = ViewHolder.get(convertView, R.id.tv_recent_time);
			TextView tv_recent_unread = ViewHolder.get(convertView, R.id.tv_recent_unread);
			// 头像
			String avatar = item.getAvatar();
			
			// A non-empty avatar name is appended to the download path and loaded; otherwise the
			// default image is set so a recycled row does not keep the previous avatar.
			if (avatar != null && !avatar.equals("")) {
				ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH + avatar,iv_recent_avatar, mImageOptions);
			
			} else {
				iv_recent_avatar.setImageResource(R.drawable.com_avatar_default_medium);
			}
			
			tv_recent_name.setText(item.getUserName());
			
			tv_recent_time.setText(Util
					.getDescriptionTimeFromTimestamp(mContext, item.getCreateDate()));
			
			String text = item.getLastmessage();
			// Plain text is set first, so it stays if the text is not a text-type message or if
			// the face conversion fails.
			tv_recent_msg.setText(text);
			
			if(item.getMsgtype() == MessageType.TYPE_TEXT)
			{
				try {
					// For text messages the string is replaced by a spannable built by
					// FaceTextUtils; any exception is printed and the plain text kept.
					SpannableString spannableString = FaceTextUtils.toSmallSpannableString(
							mContext, text);
					tv_recent_msg.setText(spannableString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(item.getMsgtype() == MessageType.TYPE_IMAGE)
			{
			
			}
			else if(item.getMsgtype() == MessageType.TYPE_LOCATION)
			{
				
			}
			
			// 未读消息标记
			int isreaded = item.getIsreaded();
			// isreaded 0 shows the unread badge and any other value hides it; both branches are
			// needed because rows are recycled.
			if(isreaded == 0)
			{
				tv_recent_unread.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_recent_unread.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Swiping and tapping the delete item opens the confirmation dialog for that row; nothing is
	 * deleted until the user confirms.
	 */
	class MyOnMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener{

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			
			ChatRecent recent = (ChatRecent)mAdapter.getItem(position);
			showDeleteDialog(recent);
			return false;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions from unregistering are caught and printed so onDestroy finishes.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	   /**
	    * On each matching broadcast, reloads the grouped recents from IMDB and toggles the empty
	    * view by whether any exist.
	    */
	   private class NotifyBroadcastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent){
				
				List<ChatRecent> lists = IMDB.create(getApplicationContext())
						.queryRecentsByGroup();
				// Unlike readIMDBRecords, this fills the adapter even with an empty list, so old
				// rows are cleared.
				mAdapter.fillData(lists);
	
				if(lists.size() > 0)
				{
					showEmptyTips(false);
				}
				else
				{
					showEmptyTips(true);
				}
			}
		}
}
