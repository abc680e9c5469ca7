/*
 * Shows the signed-in user's own topics in a pull-to-refresh list and lets them open, like or
 * delete a topic, view its pictures, or open the author's profile. Each server call is sent
 * through RequestManager with a Message from requestHandler, and its what code (0 list, 1 delete,
 * 2 like) picks how the reply is handled. The request objects are kept in fields so the handler
 * can read their results. The flags getting, deleteing and liking block a second request of the
 * same kind until the handler clears them, and a user-message refresh broadcast reloads the list.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.LoginActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.MyExeprienceDetailActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.request.DeleteMyTopicRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetMyTopicListRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.LikeRequest;
import com.prinovik.android.lycheepark.adapter.TopicAdapter;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 话题分享
 */
public class MyTopicListActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.OnRefreshListener,TopicAdapter.OnAdapterClickListener{

	private MyApplication application;
	private List<TopicInfo> topicList;
	private MyListView listView;
	private TopicAdapter adapter;
	private TextView empty_bg;
	private ImageView smLoadingView;	
	/**
	 * deleteIndex is the row confirmed for deletion, which the delete reply (handler case 1)
	 * removes from topicList; index records the position of the last adapter click.
	 */
	private int deleteIndex,index;
	/**
	 * The topic the pending like request targets; the like reply changes its count and status in
	 * place, so no reload is needed.
	 */
	private TopicInfo likedTopic;
	private HoneyBeeProgressDialog progressDialog;
	private MyReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytopic_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.prinovik.action.usermsgrefash");
		receiver = new MyReceiver();
		registerReceiver(receiver, mFilter);
		initView();
	}
	
	private void initView() {
		empty_bg = (TextView) findViewById(R.id.empty_bg);
		smLoadingView = (ImageView) findViewById(R.id.loading);
		smLoadingView.setVisibility(View.GONE);
		listView = (MyListView) findViewById(R.id.list);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setCacheColorHint(0);
		topicList = new ArrayList<TopicInfo>();
		// The adapter is built over topicList; rows change when the handler edits that list and
		// then calls notifyDataSetChanged.
		adapter = new TopicAdapter(getApplicationContext(),application, topicList,this,true);
		listView.setAdapter(adapter);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		// The first load runs only after the dialog and views exist, because MyTopicList shows
		// progressDialog and the reply updates listView and empty_bg.
		MyTopicList();
	}
	
	/**
	 * Each flag is set when its request is sent and cleared in the matching handler case, whatever
	 * the outcome.
	 */
	private boolean deleteing = false, getting = false,liking = false;
	// 获取我的话题列表
	private GetMyTopicListRequest getMyTopicListRequest;

	private void MyTopicList (){
		getting = true;
		progressDialog.show();
		// Kept in a field because handler case 0 reads getResultCode and getTopicInfos from this
		// same object.
		getMyTopicListRequest = new GetMyTopicListRequest(getApplicationContext(),application.getMe().uid);
		RequestManager.sendRequest(getApplicationContext(), getMyTopicListRequest, requestHandler.obtainMessage(0));
	}

	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			// httpCode 200 is treated as success, 500 shows a server-error toast and 80002 shows a
			// network-error toast; any other code ends the case with no message.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				// The refresh indicator and progress dialog are closed before the code is checked,
				// so they end on failure too.
				if(listView != null) listView.onRefreshComplete();
				progressDialog.dismiss();
				if (httpCode == 200) {
					// The list is cleared on any 200 reply, so a non-zero result code leaves the
					// list empty rather than keeping old rows.
					topicList.clear();
					int code = getMyTopicListRequest.getResultCode();
					if (code == 0) {
						List<TopicInfo> dataList = getMyTopicListRequest.getTopicInfos();
						listView.setMaxCount(dataList.size());
						if(dataList != null && dataList.size() > 0) topicList.addAll(dataList);
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(),R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(),R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				// The placeholder follows the list after every outcome; on a 500 the old rows stay
				// and the placeholder stays hidden if there were any.
				if(topicList.size() > 0)empty_bg.setVisibility(View.GONE);
				else empty_bg.setVisibility(View.VISIBLE);
				getting = false;
				break;
			case 1:
				smLoadingView.clearAnimation();
				smLoadingView.setVisibility(View.GONE);
				if (httpCode == 200) {
					int code = deleteMyTopicRequest.getResultCode();
					if (code == 0) {
						synchronized (topicList) {
							// Removes the row chosen when the delete was confirmed, not the row of
							// the latest click.
							topicList.remove(deleteIndex);
						}						
						adapter.notifyDataSetChanged();
						// Tells other screens that the topic list changed.
						sendBroadcast(new Intent("com.prinovik.action.refashTopiclist"));
					} else {
						Toast.makeText(getApplicationContext(), R.string.del_bad,Toast.LENGTH_SHORT).show();
					}
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(),R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(),R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				deleteing = false;
				break;
				
			case 2:
				if (httpCode == 200) {
					int code = likeRequest.getResultCode();
					if (code == 0) {
						// Result code 0 counts as a new like: a count of 4 becomes 5 and the
						// status becomes 1.
						likedTopic.likeCount += 1;
						likedTopic.likeStatus = 1;
						adapter.notifyDataSetChanged();
					}else if(code == 8){
						// Result code 8 is handled as an unlike: the count drops by one but is
						// clamped, so 0 stays 0, and the status becomes 0.
						likedTopic.likeCount -= 1;
						if(likedTopic.likeCount <0) likedTopic.likeCount = 0;
						likedTopic.likeStatus = 0;
						adapter.notifyDataSetChanged();
					} else {
						showToastMessages(getString(R.string.dianzan));
					}
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(),R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(),R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				liking = false;
				break;

			}
		};
	};
	

	private LikeRequest likeRequest;
	private DeleteMyTopicRequest deleteMyTopicRequest;

	//删除话题
	private void sendDeleteMyTopicRequest(String topicId) {
		deleteing = true;
		// The spinner keeps turning until handler case 1 clears its animation.
		smLoadingView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate));
		smLoadingView.setVisibility(View.VISIBLE);
		deleteMyTopicRequest = new DeleteMyTopicRequest(application.getMe().uid, topicId);
		RequestManager.sendRequest(getApplicationContext(), deleteMyTopicRequest,requestHandler.obtainMessage(1));

	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(getApplicationContext(),TopicDetailActivity.class);
		// Positions from the list view are one greater than the topicList index, so position 1
		// opens the first topic.
		intent.putExtra("topicId",topicList.get(position - 1).topicId);
		startActivity(intent);
	
		// The visit count is raised locally so the row updates without a reload; an exception from
		// a bad index is ignored.
		try {
			synchronized (topicList) {
				topicList.get(position - 1).visitCount++;
			}
		} catch (Exception e) {
		}		
		adapter.notifyDataSetChanged();
	}
	
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.prinovik.action.usermsgrefash".equals(intent.getAction())) {
				// A reload is skipped while a list fetch is still in flight, so replies cannot
				// overlap.
				if(!getting) MyTopicList();
			}
		}
	}

	@Override
	public void onStartRefreshing() {
		if(!getting) MyTopicList();
	}

	/**
	 * Loading more does nothing; every topic comes from the single list fetch.
	 */
	@Override
	public void onLoadMore() {
		
	}

	/**
	 * The type picks the action: 0 like, 1 picture viewer, 2 delete confirmation, 3 share log, 4
	 * author profile. Here position indexes topicList directly, with no offset of one.
	 */
	@Override
	public void onAdapterClick(int type, final int position, int poIndex) {
			index = position;
			switch (type) {
			
			case 0:
				if(!liking){
					liking = true;
					// Captured before sending so the reply updates the topic that was liked.
					likedTopic = topicList.get(position);
					likeRequest = new LikeRequest(application.getMe().uid,
							application.getMe().name,
							topicList.get(position).topicId, 
							topicList.get(position).publicher.uid, 
							topicList.get(position).content);
					RequestManager.sendRequest(getApplicationContext(), likeRequest,requestHandler.obtainMessage(2));
				}else{
					showToastMessages(getString(R.string.wait));
				}
				break;
			case 1:
				MyExperienceInfo experienceInfo =new MyExperienceInfo();
				// Only the picture string is filled in; the viewer opens only when it is
				// non-empty, starting at poIndex.
				experienceInfo.experiencePic = topicList.get(position).topicPicString;
				if(!TextUtils.isEmpty(experienceInfo.experiencePic)){
					Intent intent = new Intent(getApplicationContext(), MyExeprienceDetailActivity.class);
					intent.putExtra("MyExperienceInfo", experienceInfo);
					intent.putExtra("title", getString(R.string.realpic_detail));
					intent.putExtra("url", HttpRequest.topicPic_large);
					intent.putExtra("po_index", poIndex);
					startActivity(intent);
				}
				
				break;
				
			
			case 3:
				LogX.e("share==>", "share");
				break;
			case 2:
				final AlertDialog mAlertDialog = new AlertDialog(this);
				mAlertDialog.setMessage(R.string.del_topic);
				mAlertDialog.setPositiveButton(getString(R.string.btn_ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mAlertDialog.dismiss();
								LogX.e("del--->", "de=" + position);
								// deleteing is checked at button-press time, so a delete sent
								// between opening and confirming the dialog blocks this one.
								if (!deleteing) {
									deleteIndex = position;
									sendDeleteMyTopicRequest(topicList.get(position).topicId);
								}else{
									showToastMessages(getString(R.string.wait));
								}
							}
						});
				mAlertDialog.setNegativeButton(getString(R.string.btn_cancel),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mAlertDialog.dismiss();
							}
						});
				break;
			case 4:
				// A user counts as signed in only when the uid is non-null and non-empty;
				// otherwise a toast is shown and the login screen opens.
				if (application.getMe().uid != null&& !TextUtils.isEmpty(application.getMe().uid)) {
					// The user's own topics open their own profile; other authors' profiles open
					// only when the topic is not anonymous.
					if(topicList.get(position).publicher.uid.equals(application.getMe().uid)){
						Intent intent = new Intent(getApplicationContext(), MySocialProfileActivity.class);
						startActivity(intent);
					}else{
						if(!topicList.get(position).isAnonymous){
							Intent intent = new Intent(getApplicationContext(),FriendSocialProfileActivity.class);
							intent.putExtra("userId", topicList.get(position).publicher.uid);
							startActivity(intent);
						}
					}
					
				} else {
					Toast.makeText(getApplicationContext(), R.string.nologin,Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
				}
				
				break;
			}
	}
}
