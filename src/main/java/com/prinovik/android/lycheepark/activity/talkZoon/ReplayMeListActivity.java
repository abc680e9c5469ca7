package com.prinovik.android.lycheepark.activity.talkZoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayMsg;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayNoticeInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.request.CreateReplayRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.DeleteReplayRequet;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetReplayMeRequest;
import com.prinovik.android.lycheepark.adapter.ReplayNoticeAdapter;
import com.prinovik.android.lycheepark.adapter.ReplayNoticeAdapter.OnAdapterClickListener;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.listView.SwipeMenu;
import com.prinovik.android.lycheepark.listView.SwipeMenuCreator;
import com.prinovik.android.lycheepark.listView.SwipeMenuItem;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView.OnMenuItemClickListener;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.ui.MyEmojiEditTextView;
import com.prinovik.android.lycheepark.ui.MyEmojiEditTextView.OnMySelecteEditTextCallBack;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟我相关
 * 
 * @ClassName: ReplayMeListActivity
 * 
 */
public class ReplayMeListActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener, OnMySelecteEditTextCallBack {

	private SwipeMenuListView relpay_list; // 回复信息列表
	private ReplayNoticeAdapter adapter;
	private List<ReplayNoticeInfo> replayList;

	private GetReplayMeRequest getReplayMeRequest;
	private HoneyBeeProgressDialog progressDialog;
	private CreateReplayRequest createReplayRequest;
	private ImageView smLoadingView;
	private TextView empty_bg;
	private int deleteIndex;
	private DeleteReplayRequet deleteReplayRequet;
	private boolean deleteing = false;
	private boolean getting = false;
	private boolean sending = false;
	private MyApplication application;

	private String deleteType; // 是否是删除全部

	private MyEmojiEditTextView myEditTextView;

	private ReplayMsg replayMsg = new ReplayMsg();
	private String replayContent;
	private boolean isAnonymous = false;

