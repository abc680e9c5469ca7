/*
 * Shows one topic with its paged replies and lets a signed-in user like it, reply to it or to a
 * reply, report it, open profiles and open its pictures. Control starts at onCreate, which loads
 * the topic detail; the detail result builds the reply list and adapter and then fetches reply
 * page 1. Every request goes through RequestManager with a message from requestHandler, whose
 * `what` value (0 to 4) picks the branch that reads the result from the request field. Boolean
 * flags block a second request of the same kind until the handler clears them, and replayMsg holds
 * the reply target that the send button reads.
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
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.LoginActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.MyExeprienceDetailActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayMsg;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.request.CreateReplayRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetReplayListRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetTopicDetailRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.LikeRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.ReportTopicRequest;
import com.prinovik.android.lycheepark.adapter.TopicDetailAdapter;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.ui.MyEmojiEditTextView;
import com.prinovik.android.lycheepark.ui.ReportFirstDialog;
import com.prinovik.android.lycheepark.ui.ReportTopicDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives pull-to-refresh and load-more from the list, row-button clicks from the adapter, the
 * chosen report reason from the report dialog, and text and anonymity changes from the emoji
 * editor.
 */
public class TopicDetailActivity extends BaseActivity implements MyListView.OnRefreshListener, TopicDetailAdapter.OnAdapterClickListener, View.OnClickListener, ReportTopicDialog.OnReportTopicDialogListener,
		MyEmojiEditTextView.OnMySelecteEditTextCallBack
{
	// 控件等
	private HoneyBeeProgressDialog progressDialog;
	private MyListView listView;
	/**
	 * Rotating indicator made visible only while a report request is pending; cases 2 and 3 of the
	 * handler hide it again.
	 */
	private ImageView loading;
	/**
	 * Kept invisible until the topic detail has loaded, so no reply can be typed before replayMsg
	 * has a target.
	 */
	private MyEmojiEditTextView myEditTextView;

	// 网络请求
	private GetReplayListRequest getReplayListRequest;
	/**
	 * The handler reads each result from these fields, so a field must point at the request whose
	 * message is being handled; the busy flags keep one request of each kind in flight.
	 */
	private ReportTopicRequest reportTopicRequest;
	private GetTopicDetailRequest getTopicDetailRequest;
	private LikeRequest likeRequest;
	private CreateReplayRequest createReplayRequest;

	// 参数等
	private MyApplication application;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private MyReceiver receiver;

	/**
	 * Null until the detail request succeeds; the load-more and broadcast paths use it without a
	 * null check.
	 */
	private TopicDetailAdapter adapter;

	/**
	 * Taken from the "topicId" intent extra and used only for the first detail request; later
	 * requests use topicInfo.topicId.
	 */
	private String topicId;

	/**
	 * Null until handler case 4 succeeds; row taps, the broadcast receiver and the reply list
	 * request all dereference it.
	 */
	private TopicInfo topicInfo;

	// 标志
	private boolean gettingdata = false;
	/**
	 * Set when the server answers code 2 and cleared at the start of every reply list request.
	 */
	private boolean noMorePages = false;
	/**
	 * liking, reporting and sending are each set just before their request is sent and cleared in
	 * the matching handler case, whatever the outcome.
	 */
	private boolean liking = false;
	private boolean reporting = false;
	private boolean sending = false;

	// 分页索引
	private int pageIndex;

	/**
	 * Created in handler case 4 and handed to the adapter as the same instance, so adding to or
	 * clearing it here changes what the adapter shows once notifyDataSetChanged runs.
	 */
	private List<ReplayInfo> replayList;

	/**
	 * Target of the next reply. Case 4 points it at the topic publisher with foors "0"; a row tap
	 * or the reply-to-host button overwrites it.
	 */
	private ReplayMsg replayMsg = new ReplayMsg();

	// 是否匿名回复
	private boolean isAnonymous = false;

	/**
	 * Latest editor text, stored by SelecteEditTextCallBack and trimmed only when sent.
	 */
	private String replayContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topicdetail_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
		// One action reloads the replies; the other refreshes the publisher shown when the current
		// user's profile changes.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.prinovik.action.refashTopicDetaillist");
		mFilter.addAction("com.prinovik.action.usermsgrefash");
		receiver = new MyReceiver();
		registerReceiver(receiver, mFilter);
		// The caller gets OK however the screen is left.
		setResult(RESULT_OK);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		myEditTextView = (MyEmojiEditTextView) findViewById(R.id.myEditTextView);
		myEditTextView.setOnMySelecteEditTextCallBack(this);
		myEditTextView.setVisibility(View.INVISIBLE);
		myEditTextView.setSendListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogX.e("发送信息", "发送信息");
				// The send path checks in order: signed in, a target user chosen, non-blank
				// content, and no send already pending; only then does it call sendReplayMsg.
				if (application.getMe().uid == null || TextUtils.isEmpty(application.getMe().uid)) {
					Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
				else {
					if (TextUtils.isEmpty(replayMsg.toUserId)) {
						showToastMessages(getString(R.string.reply_class));
					}
					else {
						if (replayContent == null || TextUtils.isEmpty(replayContent.trim())) {
							showToastMessages(getString(R.string.empty_data));
						}
						else {

							if (!sending) {
								sendReplayMsg(replayContent.trim());
							}
							else {
								showToastMessages(getString(R.string.wait));
							}
						}
					}
				}
			}
		});
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(false);
		topicId = getIntent().getStringExtra("topicId");
		loading = (ImageView) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		listView = (MyListView) findViewById(R.id.list);
		// Rows 0 to 2 are header rows, so a tap on position 5 reads replayList index 2.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表前三行不是评论，评论从第 4 行开始
				if (!replayList.get(position - 3).isAnonymous) {
					myEditTextView.setHintText(getString(R.string.createReplaty) + " " + replayList.get(position - 3).publisher.name);
					// foors is "0" when the tapped reply was written by the topic publisher and
					// "1" otherwise; the tapped reply's id becomes relatedPostId.
					if (replayList.get(position - 3).publisher.uid.equals(topicInfo.publicher.uid)) {
						replayMsg.foors = "0";
					}
					else {
						replayMsg.foors = "1";
					}
					replayMsg.relatedPostId = replayList.get(position - 3).replayId;
					replayMsg.topicId = topicInfo.topicId;
					replayMsg.topicUserId = topicInfo.publicher.uid;
					replayMsg.toUserId = replayList.get(position - 3).publisher.uid;
				}
				else {
					// Anonymous replies cannot be answered, so the target is left unchanged.
					showToastMessages(getString(R.string.am_tip));
				}
			}
		});
		// The reply list cannot load yet because it needs topicInfo and replayList, both set only
		// when this request returns to handler case 4.
		getTopicDetailRequest();
	}

	/**
	 * 获取话题详细信息
	 */
	private void getTopicDetailRequest() {
		progressDialog.show();
		// A user who is not signed in asks for the detail as uid "-1".
		if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
			getTopicDetailRequest = new GetTopicDetailRequest(application.getMe().uid, topicId);
		}
		else {
			getTopicDetailRequest = new GetTopicDetailRequest("-1", topicId);
		}
		RequestManager.sendRequest(getApplicationContext(), getTopicDetailRequest, requestHandler.obtainMessage(4));
	}

	/**
	 * 发送评论
	 * 
	 * @param replayContent
	 *            评论内容
	 */
	private void sendReplayMsg(String replayContent) {
		sending = true;
		createReplayRequest = new CreateReplayRequest(getApplicationContext(), application.getMe(), replayMsg.toUserId, replayMsg.topicUserId, replayMsg.topicId, replayMsg.relatedPostId, replayContent, "", isAnonymous, replayMsg.foors);
		// Message 3 sends the result to handler case 3, which clears sending.
		RequestManager.sendRequest(getApplicationContext(), createReplayRequest, requestHandler.obtainMessage(3));
	}

	/**
	 * 获取列表
	 * 
	 * @param clean
	 *            true 清空现有列表，为初始化列表 false 不清空原始列表
	 */
	private void getReplayList(boolean clean) {
		// Cleared only in handler case 0, after the page result arrives.
		gettingdata = true;
		if (clean) {
			// A clean load restarts at page 1 and empties the list right away, so the view is
			// blank until the new page arrives.
			pageIndex = 1;
			synchronized (replayList) {
				replayList.clear();
			}
			adapter.notifyDataSetChanged();
		}
		// Reset on every request, so a clean refresh after the last page makes paging possible
		// again.
		noMorePages = false;
		getReplayListRequest = new GetReplayListRequest(getApplicationContext(), topicInfo.topicId);
		getReplayListRequest.setPageIndex(pageIndex);
		RequestManager.sendRequest(getApplicationContext(), getReplayListRequest, requestHandler.obtainMessage(0));
	}

	/**
	 * 下拉刷新数据
	 */
	private void refashData() {
		// A reload asked for while a page request is pending is dropped with a "wait" toast and
		// not queued.
		if (!gettingdata) {
			getReplayList(true);
		}
		else {
			Toast.makeText(getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onStartRefreshing() {
		refashData();
	}

	@Override
	public void onLoadMore() {
		// At the end of the list, load-more does nothing and shows no message; while a request is
		// pending it shows a "wait" toast.
		adapter.notifyDataSetChanged();
		if (!gettingdata) {
			if (!noMorePages) {
				getReplayList(false);
			}
		}
		else {
			Toast.makeText(getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAdapterClickListener(int type, String userId, int po_index) {
		switch (type) {
		// 点赞
		case 0: {
			if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
				if (!liking) {
					liking = true;
					// The server decides whether this is a like or an unlike; handler case 1
					// updates the count from its result code.
					likeRequest = new LikeRequest(application.getMe().uid, application.getMe().name, topicInfo.topicId, topicInfo.publicher.uid, topicInfo.content);
					RequestManager.sendRequest(getApplicationContext(), likeRequest, requestHandler.obtainMessage(1));
				}
				else {
					showToastMessages(getString(R.string.wait));
				}
			}
			else {
				Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		// 回复楼主
		case 1: {
			if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
				// An anonymous topic shows a generic host label in the hint instead of the
				// publisher's name.
				if (topicInfo.isAnonymous) {
					myEditTextView.setHintText(getString(R.string.createReplaty) + " " + getString(R.string.louzhu));
				}
				else {
					myEditTextView.setHintText(getString(R.string.createReplaty) + " " + topicInfo.publicher.name);
				}
				replayMsg.foors = "0";
				// Replying to the host uses the topic id itself as relatedPostId, with foors "0".
				replayMsg.relatedPostId = topicInfo.topicId;
				replayMsg.topicId = topicInfo.topicId;
				replayMsg.topicUserId = topicInfo.publicher.uid;
				replayMsg.toUserId = topicInfo.publicher.uid;
			}
			else {
				Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		// 点击头像
		case 2: {
			if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
				// The user's own avatar opens their own profile screen; any other avatar opens the
				// friend profile with that userId.
				if (userId.equals(application.getMe().uid)) {
					Intent intent = new Intent(getApplicationContext(), MySocialProfileActivity.class);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(getApplicationContext(), FriendSocialProfileActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
				}
			}
			else {
				Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		// 查看大图
		case 3:
		{
			// The topic's picture string is wrapped in a MyExperienceInfo so the experience detail
			// screen can show it with the large-picture URL and the tapped po_index; nothing opens
			// when the string is empty.
			MyExperienceInfo experienceInfo = new MyExperienceInfo();
			experienceInfo.experiencePic = topicInfo.topicPicString;

			if (!TextUtils.isEmpty(experienceInfo.experiencePic)) {
				Intent intent = new Intent(getApplicationContext(), MyExeprienceDetailActivity.class);
				intent.putExtra("MyExperienceInfo", experienceInfo);
				intent.putExtra("title", getString(R.string.realpic_detail));
				intent.putExtra("url", HttpRequest.topicPic_large);
				intent.putExtra("po_index", po_index);
				startActivity(intent);
			}
		}
		break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expand: {
			// Reporting takes two steps: confirm in ReportFirstDialog, then, if signed in, pick a
			// reason in ReportTopicDialog, which calls back onReportTopicDialogClick.
			final ReportFirstDialog reportFirstDialog = new ReportFirstDialog(this);
			reportFirstDialog.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportFirstDialog.dismiss();
					if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
						new ReportTopicDialog(TopicDetailActivity.this, TopicDetailActivity.this, 0);
					}
					else {
						Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			break;
		}
		}
	}

	@Override
	public void onReportTopicDialogClick(String reasonId, String reason) {
		LogX.e("onReportTopicDialogClick==>", String.valueOf(reasonId));
		// A second reason chosen while a report is pending is ignored without a message.
		if (!reporting) {
			reporting = true;
			loading.setVisibility(View.VISIBLE);
			loading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));
			reportTopicRequest = new ReportTopicRequest(application.getMe().uid, topicInfo.topicId, reasonId, reason, "");
			RequestManager.sendRequest(getApplicationContext(), reportTopicRequest, requestHandler.obtainMessage(2));
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.prinovik.action.refashTopicDetaillist".equals(intent.getAction())) {
				// Reloads the replies from page 1 unless a page request is pending.
				refashData();
			}
			if ("com.prinovik.action.usermsgrefash".equals(intent.getAction())) {
				// When the topic publisher is the current user, the publisher is replaced by the
				// current user object so the header shows the updated profile.
				if (topicInfo.publicher.uid.equals(application.getMe().uid)) {
					topicInfo.publicher = application.getMe();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void singleNewData(String data, boolean isAnonymous) {
	}

	@Override
	public void SelecteEditTextCallBack(String data, boolean isAnonymous) {
		LogX.e("发送信息x==>", data);
		LogX.e("isAnonymous", String.valueOf(isAnonymous));
		replayContent = data;
		this.isAnonymous = isAnonymous;
		// The anonymous toggle is shown only while the editor holds text.
		if (data != null && !TextUtils.isEmpty(data)) {
			myEditTextView.setAnonymousVIsible(true);
		}
		else {
			myEditTextView.setAnonymousVIsible(false);
		}
	}

	@Override
	public void userClickEditor() {
		// Tapping the editor while signed out opens the login screen; a signed-in tap does nothing
		// here.
		if (application.getMe().uid == null || TextUtils.isEmpty(application.getMe().uid)) {
			Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void deleteEditorString() {
	}

	/**
	 * Created with the default constructor on the activity's thread, so every result is handled on
	 * the UI thread. Each case treats HTTP 200 by reading the request's result code, shows a toast
	 * for 500 and 80002, and says nothing for other HTTP codes.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			// 获取评论列表
			case 0:
				if (listView != null) {
					// Runs for every page result, so pull-to-refresh stops and the progress dialog
					// from the detail load closes even when the request fails.
					listView.onRefreshComplete();
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (httpCode == 200) {
					int code = getReplayListRequest.getResultCode();
					if (code == 0) {
						// Paging advances only on code 0: page 1 succeeds, pageIndex becomes 2,
						// and the next load-more asks for page 2.
						pageIndex++;
						List<ReplayInfo> dataInfos = getReplayListRequest.getReplayInfos();
						// The server's total count goes to the adapter and the list view, along
						// with the appended items.
						adapter.setCommentarycount(getReplayListRequest.getMaxCount());
						listView.setMaxCount(getReplayListRequest.getMaxCount());
						if (dataInfos != null && dataInfos.size() > 0) {
							synchronized (replayList) {
								replayList.addAll(dataInfos);
							}
						}
					}
					else if (code == 2) {
						// Code 2 marks the end of the list. onLoadMore then stops asking until a
						// clean refresh clears noMorePages.
						noMorePages = true;
					}
					adapter.notifyDataSetChanged();
				}
				else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				}
				else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared for every outcome, including HTTP codes this switch does not name.
				gettingdata = false;
				break;

			// 进行点赞操作
			case 1:
				if (httpCode == 200) {
					int code = likeRequest.getResultCode();
					// Code 0 means the like was added: the count goes up by 1 and likeStatus
					// becomes 1. Code 8 means it was removed: the count goes down by 1 and is
					// clamped at 0, so a count of 0 with code 8 stays 0. Both codes broadcast a
					// topic list refresh.
					if (code == 0) {
						sendBroadcast(new Intent("com.prinovik.action.refashTopiclist"));
						topicInfo.likeCount++;
						topicInfo.likeStatus = 1;
						adapter.notifyDataSetChanged();
					}
					else if (code == 8) {
						sendBroadcast(new Intent("com.prinovik.action.refashTopiclist"));
						topicInfo.likeCount--;
						if (topicInfo.likeCount < 0) {
							topicInfo.likeCount = 0;
						}
						topicInfo.likeStatus = 0;
						adapter.notifyDataSetChanged();
					}
					else {
						showToastMessages(getString(R.string.dianzan));
					}
				}
				else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				}
				else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				liking = false;
				break;

			// 进行举报操作
			case 2:
				// The indicator is hidden before the result is checked, so it goes away on failure
				// too.
				loading.setVisibility(View.GONE);
				loading.clearAnimation();
				if (httpCode == 200) {
					int code = reportTopicRequest.getResultCode();
					if (code == 0) {
						showToastMessages(getString(R.string.jubao));
					}
					else {
						showToastMessages(getString(R.string.jubao_bad));
					}
				}
				else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				}
				else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				reporting = false;
				break;

			// 回复评论处理
			case 3:
				loading.setVisibility(View.GONE);
				loading.clearAnimation();
				if (httpCode == 200) {
					int code = createReplayRequest.getResultCode();
					if (code == 0) {
						sendBroadcast(new Intent("com.prinovik.action.refashTopiclist"));
						// On success the list reloads from page 1 and the local reply count goes
						// up by 1. If a page request is pending, refashData only shows a "wait"
						// toast and the new reply appears on the next refresh.
						refashData();
						topicInfo.replayCount++;
						adapter.notifyDataSetChanged();
						myEditTextView.cleanInput();
					}
					else if (code == 4) {
						showToastMessages(getString(R.string.replay_bad));
					}
				}
				else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				}
				else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared for every outcome, so the user can send again after a failure.
				sending = false;
				break;

			// 获取话题详细
			case 4:
				if (httpCode == 200) {
					int code = getTopicDetailRequest.getResultCode();
					if (code == 0) {
						// The progress dialog stays up on success and closes when the first reply
						// page returns to case 0.
						topicInfo = getTopicDetailRequest.getTopicInfo();
						if (topicInfo != null) {
							myEditTextView.setVisibility(View.VISIBLE);
							listView.setonRefreshListener(TopicDetailActivity.this);
							listView.setCacheColorHint(0);
							// The list and adapter are built here, so later row taps and page
							// loads depend on this branch having run.
							replayList = new ArrayList<ReplayInfo>();
							adapter = new TopicDetailAdapter(getApplicationContext(), application, replayList);
							adapter.setOnAdapterClickListener(TopicDetailActivity.this);
							listView.setAdapter(adapter);
							adapter.setTopicInfo(topicInfo);
							adapter.notifyDataSetChanged();
							refashData();
							if (topicInfo.isAnonymous) {
								myEditTextView.setHintText(getString(R.string.createReplaty) + " " + getString(R.string.louzhu));
							}
							else {
								myEditTextView.setHintText(getString(R.string.createReplaty) + " " + topicInfo.publicher.name);
							}
							// The default reply target is the topic publisher, matching what the
							// reply-to-host button sets.
							replayMsg.foors = "0";
							replayMsg.relatedPostId = topicInfo.topicId;
							replayMsg.topicId = topicInfo.topicId;
							replayMsg.topicUserId = topicInfo.publicher.uid;
							replayMsg.toUserId = topicInfo.publicher.uid;
							// The report button is hidden on the user's own topic and shown on
							// everyone else's.
							if (topicInfo.publicher.uid.equals(application.getMe().uid)) {
								findViewById(R.id.expand).setVisibility(View.INVISIBLE);
							}
							else {
								findViewById(R.id.expand).setVisibility(View.VISIBLE);
							}
						}
						else {
							// With no topic returned, the dialog closes and the editor and list
							// stay inactive.
							progressDialog.dismiss();
						}
					}
					else {
						progressDialog.dismiss();
					}
				}
				else if (httpCode == 500) {
					progressDialog.dismiss();
					showToastMessages(getString(R.string.server_error));
				}
				else if (httpCode == 80002) {
					progressDialog.dismiss();
					showToastMessages(getString(R.string.network_error));
				}
				break;
			}
		}
	};
}
