/*
 * Loads pages of job entries for the company named by the buserId intent extra, sending the device
 * location with each request, and shows them with pull-to-refresh and load-more. Loading is driven
 * by location. onCreate starts a Baidu LocationClient, and the first usable fix in
 * MyLocationListenner stores locationData, stops the client and sends a clean request for page 1.
 * sendGetAllJobRequest builds a CompanyJobRequest from the user id, buserId and locationData;
 * requesHandler then appends the page to jobList and advances pageIndex. A pull-refresh does not
 * request directly: refashData resets firstLocated and asks for a new fix, so the reload again
 * follows a location result.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.adapter.JobAdapter;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.CompanyJobRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司招聘信息列表
 */
public class CompanyJobActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, MyListView.OnRefreshListener {

	/**
	 * MyApplication
	 */
	private MyApplication application;
	/**
	 * 招聘信息列表控件
	 */
	private MyListView listView;
	/**
	 * 招聘信息适配器
	 */
	private JobAdapter adapter;
	/**
	 * 招聘信息
	 */
	private List<JobMessageInfo> jobList;
	/**
	 * 公司用户id
	 */
	private String buserId;
	/**
	 * 进度条
	 */
	private HoneyBeeProgressDialog progressDialog;
	/**
	 * 公司招聘列表
	 */
	private CompanyJobRequest companyJobRequest;
	/**
	 * 下拉刷新与加载更多的页号
	 */
	private int pageIndex = 1;
	/**
	 * 正在获取数据
	 */
	private boolean gettingdata = false;
	/**
	 * 加载完毕
	 */
	private boolean noMorePages = false;
	/**
	 * 经纬度
	 */
	private MyLocationData locationData;
	/**
	 * 定位请求
	 */
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_companyjob_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
		initGPSLocation();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// buserId comes from the launching intent and is sent unchanged with every page request.
		buserId = getIntent().getStringExtra("buserId");
		listView = (MyListView) findViewById(R.id.job_list);
		listView.setDivider(getResources().getDrawable(
				R.drawable.com_bg_transparent_bg));
		listView.setCacheColorHint(0); // 修改listview滑动时顶部_黑色
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);
		jobList = new ArrayList<JobMessageInfo>();
		adapter = new JobAdapter(getApplicationContext(), jobList, false, false);
		listView.setAdapter(adapter);

		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		// No request is sent here; the dialog stays up until the first response, which only
		// follows the first usable location fix.
		progressDialog.show();
	}

	/**
	 * 初始化定位
	 */
	private void initGPSLocation() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myLocListener);
		final LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setOpenGps(true);// 打开gps
		locationClientOption.setCoorType("bd09ll"); // 设置坐标类型
		// Rescan period is 1000*60*5 = 300000 ms, five minutes; the listener stops the client
		// after its first usable fix anyway.
		locationClientOption.setScanSpan(1000 * 60 * 5);
		mLocClient.setLocOption(locationClientOption);
		mLocClient.start();

	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(getApplicationContext(),
				JobDetailActivity.class);
		intent.putExtra("hintButton", true);
		// The clicked row position is offset by one, so position 1 opens jobList element 0.
		intent.putExtra("jobMessageInfo", jobList.get(arg2 - 1));
		startActivity(intent);

		// The hit count is raised locally so the list shows the visit at once; any exception from
		// the lookup is ignored.
		try {
			synchronized (jobList) {
				jobList.get(arg2 - 1).hitsCount++;
			}
		} catch (Exception e) {

		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 发送数据请求
	 */
	private void sendGetAllJobRequest(boolean clean) {
		String userId = null;
		// A missing or empty user id is sent as "-1".
		if (application.getMe().uid == null
				|| TextUtils.isEmpty(application.getMe().uid)) {
			userId = "-1";
		} else {
			userId = application.getMe().uid;// 用户ID(没有登录用户ID为-1)
		}
		gettingdata = true;
		noMorePages = false;
		// A clean load empties the list and restarts at page 1; otherwise pageIndex already holds
		// the next page set by the handler.
		if (clean) {
			synchronized (jobList) {
				jobList.clear();
			}
			pageIndex = 1;
			adapter.notifyDataSetChanged();
		}
		companyJobRequest = new CompanyJobRequest(getApplicationContext(),
				userId, buserId, locationData);
		companyJobRequest.setPageIndex(pageIndex);
		// The message uses what 1, which matches the handler's only case.
		RequestManager.sendRequest(getApplicationContext(), companyJobRequest,
				requesHandler.obtainMessage(1));
	}

	/**
	 * 定位 SDK 监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that are null or have a zero latitude or longitude are ignored, so the client
			// keeps running until a usable fix arrives.
			if (location == null) {
				return;
			}

			if (location.getLatitude() == 0 || location.getLongitude() == 0) {
				return;
			}
			// 构造定位数据
			locationData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).longitude(location.getLongitude())
					.latitude(location.getLatitude())
					.satellitesNum(location.getSatelliteNumber()).speed(location.getSpeed())
					.build();


			// The listener is unregistered before stopping, which is why refashData registers it
			// again before restarting.
			if (mLocClient.isStarted()) {
				mLocClient.unRegisterLocationListener(myLocListener);
				mLocClient.stop();
				LogX.e("eeee", "关闭GPS");
			}
			// firstLocated makes only the first usable fix after start or a refresh trigger the
			// clean page-1 request.
			if (firstLocated == false) {
				sendGetAllJobRequest(true);
			}
			firstLocated = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client if it is still running, so no location scans continue after the
		// activity is gone.
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	private MyLocationListenner myLocListener = new MyLocationListenner();
	/**
	 * 首次获取经纬度
	 */
	private boolean firstLocated = false;

	/**
	 * 请求数据
	 */
	private Handler requesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (listView != null) {
					listView.onRefreshComplete();
				}
				progressDialog.dismiss();
				if (httpCode == 200) {
					int code = companyJobRequest.getResultCode();
					// Any non-zero result code marks the last page, and pageIndex advances only on
					// code 0.
					if (code == 0) {
						pageIndex++;
						List<JobMessageInfo> dataInfos = companyJobRequest
								.getJobMessage();
						// 设置原始总数据量count
						listView.setMaxCount(companyJobRequest.getMaxCount());
						if (dataInfos != null && dataInfos.size() > 0) {
							synchronized (jobList) {
								jobList.addAll(dataInfos);
							}
						}
					} else {
						noMorePages = true;
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared on every response, HTTP errors included, so refresh and load-more are
				// accepted again.
				gettingdata = false;
				break;
			}
		}
	};

	/**
	 * 重新定位并刷新数据
	 */
	private void refashData() {
		// gettingdata is true only between a send and its response, so a refresh while waiting for
		// a location fix is still accepted.
		if (!gettingdata) {
			if (mLocClient != null) {
				// Resetting firstLocated makes the next usable fix send a clean page-1 request.
				pageIndex = 1;
				firstLocated = false;
				// If the client was stopped after a fix, the listener is registered again and the
				// client restarted before requesting; if it is still running, only a new fix is
				// requested.
				if (!mLocClient.isStarted()) {
					mLocClient.registerLocationListener(myLocListener);
					mLocClient.start();
					mLocClient.requestLocation();
					LogX.e("eeee", "开启GPS");
				} else {
					mLocClient.requestLocation();
				}
			}
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	@Override
	public void onStartRefreshing() {
		refashData();
	}

	@Override
	public void onLoadMore() {
		// Load-more sends the current pageIndex, already advanced by the handler after the last
		// good page.
		adapter.notifyDataSetChanged();
		if (!gettingdata) {
			if (!noMorePages) {
				sendGetAllJobRequest(false);
			}
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}
}