	private ImageView loading; // 发表按钮loading

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replayme_layout);
		application = (MyApplication) this.getApplication();
		application.addActivity(this);
		initView();
	}

	private void initView() {

		loading = (ImageView) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		empty_bg = (TextView) findViewById(R.id.empty_bg);

		smLoadingView = (ImageView) findViewById(R.id.loading);
		smLoadingView.setVisibility(View.GONE);
		relpay_list = (SwipeMenuListView) findViewById(R.id.relpay_list);
		relpay_list.setDivider(getResources().getDrawable(
				R.drawable.com_bg_transparent_bg));
		relpay_list.setCacheColorHint(0); // 设置cacheColorHint为transparent ，防止拖动背景为黑色
		relpay_list.setSelector(R.drawable.com_transparentbutton_selector);
		relpay_list.setOnItemClickListener(this);
		replayList = new ArrayList<ReplayNoticeInfo>(); // 发表的评论消息

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(R.drawable.com_item_delete_bg);
				deleteItem.setWidth(Util.dip2px(getApplicationContext(), 90));
				deleteItem
						.setIcon(R.drawable.com_navbar_delete_white_selector);
				menu.addMenuItem(deleteItem);
			}
		};

		relpay_list.setMenuCreator(creator);

		relpay_list
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						switch (index) {
						case 0:
							LogX.e("ReplayMeListActivity=>" + position, "<="
									+ index);
							// 删除
							if (!deleteing) {
								deleteIndex = position;
								deleteType = "0";
								deleteReplayRequest(replayList.get(position).id);
							} else {
								showToastMessages(
										getString(R.string.wait));
							}
							break;
						}

						return false;

					}
				});

		adapter = new ReplayNoticeAdapter(getApplicationContext(), replayList);

		adapter.setOnAdapterClickListener(new OnAdapterClickListener() {

			@Override
			public void onAdapterClick(TopicInfo topicInfo) {
				Intent intent = new Intent(getApplicationContext(),
						TopicDetailActivity.class);
				intent.putExtra("topicId", topicInfo.topicId);
				startActivity(intent);
			}

			@Override
			public void findMessage(UserInfo userInfo) {
				Intent intent = new Intent(getApplicationContext(),
						FriendSocialProfileActivity.class);
				intent.putExtra("userId", userInfo.uid);
				startActivity(intent);
			}
		});
		relpay_list.setAdapter(adapter);

		myEditTextView = (MyEmojiEditTextView) findViewById(R.id.myEditTextView);
		myEditTextView.setOnMySelecteEditTextCallBack(this);

		myEditTextView.setSendListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogX.e("发送信息", "发送信息");
				if (TextUtils.isEmpty(replayMsg.toUserId)) {
					showToastMessages(
							getString(R.string.reply_class));
				} else if (replayContent == null
						|| TextUtils.isEmpty(replayContent.trim())) {
					showToastMessages(getString(R.string.empty_data));
				} else {
					// 判断是否在请求中
					if (!sending) {
						sendReplayMsg(replayContent.trim());
					} else {
						showToastMessages(getString(R.string.wait));
					}
				}
			}
		});

		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);

		// 获取我相关的评论列表
		getReplayList();

		myEditTextView.setVisibility(View.GONE);
	}

	/**
	 * 发送信息
	 * 
	 * @Title: sendReplayMsg
	 * 
	 * @return void 返回类型
	 */
	private void sendReplayMsg(String replayContent) {

		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));

		sending = true;
		createReplayRequest = new CreateReplayRequest(getApplicationContext(),
				application.getMe(), replayMsg.toUserId, replayMsg.topicUserId,
				replayMsg.topicId, replayMsg.relatedPostId, replayContent, "",
				isAnonymous, replayMsg.foors);

		RequestManager.sendRequest(getApplicationContext(),
				createReplayRequest, requestHandler.obtainMessage(2));
	}

	/**
	 * 获取评论信息
	 * 
	 * @Title: getReplayList
	 * 
	 * @return void 返回类型
	 */
	private void getReplayList() {
		getting = true;
		progressDialog.show();
		getReplayMeRequest = new GetReplayMeRequest(getApplicationContext(),
				application.getMe().uid);
		RequestManager.sendRequest(getApplicationContext(), getReplayMeRequest,
				requestHandler.obtainMessage(0));
	}

	/**
	 * 删除回复信息
	 * 
	 * @Title: deleteReplayRequest
	 * 
	 * @return void 返回类型
	 */
	private void deleteReplayRequest(String replayId) {
		deleteing = true;
		smLoadingView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));
		smLoadingView.setVisibility(View.VISIBLE);
		deleteReplayRequet = new DeleteReplayRequet(
				application.getMe().uid, replayId,deleteType);
		RequestManager.sendRequest(getApplicationContext(),
				deleteReplayRequet, requestHandler.obtainMessage(1));
	}

	/**
	 * http请求回调
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				// 获取我相关的评论消息
				progressDialog.dismiss();
				if (httpCode == 200) {
					replayList.clear();
					int code = getReplayMeRequest.getResultCode();
					if (code == 0) {
						List<ReplayNoticeInfo> dataList = getReplayMeRequest
								.getReplayList();
						if (dataList != null && dataList.size() > 0) {
							replayList.addAll(dataList);
						}
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(), R.string.server_error,Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(), R.string.network_error,Toast.LENGTH_SHORT).show();
				}
				if (replayList.size() > 0) {
					empty_bg.setVisibility(View.GONE);
					findViewById(R.id.clean_btn).setVisibility(View.VISIBLE);
				} else {
					empty_bg.setVisibility(View.VISIBLE);
					findViewById(R.id.clean_btn).setVisibility(View.GONE);
				}
				getting = false;
				break;

			case 1:
				// 删除信息
				smLoadingView.clearAnimation();
				smLoadingView.setVisibility(View.GONE);
				if (httpCode == 200) {
					int code = deleteReplayRequet.getResultCode();
					if (code == 0) {
						synchronized (replayList) {
							if("0".equals(deleteType)){
								replayList.remove(deleteIndex);
							}else{
								replayList.clear();
							}
							
						}

						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), R.string.del_bad,Toast.LENGTH_SHORT).show();
					}
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(), R.string.server_error,Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(), R.string.network_error,Toast.LENGTH_SHORT).show();
				}
				deleteing = false;
				
				if (replayList.size() > 0) {
					empty_bg.setVisibility(View.GONE);
					findViewById(R.id.clean_btn).setVisibility(View.VISIBLE);
				} else {
					empty_bg.setVisibility(View.VISIBLE);
					findViewById(R.id.clean_btn).setVisibility(View.GONE);
				}
				
				myEditTextView.setVisibility(View.GONE);
				
				break;

			case 2:

				loading.setVisibility(View.GONE);
				loading.clearAnimation();
				// 发送消息
				if (httpCode == 200) {
					int code = createReplayRequest.getResultCode();
					if (code == 0) {

						// 提醒我评论的刷新
						sendBroadcast(new Intent(
								"com.prinovik.action.refashTopiclist"));
						showToastMessages(
								getString(R.string.rept_ok));
						myEditTextView.cleanInput();
					} else {
						showToastMessages(
								getString(R.string.rept_bad));
					}
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(), R.string.server_error,Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(), R.string.network_error,Toast.LENGTH_SHORT).show();
				}
				sending = false;
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (!replayList.get(arg2).isnewAnonymous) {

			if (replayList.get(arg2).noticeFlag == 0) {
				myEditTextView.setVisibility(View.GONE);
			} else {
				// 显示回复输入框
				myEditTextView
						.setHintText(getString(R.string.createReplaty)+" "+replayList.get(arg2).from_user.name);
				myEditTextView.setVisibility(View.VISIBLE);
				if (replayList
						.get(arg2)
						.from_user.uid
						.equals(replayList.get(arg2).topicInfo.publicher.uid)) {
					// 楼主
					replayMsg.foors = "0";
				} else {
					// 楼下
					replayMsg.foors = "1";
				}
				replayMsg.relatedPostId = replayList.get(arg2).newPostId;
				replayMsg.topicId = replayList.get(arg2).topicInfo.topicId;
				replayMsg.topicUserId = replayList.get(arg2).topicInfo.publicher.uid;
				replayMsg.toUserId = replayList.get(arg2).from_user.uid;
			}
		} else {

			// 匿名状态
			// 我跟楼主
			if (replayList.get(arg2).isnewAnonymous) {
				myEditTextView.setVisibility(View.GONE);
				showToastMessages(getString(R.string.am_tip));
			} else if (replayList.get(arg2).noticeFlag == 1) {
				// 别人跟我

				myEditTextView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.clean_btn:
			// 删除所有
			final AlertDialog mAlertDialog = new AlertDialog(this);
			mAlertDialog.setMessage(R.string.remove_replay);
			mAlertDialog.setPositiveButton( getString(R.string.btn_ok),new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mAlertDialog.dismiss();
					if (!deleteing) {
						deleteType = "1";
						deleteReplayRequest("-1");
					} else {
						showToastMessages(getString(R.string.wait));
					}
				}
			});
			mAlertDialog.setNegativeButton(getString(R.string.btn_cancel),
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mAlertDialog.dismiss();
						}
					});

			break;

		default:
			break;
		}

	}

	@Override
	public void singleNewData(String data, boolean isAnonymous) {

	}

	@Override
	public void deleteEditorString() {

	}

	@Override
	public void SelecteEditTextCallBack(String data, boolean isAnonymous) {
		LogX.e("发送信息==>", data);
		replayContent = data;
		this.isAnonymous = isAnonymous;

		if (data != null && !TextUtils.isEmpty(data)) {
			// 显示匿名选项
			myEditTextView.setAnonymousVIsible(true);
		} else {
			// 隐藏
			myEditTextView.setAnonymousVIsible(false);
		}
	}

	@Override
	public void userClickEditor() {

	}
}
