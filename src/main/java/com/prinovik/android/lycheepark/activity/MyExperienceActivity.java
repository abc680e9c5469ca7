/*
 * Lists the signed-in user's experience entries and lets the user add, delete, refresh and open
 * them. Loads go through sendGetExperienceListRequest and deletions through sendRemoveRequest;
 * both pass the request to RequestManager with a message from requesHandler, what 1 for a load and
 * what 2 for a deletion, and the handler reads the result from the request object kept in a field.
 * The getting and sending flags mark a request in flight and block a second load or a delete while
 * one runs. A successful deletion updates the stored user info and reloads the list, and rows with
 * pictures open MyExeprienceDetailActivity.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prinovik.android.lycheepark.adapter.MyExperienceAdapter;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetExperienceListRequest;
import com.prinovik.android.lycheepark.http.request.RemExperienceRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的简历
 */
public class MyExperienceActivity extends BaseActivity implements View.OnClickListener,
		MyExperienceAdapter.OnDeleteExperienceListener, AdapterView.OnItemClickListener, MyListView.OnRefreshListener {

	private MyListView mPullRefreshListView;
	private MyApplication application;
	private MyExperienceAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter is
	 * notified after each change.
	 */
	private List<MyExperienceInfo> experienceInfos;
	private HoneyBeeProgressDialog progressDialog;
	/**
	 * Kept in a field so the handler can read the parsed result once the response message arrives;
	 * each send replaces it.
	 */
	private GetExperienceListRequest getExperienceListRequest;
	private RemExperienceRequest remExperienceRequest;
	/**
	 * Set when a load is sent and cleared in the what 1 branch; it blocks new loads and deletes.
	 */
	private boolean getting = false;// 正在获取实践列表
	private boolean sending = false;// 正在发送请求
	private LinearLayout empty_bg;// 空列表背景
	private ImageView smloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myexperience_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
	}

	private void initView() {
		empty_bg = (LinearLayout) findViewById(R.id.empty_bg);
		empty_bg.setVisibility(View.GONE);
		mPullRefreshListView = (MyListView) findViewById(R.id.myExperience_list);
		mPullRefreshListView.setonRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(this);
		experienceInfos = new ArrayList<MyExperienceInfo>();
		adapter = new MyExperienceAdapter(getApplicationContext(), experienceInfos, true);
		adapter.setOnDeleteExperienceListener(this);
		mPullRefreshListView.setAdapter(adapter);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		// Shown before the first load and dismissed in the what 1 branch of requesHandler.
		progressDialog.show();

		smloading = (ImageView) findViewById(R.id.smloading);
		smloading.setVisibility(View.GONE);
		sendGetExperienceListRequest();
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_experience:
		case R.id.add_exp:
			Intent intent = new Intent(getApplicationContext(), AddExperienceActivity.class);
			// Request code 1 is matched in onActivityResult to reload after an entry is added.
			startActivityForResult(intent, 1);// 由添加实践进行刷新
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1 reloads; while a load is running a wait message is
		// shown instead of starting another.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				if (!getting) {
					progressDialog.show();
					sendGetExperienceListRequest();
				} else {
					showToastMessages(getString(R.string.wait));
				}
				break;
			}
		}
	}

	/**
	 * 请求获取实践信息
	 */
	private void sendGetExperienceListRequest() {
		getting = true;
		// The current user's uid is passed for both arguments.
		getExperienceListRequest = new GetExperienceListRequest(getApplicationContext(), application.getMe().uid,
				application.getMe().uid);
		RequestManager.sendRequest(getApplicationContext(), getExperienceListRequest, requesHandler.obtainMessage(1));
	}

	/**
	 * 请求删除实践信息
	 */
	private void sendRemoveRequest(String experienceId) {
		sending = true;
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));// 加载动画
		remExperienceRequest = new RemExperienceRequest(application.getMe().uid, experienceId);
		// The reply arrives as message 2, which hides the small spinner started above.
		RequestManager.sendRequest(getApplicationContext(), remExperienceRequest, requesHandler.obtainMessage(2));
	}

	/** 处理请求的handler */
	private Handler requesHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Status is read from the message data: 200 is handled as a reply, 500 and 80002 show
			// error toasts, and any other value shows nothing.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				// Ends the pull-to-refresh state whatever the outcome.
				if (mPullRefreshListView != null)
					mPullRefreshListView.onRefreshComplete();
				// 获取简历信息
				progressDialog.dismiss();
				if (httpCode == 200) {
					// The list is cleared on every 200 reply before the result code is checked, so
					// a nonzero result code leaves it empty.
					experienceInfos.clear();
					int resultCode = getExperienceListRequest.getResultCode();
					if (resultCode == 0) {// 成功
						List<MyExperienceInfo> list = getExperienceListRequest.getExperience();
						if (list != null && list.size() > 0) {
							experienceInfos.addAll(list);
						}
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {// 服务器异常
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {// 网络异常
					showToastMessages(getString(R.string.network_error));
				}
				// The empty background follows the list size even after an error, so a failed
				// first load shows it while a failed reload keeps the old rows.
				if (experienceInfos.size() > 0) {// 更新视图
					empty_bg.setVisibility(View.GONE);
				} else {
					empty_bg.setVisibility(View.VISIBLE);
				}
				getting = false;
				break;

			case 2:// 删除实践信息
				smloading.setVisibility(View.GONE);
				smloading.clearAnimation();
				if (httpCode == 200) {
					int resultCode = remExperienceRequest.getResultCode();
					if (resultCode == 0) {
						Toast.makeText(MyExperienceActivity.this, R.string.del_ok, Toast.LENGTH_SHORT).show();
						UserInfo userInfo = application.getMe();
						// The cached entry count drops by one and is saved, and the broadcast
						// tells other screens to refresh the user's details.
						userInfo.experienceCount--;
						SharedPrefUtil.setUserInfo(getApplicationContext(), userInfo);
						sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));// 我的信息有变刷新
						progressDialog.show();
						// Reloads the list from the server rather than removing the row locally.
						sendGetExperienceListRequest();//重新获取简历列表
					} else {
						showToastMessages(getString(R.string.del_bad));
					}
				} else if (httpCode == 500) {// 服务器异常
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {// 网络异常
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared for every reply, success or not, so deletes are allowed again.
				sending = false;
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDeleteExperienceListener(final int position, final String jobId) {
		LogX.e("remove", "" + position);
		final AlertDialog myAlertDialog = new AlertDialog(this);
		myAlertDialog.setMessage(R.string.point_delexperience);
		myAlertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				// Blocked while a load or another delete runs, since a load clears and refills the
				// list that position indexes.
				if (!getting && !sending) {
					sendRemoveRequest(experienceInfos.get(position).experienceId);
				} else {
					showToastMessages(getString(R.string.wait));
				}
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is one more than the list index, so row 1 opens entry 0; entries with
		// empty experiencePic open nothing.
		if (!TextUtils.isEmpty(experienceInfos.get(position - 1).experiencePic)) {
			Intent intent = new Intent(getApplicationContext(), MyExeprienceDetailActivity.class);
			intent.putExtra("MyExperienceInfo", experienceInfos.get(position - 1));
			intent.putExtra("title", getString(R.string.experience_detail));
			// Only the picture base url is passed; the detail screen appends each picture name and
			// starts at page 0.
			intent.putExtra("url", HttpRequest.PIC_DOWNLOAD_PATH2);
			startActivity(intent);
		}
	}

	@Override
	public void onStartRefreshing() {
		// Pull-to-refresh reloads without the progress dialog; if a load is already running, that
		// load's reply ends the refresh state.
		if (!getting) {
			sendGetExperienceListRequest();
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	@Override
	public void onLoadMore() {

	}

}
