/*
 * Shows one page of notices for the chosen tab, fetched from the server, with an unread badge per
 * tab. Switching tabs clears the list and sends a fresh request. Replies for the list, for
 * mark-read and for delete come back to requestHandler under what 1, 2 and 3. Badge counts start
 * from the unread totals passed in and are lowered locally as notices are read or deleted. Each
 * change is broadcast so other screens can refresh their counts, and a refresh broadcast refetches
 * the current tab.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.adapter.NoticeAdapter;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.entity.NoticeTipInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetNoticeMessageRequest;
import com.prinovik.android.lycheepark.http.request.NoticeDeleteRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表：三个标签，0 雇主招聘通知、1 系统通知、2 流程通知，下标与 GetNoticeMessageRequest 的 reqType 相同。
 * Extras: "index" picks the tab (default 0), "noticeTipInfo" gives the unread counts of the tabs.
 * Tapping an unread notice marks it read on the server (setNoticeStatus, type "0"); a long press
 * deletes it (type "1").
 */
public class NoticeListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The index in this array is the tab number, which also serves as reqType and as the index
	 * into counts and countViews.
	 */
	private static final int[] TAB_IDS = { R.id.job_opportunity, R.id.sys_notice, R.id.notice_progress };

	private MyApplication application;
	private ListView notice_list;
	private TextView empty_bg;
	private TextView[] countViews;// 各标签的未读数
	/**
	 * Unread count per tab, in the same order as TAB_IDS.
	 */
	private int[] counts = new int[3];
	private NoticeAdapter adapter;
	private List<NoticeInfo> noticeList;
	private NoticeTipInfo noticeTipInfo;
	/**
	 * The newest list request; replies from any older one fail the identity check in
	 * requestHandler.
	 */
	private GetNoticeMessageRequest getNoticeMessageRequest;
	private HoneyBeeProgressDialog progressDialog;
	private MyReceiver receiver;
	private int reqType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		reqType = getIntent().getIntExtra("index", 0);
		// An out-of-range index, such as 5 or -1, falls back to the first tab.
		if (reqType < 0 || reqType > 2) {
			reqType = 0;
		}
		noticeTipInfo = (NoticeTipInfo) getIntent().getSerializableExtra("noticeTipInfo");
		initView();

		// Registered before the first load and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.NoticeList.refash");
		receiver = new MyReceiver();
		registerReceiver(receiver, filter);

		// Runs after initView, which builds the adapter and list that selectTab clears.
		selectTab(reqType);
	}

	private void initView() {
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		countViews = new TextView[] { (TextView) findViewById(R.id.job_count),
				(TextView) findViewById(R.id.sys_count), (TextView) findViewById(R.id.progress_count) };
		empty_bg = (TextView) findViewById(R.id.empty_bg);
		empty_bg.setVisibility(View.GONE);
		notice_list = (ListView) findViewById(R.id.notice_list);
		noticeList = new ArrayList<NoticeInfo>();
		adapter = new NoticeAdapter(getApplicationContext(), noticeList);
		notice_list.setAdapter(adapter);
		notice_list.setOnItemClickListener(this);
		notice_list.setOnItemLongClickListener(this);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		// Without noticeTipInfo every count stays 0, and all badges start hidden.
		if (noticeTipInfo != null) {
			counts[0] = toInt(noticeTipInfo.jobnotice);
			// notice 已含系统通知数（见 GetNoticeRequest）
			counts[1] = toInt(noticeTipInfo.notice);
			counts[2] = toInt(noticeTipInfo.processNotice);
		}
		for (int i = 0; i < counts.length; i++) {
			showCount(i);
		}
	}

	private int toInt(String count) {
		try {
			// Null, blank or non-numeric text gives 0; for example " 3 " gives 3 and "x" gives 0.
			return Integer.valueOf(count.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private void showCount(int type) {
		// A zero or negative count hides the badge.
		if (counts[type] > 0) {
			countViews[type].setText(counts[type] + "");
			countViews[type].setVisibility(View.VISIBLE);
		} else {
			countViews[type].setVisibility(View.GONE);
		}
	}

	/**
	 * 切换标签：标签文字变色，清空列表后重新加载
	 */
	private void selectTab(int type) {
		reqType = type;
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
					i == type ? R.color.app_title_bg_color : R.color.table_textcolor));
		}
		// Rows of the tab just left are removed at once instead of waiting for the reply.
		noticeList.clear();
		adapter.notifyDataSetChanged();
		empty_bg.setVisibility(View.GONE);
		sendGetNoticeRequest();
	}

	private void sendGetNoticeRequest() {
		getNoticeMessageRequest = new GetNoticeMessageRequest(getApplicationContext(), reqType,
				application.getMe().uid);
		// Always page 1; no further pages are requested here.
		getNoticeMessageRequest.setPageIndex(1);
		// show() is skipped when the dialog is already up, for example on a refresh during a load.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// The request rides in msg.obj, so a reply for a tab left meanwhile is dropped.
		RequestManager.sendRequest(getApplicationContext(), getNoticeMessageRequest,
				requestHandler.obtainMessage(1, getNoticeMessageRequest));
	}

	/**
	 * 标记为已读
	 */
	private void sendNoticeReadRequest(String noticeId) {
		// Uses the same request class as delete. Type "0" marks the notice read, and what 2 routes
		// its reply to the read branch.
		NoticeDeleteRequest noticeDeleteRequest = new NoticeDeleteRequest(application.getMe().uid,
				noticeId, "0");
		RequestManager.sendRequest(getApplicationContext(), noticeDeleteRequest,
				requestHandler.obtainMessage(2, noticeDeleteRequest));
	}

	/**
	 * 删除通知
	 */
	private void sendNoticeDeleteRequest(String noticeId) {
		NoticeDeleteRequest noticeDeleteRequest = new NoticeDeleteRequest(application.getMe().uid,
				noticeId, "1");
		RequestManager.sendRequest(getApplicationContext(), noticeDeleteRequest,
				requestHandler.obtainMessage(3, noticeDeleteRequest));
	}

	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A bundle without httpCode reads as 0, which matches no branch below.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (msg.obj != getNoticeMessageRequest) {
					break;
				}
				// The dialog closes for every reply to the current request, whatever its httpCode.
				progressDialog.dismiss();
				if (httpCode == 200) {
					// Cleared even when the result code is nonzero, so a failed result shows the
					// tab's empty text.
					noticeList.clear();
					if (getNoticeMessageRequest.getResultCode() == 0) {
						List<NoticeInfo> data = getNoticeMessageRequest.getNoticeData();
						if (data != null) {
							noticeList.addAll(data);
						}
					}
					adapter.notifyDataSetChanged();
					if (noticeList.size() == 0) {
						// Tab 0 uses no_jobnotice, tab 1 no_sysnotice and tab 2 no_data.
						empty_bg.setText(reqType == 0 ? R.string.no_jobnotice
								: reqType == 1 ? R.string.no_sysnotice : R.string.no_data);
						empty_bg.setVisibility(View.VISIBLE);
					} else {
						empty_bg.setVisibility(View.GONE);
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80001) {
					showToastMessages(getString(R.string.json_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				break;
			case 2:
				NoticeDeleteRequest request = (NoticeDeleteRequest) msg.obj;
				if (httpCode == 200 && request.getResultCode() == 0) {
					for (NoticeInfo info : noticeList) {
						// Only a row that is still unread is counted, so a second reply for the
						// same notice does not lower the badge again. The count lowered is that of
						// the tab open when the reply arrives.
						if (request.getNoticeId().equals(info.noticeId) && info.status == 0) {
							info.status = 1;
							counts[reqType]--;
							showCount(reqType);
						}
					}
					adapter.notifyDataSetChanged();
					// 通知首页刷新未读数
					sendBroadcast(new Intent(AppConfig.ACTION_MESSAGE_Notice));
				}
				break;
			case 3:
				NoticeDeleteRequest deleteRequest = (NoticeDeleteRequest) msg.obj;
				if (httpCode == 200 && deleteRequest.getResultCode() == 0) {
					// Walking backwards keeps remove(i) from shifting a row not yet checked.
					// Deleting an unread row also lowers the badge.
					for (int i = noticeList.size() - 1; i >= 0; i--) {
						NoticeInfo info = noticeList.get(i);
						if (deleteRequest.getNoticeId().equals(info.noticeId)) {
							if (info.status == 0) {
								counts[reqType]--;
								showCount(reqType);
							}
							noticeList.remove(i);
						}
					}
					adapter.notifyDataSetChanged();
					if (noticeList.size() == 0) {
						empty_bg.setText(reqType == 0 ? R.string.no_jobnotice
								: reqType == 1 ? R.string.no_sysnotice : R.string.no_data);
						empty_bg.setVisibility(View.VISIBLE);
					}
					sendBroadcast(new Intent(AppConfig.ACTION_MESSAGE_Notice));
				} else if (httpCode == 200) {
					showToastMessages(getString(R.string.op_err));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Tapping the tab already shown does nothing.
			if (v.getId() == TAB_IDS[i] && i != reqType) {
				selectTab(i);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NoticeInfo info = (NoticeInfo) adapter.getItem(position);
		// The read request goes out only for an unread notice with an id. Its row turns read when
		// the reply arrives, not here.
		if (info.status == 0 && !TextUtils.isEmpty(info.noticeId)) {
			sendNoticeReadRequest(info.noticeId);
		}
		Intent intent = null;
		if (reqType == 0 && !TextUtils.isEmpty(info.jobId)) {// 招聘通知：打开职位详情
			JobMessageInfo jobMessageInfo = new JobMessageInfo();
			jobMessageInfo.jobId = info.jobId;
			if (info.companyId != null) {
				jobMessageInfo.companyId = info.companyId;
			}
			intent = new Intent(getApplicationContext(), JobDetailActivity.class);
			intent.putExtra("jobMessageInfo", jobMessageInfo);
		} else if (reqType == 2) {// 流程通知：打开申请进度
			intent = new Intent(getApplicationContext(), JobApplyProgressActivity.class);
			intent.putExtra("noticeInfos", info);
		}
		// No screen opens for tab 1, or for tab 0 without a jobId.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		NoticeInfo info = (NoticeInfo) adapter.getItem(position);
		if (!TextUtils.isEmpty(info.noticeId)) {
			sendNoticeDeleteRequest(info.noticeId);
		}
		// Returning true consumes the long press, so onItemClick does not also run for it.
		return true;
	}

	// 申请进度页确认或取消后刷新列表
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action.NoticeList.refash".equals(intent.getAction())) {
				// Refetches the current tab without clearing it first, so the rows stay until the
				// reply replaces them.
				sendGetNoticeRequest();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed so it does not outlive the finished screen.
		unregisterReceiver(receiver);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
