/*
 * Shows the user's wage total and paid-wage list, or a separate view for binding a payment account
 * when none is on file. The current user's account field decides which container is visible. A
 * bound account triggers a bind-info request, and its reply fills the total and then always loads
 * the first page of the list. Both requests report to requestHandler, told apart by message what 1
 * and 2. The gettingdata and noMorePages flags gate pull-to-refresh and load-more so only one list
 * request runs at a time. A broadcast with ACTION_MyWageList re-checks the account and updates the
 * views.
 */
package com.prinovik.android.lycheepark.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.adapter.MyWageAdapter;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.entity.ZhiFuBaoInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetPayBindRequest;
import com.prinovik.android.lycheepark.http.request.GetPayListRequest;
import com.prinovik.android.lycheepark.listView.OnLoadListener;
import com.prinovik.android.lycheepark.listView.PullRefreshListView;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

public class MyWageListActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnLoadListener {
	/**
	 * Other screens broadcast this action to make this activity re-check the bound account; the
	 * receiver is registered in onCreate and unregistered in onDestroy.
	 */
	public static final String ACTION_MyWageList = "com.prinovik.action.MyWageListActivity";
	private MyReceiver receiver;
	private MyApplication application;
	private LinearLayout wage_container;
	private LinearLayout bind_container;
	private TextView pay_wage;
	private PullRefreshListView mPullRefreshListView;
	private SwipeMenuListView wageListView;
	private MyWageAdapter adapter;
	private List<JobMessageInfo> wageList;
	private GetPayBindRequest getPayBindRequest;
	private UserInfo userInfo;
	/**
	 * Set only after a successful bind-info reply; while it is null the get-wage button shows a
	 * wait message instead of opening the wage screen.
	 */
	private ZhiFuBaoInfo zhiFuBaoInfo;
	private HoneyBeeProgressDialog progressDialog;
	/**
	 * True from the moment a list request is sent until its reply is handled, which blocks refresh
	 * and load-more in between.
	 */
	private boolean gettingdata = false;
	/**
	 * 1-based page to request next; it advances by one after each successful page.
	 */
	private int pageIndex = 1;
	private GetPayListRequest getPayListRequest;
	private boolean noMorePages = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywagetable_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		// userInfo is read once here, while the receiver calls application.getMe() each time and
		// so sees account changes made after creation.
		userInfo = application.getMe();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_MyWageList);
		receiver = new MyReceiver();
		registerReceiver(receiver, mFilter);
		initView();
	}

	private void initView() {
		wage_container = (LinearLayout) findViewById(R.id.wage_container);
		bind_container = (LinearLayout) findViewById(R.id.bind_container);
		pay_wage = (TextView) findViewById(R.id.pay_wage);
		mPullRefreshListView = (PullRefreshListView) findViewById(R.id.wage_list);
		wageListView = mPullRefreshListView.getContentView();
		wageListView.setDivider(getResources().getDrawable(
				R.drawable.com_bg_transparent_bg));
		wageListView.setCacheColorHint(0);
		wageListView.setSelector(R.drawable.com_transparentbutton_selector);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadMoreListener(this);
		wageList = new ArrayList<JobMessageInfo>();
		adapter = new MyWageAdapter(getApplicationContext(), wageList);
		wageListView.setAdapter(adapter);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		// An empty account or the text "null" counts as unbound; that case sends no request, so
		// the list stays empty until the user pulls to refresh.
		if (TextUtils.isEmpty(userInfo.PaypayAccount)
				|| "null".equals(userInfo.PaypayAccount)) {
			wage_container.setVisibility(View.GONE);
			bind_container.setVisibility(View.VISIBLE);

			((Button) findViewById(R.id.get_wage)).setText(R.string.alipay_intro);
		} else {
			wage_container.setVisibility(View.VISIBLE);
			bind_container.setVisibility(View.GONE);
			((Button) findViewById(R.id.get_wage)).setText(R.string.get_wage);
			// The dialog stays up through both requests and is dismissed only when the list reply
			// arrives.
			progressDialog.show();
			getGetPayBindRequest();
		}

	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_btn:
			Intent intent = new Intent(getApplicationContext(),
					BindZhiFuBaoActivity.class);
			// Request code 1 is matched in onActivityResult to fetch the bind info again when
			// binding succeeds.
			startActivityForResult(intent, 1);
			break;
		case R.id.get_wage:
			if (TextUtils.isEmpty(userInfo.PaypayAccount) || "null".equals(userInfo.PaypayAccount)) {
				intent = new Intent(getApplicationContext(),
						AlipayInfoActivity.class);
				startActivity(intent);
				return;
			}
			// zhiFuBaoInfo stays null until the bind-info reply succeeds, so an early tap only
			// gets a wait toast.
			if (zhiFuBaoInfo == null) {
				showToastMessages(getString(R.string.wait));
				return;
			}
			intent = new Intent(getApplicationContext(),
						GatherWageActivity.class);
				intent.putExtra("zhiFuBaoInfo", zhiFuBaoInfo);
				startActivity(intent);
				break;
		}

	}

	@Override
	public void onRefresh() {
		// A refresh restarts from page 1; while a list request is pending it only shows a wait
		// toast.
		if (!gettingdata)
			sendGetPayListRequest(true);
		else
			showToastMessages(getString(R.string.wait));
	}

	private void getGetPayBindRequest() {
		getPayBindRequest = new GetPayBindRequest(userInfo.uid);
		RequestManager.sendRequest(getApplicationContext(), getPayBindRequest,
				requestHandler.obtainMessage(1));
	}

	private void sendGetPayListRequest(boolean cleandata) {
		gettingdata = true;
		// Every new request clears noMorePages, so a refresh after reaching the end lets load-more
		// fetch pages again.
		noMorePages = false;
		// A clean request resets to page 1 and empties the list before sending, so the list shows
		// nothing until the reply arrives.
		if (cleandata) {
			pageIndex = 1;
			wageList.clear();
			adapter.notifyDataSetChanged();
		}
		getPayListRequest = new GetPayListRequest(getApplicationContext(),
				userInfo.uid, ">2", "0,1", 1);
		getPayListRequest.setPageIndex(pageIndex);
		RequestManager.sendRequest(getApplicationContext(), getPayListRequest,
				requestHandler.obtainMessage(2));
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1 has an effect: it sends the bind-info request again.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1:
				getGetPayBindRequest();
				break;
			default:
				break;
			}
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@SuppressLint("HandlerLeak")
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			// httpCode is read from the message's data bundle; 200 means success, and any code
			// other than 200, 500 or 80002 shows nothing.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					int code = getPayBindRequest.getResultCode();
					if (code == 0) {
						zhiFuBaoInfo = getPayBindRequest.getZhiFuBaoInfo();
						if(TextUtils.isEmpty(zhiFuBaoInfo.TotalPrice)){
							pay_wage.setText("0.00");
						}else{
						pay_wage.setText(zhiFuBaoInfo.TotalPrice);
						}
						wage_container.setVisibility(View.VISIBLE);
						bind_container.setVisibility(View.GONE);
						findViewById(R.id.get_wage).setVisibility(View.VISIBLE);
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}

				// This runs whatever the bind reply was, so the first list page loads even when
				// the bind info failed.
				sendGetPayListRequest(true);
				break;
			case 2:
				// Both the refresh and load-more indicators are ended, whichever one started the
				// request.
				if (mPullRefreshListView != null) {
					mPullRefreshListView.refreshComplete();
					mPullRefreshListView.loadMoreComplete();
				}
				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}

				if (httpCode == 200) {
					int code = getPayListRequest.getResultCode();
					if (code == 0) {
						// Example: after page 1 succeeds, pageIndex becomes 2, so the next
						// load-more asks for page 2 and appends its rows.
						pageIndex++;
						List<JobMessageInfo> dataInfos = getPayListRequest
								.getJobMessage();
						mPullRefreshListView.setTotalCount(getPayListRequest
								.getMaxCount());
						if (dataInfos != null && dataInfos.size() > 0)
							wageList.addAll(dataInfos);
					} else if (code == 2) {
						// Result code 2 marks the end of the list. onLoadMore sends nothing more
						// until a new request resets noMorePages.
						noMorePages = true;
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared after every reply, errors included, so a failed request does not block
				// later refreshes.
				gettingdata = false;
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onLoadMore() {
		adapter.notifyDataSetChanged();
		if (!gettingdata) {
			// Once a reply has marked the end, load-more silently does nothing; the wait toast
			// appears only while a request is pending.
			if (!noMorePages)
				sendGetPayListRequest(false);
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	// 接收广播
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_MyWageList.equals(intent.getAction())) {
				// An empty account or the literal string "null" counts as unbound; a bound account
				// shows the wage views and fetches the bind info again.
				if(!TextUtils.isEmpty(application.getMe().PaypayAccount)
						&& !"null".equals(application.getMe().PaypayAccount)){
					wage_container.setVisibility(View.VISIBLE);
					bind_container.setVisibility(View.GONE);
					findViewById(R.id.get_wage).setVisibility(View.VISIBLE);

					getGetPayBindRequest();
				}else{
					wage_container.setVisibility(View.GONE);
					bind_container.setVisibility(View.VISIBLE);
					findViewById(R.id.get_wage).setVisibility(View.GONE);

				}
			}
		}
	}

}
