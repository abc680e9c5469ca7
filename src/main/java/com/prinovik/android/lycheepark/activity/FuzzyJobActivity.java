/*
 * Runs a keyword job search with a cloud of random keyword suggestions, a search box and a paged
 * pull-to-refresh list. A search from the button, a tapped keyword or a pull-down does not query
 * at once: refashData starts or nudges the location client, and the first usable fix in
 * MyLocationListenner sends page 1 with the current keyWords and location. requestHandler appends
 * each returned page, advances pageIndex and shows the keyword cloud only when no results exist.
 * The gettingdata flag blocks overlapping requests, and noMorePages stops load-more once the
 * server reports code 2. Strong accelerometer readings reshuffle the cloud while the screen is
 * resumed.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.adapter.JobAdapter;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.CreateActionLogsRequest;
import com.prinovik.android.lycheepark.http.request.GetJobListByKeyRequest;
import com.prinovik.android.lycheepark.listView.OnLoadListener;
import com.prinovik.android.lycheepark.listView.PullRefreshListView;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.ui.KeywordsFlow;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @Description: 根据关键字搜索页
 */

public class FuzzyJobActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		OnLoadListener,AdapterView.OnItemClickListener,View.OnClickListener, SensorEventListener{

	/**
	 * Pool for the keyword cloud; feedKeywordsFlow draws from it with replacement, so the same
	 * word can appear more than once.
	 */
	private final static String[] keywords = new String[] { "家教", "礼仪", "促销",
			"翻译", "客服", "演出", "模特", "派单", "文员", "服务员" ,"设计","其他","兼职","实习","日薪","月薪","按件"};
	private PullRefreshListView mPullRefreshListView;
	/**
	 * Set in sendGetJobData and cleared only when the reply is handled; refashData and onLoadMore
	 * show a wait toast while it is set.
	 */
	private boolean gettingdata = false;
	private boolean noMorePages = false;
	private EditText search_text;
	private KeywordsFlow keywordsFlow;
	/**
	 * Next page to ask for: reset to 1 on a refresh and raised by one only when a page comes back
	 * with result code 0.
	 */
	private int pageIndex = 1;
	private HoneyBeeProgressDialog progressDialog;
	private LocationClient mLocClient;
	private String keyWords = "";
	private SwipeMenuListView myListView;
	private List<JobMessageInfo> jobList;
	private JobAdapter adapter;
	private GetJobListByKeyRequest getJobListByKeyRequest;
	private MyApplication application;
	/**
	 * Last usable fix from the listener, passed into every request; it stays null until the first
	 * fix arrives.
	 */
	private MyLocationData locationData;
	private MyLocationListenner myLocListener = new MyLocationListenner();
	/**
	 * Cleared by refashData so that only the first fix after each search sends a request.
	 */
	private boolean firstlocated = false;
	/**
	 * Cleared in onPause and set in onResume, so shakes are ignored while the screen is not in the
	 * foreground.
	 */
	private boolean canshake = true;
	private SensorManager sensorManager;
	/**
	 * Handles only what 0, the job page reply. It stops both the refresh and load-more spinners
	 * and dismisses the dialog, ignoring any exception from that. Result code 0 appends the page
	 * and advances pageIndex, and code 2 marks the end of the results. gettingdata is cleared at
	 * the end of every path, errors included, so a new search can start.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				if (mPullRefreshListView!=null){
					mPullRefreshListView.refreshComplete();
					mPullRefreshListView.loadMoreComplete();
				}
				if (progressDialog != null){
					try {
						progressDialog.dismiss();
					} catch (Exception e){
					}
				}
				if (httpCode == 200) {
					int code = getJobListByKeyRequest.getResultCode();
					if (code == 0) {
						pageIndex += 1;
						List<JobMessageInfo> list = getJobListByKeyRequest
								.getJobMessage();
						mPullRefreshListView
								.setTotalCount(getJobListByKeyRequest
										.getMaxCount());
						if (list != null && list.size() > 0) {
							// Locks on jobList, as the clear in sendGetJobData does.
							synchronized (jobList) {
								jobList.addAll(list);
							}
						}
					} else if (code == 2) {
						noMorePages = true;
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Runs after errors too: an empty list brings the keyword cloud back and shows the
				// no-results toast.
				if (jobList.size() > 0) {
					keywordsFlow.setVisibility(View.GONE);
				} else {
					keywordsFlow.setVisibility(View.VISIBLE);
					showToastMessages(getString(R.string.nosearch));
				}
				gettingdata = false;
				break;
			}
		}
	};
	/**
	 * Flips on each shake so the cloud alternates between goShow(1) and goShow(2).
	 */
	private boolean centreOutNext=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuzzyjob_layout);
		application=(MyApplication) getApplication();
		application.addActivity(this);
		initView();
		initGPSLocation();
		// The accelerometer stays registered for the activity's life and is unregistered in onBack
		// and onDestroy.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	 @Override  
		protected void onPause() {
			super.onPause();
			canshake=false;
		}
	 
	 @Override  
		protected void onResume() {
			super.onResume();
			canshake=true;
		}
	
	@Override
	public void onBack(View view) {
		super.onBack(view);
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		sensorManager.unregisterListener(this);
		// Only a started client needs stopping, because the listener already stops it after each
		// usable fix.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.unRegisterLocationListener(myLocListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}
	private void initView() {
		keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsFlow);
		keywordsFlow.setDuration(800L);
		keywordsFlow.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof TextView) {
					String keyword = ((TextView) v).getText().toString();
					LogX.e("Search", keyword);
					keyWords = keyword.trim();
					if (keyWords == null || TextUtils.isEmpty(keyWords)) {
						showToastMessages(getString(R.string.search_key));
					} else {
						search_text.setText(keyword);
						progressDialog.show();
						refashData();
					}
				}
			}
		});
		feedKeywordsFlow();
		keywordsFlow.goShow(1);
		search_text = (EditText) findViewById(R.id.search_text);
		mPullRefreshListView = (PullRefreshListView) findViewById(R.id.job_list);
		mPullRefreshListView.setEnabled(true);
		myListView = mPullRefreshListView.getContentView();
		myListView
				.setDivider(getResources().getDrawable(R.drawable.com_bg_transparent_bg));
		myListView.setCacheColorHint(0);
		myListView
				.setSelector(R.drawable.com_transparentbutton_selector);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadMoreListener(this);
		myListView.setOnItemClickListener(this);
		jobList = new ArrayList<JobMessageInfo>();
		adapter = new JobAdapter(getApplicationContext(),
				jobList, false,false);
		myListView.setAdapter(adapter);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
	}

	private void initGPSLocation() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myLocListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Uses GPS, bd09ll coordinates and a 300000 ms (five minute) scan span; the client is not
		// started here, and refashData starts it on the first search.
		option.setScanSpan(300000);
		mLocClient.setLocOption(option);
	}

	private void feedKeywordsFlow() {
		Random random = new Random();
		// Ten random draws per fill.
		for (int i = 0; i < 10; i++) {
			int ran = random.nextInt(keywords.length);
			String tmp = keywords[ran];
			keywordsFlow.feedKeyword(tmp);
		}
	}

	/**
	 * Asks for a location fix instead of sending the search; the request goes out from the
	 * listener once a fix arrives. If the client is already running it only requests a new fix.
	 * Until a fix arrives the dialog the caller showed stays open, though it can be cancelled.
	 */
	private void refashData() {
		if (!gettingdata) {
			if (mLocClient != null) {
				firstlocated = false;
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

	/**
	 * A refresh empties the list and resets to page 1 before the request is built, and noMorePages
	 * is cleared on every call. An empty uid is sent as "-1".
	 */
	private void sendGetJobData(boolean isRefresh) {
		gettingdata = true;
		if (isRefresh) {
			pageIndex = 1;
			synchronized (jobList) {
				jobList.clear();
			}
			adapter.notifyDataSetChanged();
		}
		noMorePages = false;
		if(!TextUtils.isEmpty(application.getMe().uid)){
			getJobListByKeyRequest = new GetJobListByKeyRequest(
					getApplicationContext(), application.getMe().uid,
					keyWords, locationData);
		}else{
			getJobListByKeyRequest = new GetJobListByKeyRequest(
					getApplicationContext(), "-1",
					keyWords, locationData);
		}
		getJobListByKeyRequest.setPageIndex(pageIndex);
		RequestManager.sendRequest(getApplicationContext(),
				getJobListByKeyRequest, requestHandler.obtainMessage(0));
	}
	/* (non-Javadoc)
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		adapter.notifyDataSetChanged();
		// Once noMorePages is set, load-more does nothing; while a page is loading, it shows the
		// wait toast.
		if (!gettingdata) {
			if (!noMorePages) {
				sendGetJobData(false);
			}
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}
	/* (non-Javadoc)
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Rereads the search box; when it is empty, the spinners are stopped here because no
		// request will be sent to stop them.
		keyWords = search_text.getEditableText().toString()
				.trim();
		if (keyWords == null || TextUtils.isEmpty(keyWords)) {
			if (mPullRefreshListView!=null){
				mPullRefreshListView.refreshComplete();
				mPullRefreshListView.loadMoreComplete();
			}
			showToastMessages(getString(R.string.search_key));
		} else {
			progressDialog.show();
			refashData();
		}
	}
	
	/* (non-Javadoc)
	 * Item点击事件
	 */
	@Override
 	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
 		//记录查看职位状态次数
 		CreateActionLogsRequest createActionLogsRequest = new CreateActionLogsRequest(application.getMe().uid,"6",jobList.get(position).jobId);
		// The log reply arrives as what 1, which requestHandler's switch does not handle, so it
		// never touches the list.
		RequestManager.sendRequest(getApplicationContext(), createActionLogsRequest, requestHandler.obtainMessage(1));
		 Intent intent=new Intent(getApplicationContext(),JobDetailActivity.class);
		 // A trimmed PartJobId of "0" sets teache_job to true for the detail screen.
		 if ("0".equals(jobList.get(position).PartJobId.trim())){//如果是教师招聘
			 intent.putExtra("teache_job",true);
		 } else {
			 intent.putExtra("teache_job",false);
		 }
		 intent.putExtra("jobMessageInfo", jobList.get(position));
		 startActivity(intent);
 	}
 	
	/* (non-Javadoc)
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			keyWords = search_text.getEditableText().toString().trim();
			if (keyWords == null || TextUtils.isEmpty(keyWords)){
				showToastMessages(getString(R.string.search_key));
			}
			else{
				progressDialog.show();
				refashData();
			}

			break;
		}
	}

	private class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			// Fixes that are null or have zero latitude or longitude are dropped, so the client
			// keeps running until it gets a usable one.
			if (location == null
					|| location.getLatitude() == 0|| location.getLongitude() == 0) {
				return;
			} else {
				locationData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.longitude(location.getLongitude())
						.latitude(location.getLatitude())
						.satellitesNum(location.getSatelliteNumber())
						.speed(location.getSpeed()).build();
				// Stops after one usable fix, so each search uses one fix; refashData restarts the
				// client.
				if (mLocClient.isStarted()) {
					mLocClient.unRegisterLocationListener(myLocListener);
					mLocClient.stop();
					LogX.e("eeee", "关闭GPS");
				}
				// Only the first fix after a search sends page 1, and only when no request is in
				// flight.
				if (!firstlocated) {
					firstlocated = true;
					if (!gettingdata) {
						sendGetJobData(true);
					}
				}
			}
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	 @Override
		public void onSensorChanged(SensorEvent event) {
		 	if (canshake==true){
				int type = event.sensor.getType();
				float[] values = event.values;
				if (type == Sensor.TYPE_ACCELEROMETER) {
					// 任一轴加速度超过阈值视为摇一摇
					if ((Math.abs(values[0])) > 12
							|| (Math.abs(values[1])) > 12
							|| Math.abs(values[2]) > 12) {
						// Both branches clear the cloud and refill it with ten words; they differ
						// only in the goShow argument.
						if (centreOutNext==true){
							centreOutNext=false;
							keywordsFlow.rubKeywords();
							feedKeywordsFlow();
							keywordsFlow.goShow(1);
						}else{
							centreOutNext=true;
							keywordsFlow.rubKeywords();
							feedKeywordsFlow();
							keywordsFlow.goShow(2);
						}
					}
				}
		 	}
		}

}
