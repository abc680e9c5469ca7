/*
 * Lists job invitations near the device's location. onCreate shows a progress dialog and starts a
 * Baidu location client. The first usable fix stops the client and sends
 * GetJobInvitationListRequest with the current user's uid and that location, and requestHandler
 * puts the reply into jobList. A pull-to-refresh starts location again, and the shared getting
 * flag blocks a second cycle until the reply is handled. Tapping a row opens a chat with the user
 * passed in the "userInfo" extra.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.adapter.JobAdapter;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetJobInvitationListRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.activity.IMChatActivity;
import com.renrilio.android.im.domain.ChatUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JobInvitationListActivity extends BaseActivity implements MyListView.OnRefreshListener, AdapterView.OnItemClickListener {

	/** views */
	private MyListView listView;

	/** widget */
	private JobAdapter adapter;
	private HoneyBeeProgressDialog progressDialog;

	/** Baidu */
	private LocationClient mLocClient;
	/**
	 * True from starting location until the list reply is handled. refashData refuses to start
	 * another cycle while it is set.
	 */
	private boolean getting = false;// 定位中
	private MyLocationListenner myLocListener = new MyLocationListenner();
	/**
	 * Built from the latest accepted fix and sent with the list request.
	 */
	private MyLocationData locationData;

	/** data */
	private MyApplication application;
	private List<JobMessageInfo> jobList;
	/**
	 * Comes from the "userInfo" serializable extra and may be null; onItemClick checks for that.
	 */
	private UserInfo userInfo;

	/** requests */
	private GetJobInvitationListRequest getJobInvitationListRequest;

	/** handlers */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0: // 获取
				if (listView != null) {
					listView.onRefreshComplete();
				}
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				if (httpCode == 200) {
					// The list is cleared only on HTTP 200, so a server or network error keeps the
					// old rows. A 200 reply with a non-zero result code leaves the list empty.
					jobList.clear();
					int code = getJobInvitationListRequest.getResultCode();
					if (code == 0) {
						List<JobMessageInfo> daList = getJobInvitationListRequest.getJobMessageInfos();
						if (daList != null && daList.size() > 0) {
							jobList.addAll(daList);
						}
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Reset for every reply, success or not, so the next pull-to-refresh can start a
				// new location cycle.
				getting = false;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobinvitation_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
		// The dialog shown in initView stays up until the first reply, which comes only after a
		// location fix.
		initGPSLocation();
	}

	private void initView() {
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

		listView = (MyListView) findViewById(R.id.my_listview);
		listView.setCacheColorHint(0);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);
		jobList = new ArrayList<JobMessageInfo>();
		adapter = new JobAdapter(getApplicationContext(), jobList, false, false);
		listView.setAdapter(adapter);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	private void initGPSLocation() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myLocListener); // 注册监听函数

		LocationClientOption loptions = new LocationClientOption();
		loptions.setOpenGps(true); // 打开gps
		// Asks for Baidu bd09ll latitude/longitude, with a scan interval of 1000*60*5 = 300,000
		// ms, which is five minutes.
		loptions.setCoorType("bd09ll");
		loptions.setScanSpan(1000 * 60 * 5);
		mLocClient.setLocOption(loptions);
		mLocClient.start();
		getting = true;
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	protected void onDestroy() {
		super.onDestroy();
		// The client may already be stopped, either after a fix or because it was never restarted.
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	@Override
	public void onStartRefreshing() {
		refashData();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Random random = new Random();
		// Picks a random index from 0 to 9 into the invitation_tip array; the chosen tip is only
		// logged.
		int randomInt = random.nextInt(10);
		LogX.e("onItemClick", getResources().getStringArray(R.array.invitation_tip)[randomInt]);
		if (userInfo == null) {
			return;
		}
		ChatUser f = new ChatUser();
		f.setAvatar(userInfo.headIconUrl2);
		f.setNick(userInfo.name);
		f.setUserName(userInfo.name);// 都是名字
		f.setObjectId(userInfo.uid);
		Intent intent = new Intent(getApplicationContext(), IMChatActivity.class);
		intent.putExtra("user", f);
		startActivity(intent);
	}

	/**
	 * If a cycle is already running, it only shows a "wait" toast. Otherwise it restarts the
	 * client, which the listener stopped after the last fix, re-registering the listener that was
	 * removed then, and asks for a new location.
	 */
	private void refashData() {
		if (!getting) {
			if (mLocClient != null) {
				if (!mLocClient.isStarted()) {
					mLocClient.registerLocationListener(myLocListener); // 注册监听函数
					mLocClient.start();
					mLocClient.requestLocation();
					LogX.e("eeee", "开启GPS");
				} else {
					mLocClient.requestLocation();
				}
				getting = true;
			}
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	/** 位置监听器 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// A latitude or longitude of exactly 0 is treated as no fix; the listener keeps
			// waiting for the next update.
			if (location.getLatitude() == 0 || location.getLongitude() == 0)
				return;
			locationData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).longitude(location.getLongitude()).latitude(location.getLatitude())
					.satellitesNum(location.getSatelliteNumber()).speed(location.getSpeed()).build();
			// Unregistering and stopping after the first good fix makes each cycle send one
			// request instead of one per scan.
			if (mLocClient.isStarted()) {
				mLocClient.unRegisterLocationListener(myLocListener);
				mLocClient.stop();
				LogX.e("eeee", "关闭GPS");
			}
			sendGetJobRequest();
		}
	}

	private void sendGetJobRequest() {
		// Needs locationData already set, so it is called only from the location listener.
		getJobInvitationListRequest = new GetJobInvitationListRequest(getApplicationContext(), application.getMe().uid, locationData);
		RequestManager.sendRequest(getApplicationContext(), getJobInvitationListRequest, requestHandler.obtainMessage(0));

	}
}
