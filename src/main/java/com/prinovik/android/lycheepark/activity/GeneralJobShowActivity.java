/*
 * Lists jobs of one category (buttonInfo.buttonType) for the user's current position. onCreate
 * injects views, sets up the adapter and progress dialog, and starts the Baidu LocationClient. The
 * first valid fix in MyLocationListenner stores locationData, stops the client and sends
 * GetGeneralJobListRequest. onHttpRequestResponse replaces jobList and toggles the empty view. The
 * gettingdata flag is true while a location or list request is pending, and refresh and load-more
 * are refused with a toast during that time. Clicking an item logs the action, opens
 * JobDetailActivity, and marks the job read both in memory and in RecordJobBrowseDatabase.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.IOCUtil.ContentView;
import com.prinovik.android.lycheepark.IOCUtil.ViewInject;
import com.prinovik.android.lycheepark.IOCUtil.ViewInjectUtils;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.DynamicButtonInfo;
import com.prinovik.android.lycheepark.adapter.JobAdapter;
import com.prinovik.android.lycheepark.dataBase.RecordJobBrowseDatabase;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.CreateActionLogsRequest;
import com.prinovik.android.lycheepark.http.request.GetGeneralJobListRequest;
import com.prinovik.android.lycheepark.http_v2.HttpRequestListener;
import com.prinovik.android.lycheepark.http_v2.HttpRequestManager;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_generaljobshow_layout)
@SuppressWarnings("deprecation")
public class GeneralJobShowActivity extends BaseActivity implements
		View.OnClickListener, MyListView.OnRefreshListener, AdapterView.OnItemClickListener,
		HttpRequestListener {

	@ViewInject(R.id.job_list)
	private MyListView myListView;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.otherJobBtn)
	private Button otherJobBtn;
	@ViewInject(R.id.empty_bg)
	private TextView empty_bg;
	private List<JobMessageInfo> jobList;
	private JobAdapter adapter;

	private boolean gettingdata = false;
	private boolean noMorePages = false;
	private RecordJobBrowseDatabase recordJobBrowseDatabase;
	private MyApplication application;
	private DynamicButtonInfo buttonInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields. This must run before initData, which uses title,
		// otherJobBtn and myListView.
		ViewInjectUtils.inject(this);

		application = (MyApplication) getApplication();
		initData();

		initGPSLocation();

		recordJobBrowseDatabase = RecordJobBrowseDatabase
				.getInstance(getApplicationContext());
	}

	private void initData() {
		buttonInfo = (DynamicButtonInfo) getIntent().getSerializableExtra(
				"buttonInfo");
		// Precondition: the intent must carry a DynamicButtonInfo under "buttonInfo".
		// Concatenating with "" turns a null buttonName into the text "null".
		title.setText(buttonInfo.buttonName + "");
		// requestManager is not declared in this class, so it comes from BaseActivity. Responses
		// arrive in onHttpRequestResponse because this activity is the listener.
		requestManager = new HttpRequestManager(getApplicationContext(), this);

		otherJobBtn.setOnClickListener(this);
		jobList = new ArrayList<JobMessageInfo>();
		adapter = new JobAdapter(getApplicationContext(), jobList, false, true);
		myListView.setonRefreshListener(this);
		myListView.setOnItemClickListener(this);
		myListView.setCacheColorHint(0);
		myListView.setAdapter(adapter);

		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		// This dialog is dismissed in onHttpRequestResponse, so it stays up until the first list
		// response after the location fix.
		progressDialog.show();

	}

	private LocationClient mLocClient; // 定位
	private MyLocationData locationData;
	private MyLocationListenner myLocListener = new MyLocationListenner();

	private void initGPSLocation() {
		mLocClient = new LocationClient(this.getApplicationContext());
		mLocClient.registerLocationListener(myLocListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// 300000 ms is 5 minutes. The listener stops the client after the first fix, so in
		// practice one fix is taken per refresh.
		option.setScanSpan(300000);//5分钟获取一次位置
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Starts as busy, so pull-to-refresh and load-more are refused until the first list
		// response clears the flag.
		gettingdata = true;
		noMorePages = false;
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			// The listener is unregistered and the client stopped so that no location callback
			// reaches a destroyed activity.
			mLocClient.unRegisterLocationListener(myLocListener);// 注销监听函数
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.otherJobBtn:
			LogX.e("myotherjob_btn==>", "其他兼职");
			Intent i = new Intent(getApplicationContext(),
					OtherJobActivity.class);
			startActivity(i);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 保存行为
		CreateActionLogsRequest createActionLogsRequest = new CreateActionLogsRequest(
				application.getMe().uid, "6", jobList.get(position - 1).jobId);
		requestManager.addHttpRequest(createActionLogsRequest);

		Intent i = new Intent(getApplicationContext(), JobDetailActivity.class);
		i.putExtra("jobMessageInfo", jobList.get(position - 1));
		startActivity(i);
		try {
			synchronized (jobList) {
				// The hit count and read flag are changed locally so the row updates at once,
				// without refetching.
				jobList.get(position - 1).hitsCount++;
				jobList.get(position - 1).isRead = true;
			}
		} catch (Exception e) {

		}
		// Records the job id as browsed in the local database.
		recordJobBrowseDatabase.insertJobBrowse(jobList.get(position - 1).jobId);
		adapter.notifyDataSetChanged();
	}

	private void refashData() {
		// A refresh goes through location again. The client is normally stopped after the first
		// fix, so it is re-registered and restarted, and the listener then sends the list request.
		if (!gettingdata) {
			if (mLocClient != null) {
				if (!mLocClient.isStarted()) {
					mLocClient.registerLocationListener(myLocListener);// 注册监听函数
					mLocClient.start();
					mLocClient.requestLocation();
					LogX.e("eeee", "开启GPS");
				} else {
					mLocClient.requestLocation();
				}
				gettingdata = true;
				// noMorePages is cleared so load-more works again after a refresh.
				noMorePages = false;
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.wait,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStartRefreshing() {
		refashData();
	}

	@Override
	public void onLoadMore() {
		adapter.notifyDataSetChanged();
		if (!gettingdata) {
			// sendGetAllJobRequest carries no page index, and a successful response clears jobList
			// before adding, so load-more refetches and replaces the list rather than appending to
			// it.
			if (!noMorePages) {
				sendGetAllJobRequest();
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.wait,
					Toast.LENGTH_SHORT).show();
		}
	}

	private GetGeneralJobListRequest generalJobListRequest;

	private void sendGetAllJobRequest() {
		gettingdata = true;
		// Users with an empty uid are sent as "-1". locationData may still be null if no fix has
		// arrived.
		if (!TextUtils.isEmpty(application.getMe().uid)) {
			generalJobListRequest = new GetGeneralJobListRequest(
					getApplicationContext(), application.getMe().uid, buttonInfo.buttonType,
					locationData);
		} else {
			generalJobListRequest = new GetGeneralJobListRequest(
					getApplicationContext(), "-1", buttonInfo.buttonType, locationData);
		}
		requestManager.addHttpRequest(generalJobListRequest);
	}

	@Override
	public void onHttpRequestResponse(HttpRequest httpRequest, int statusCode) {

		// The refresh indicator is stopped before any checks, so it also ends on errors and on
		// action-log responses.
		if (myListView != null) {
			myListView.onRefreshComplete();
		}

		if (requestManager.errorTest(statusCode)) {
			// Clears the busy flag on error so the user can retry.
			gettingdata = false;
			progressDialog.dismiss();
			return;
		}

		// Only the list request is handled here. Responses to CreateActionLogsRequest reach only
		// the dialog dismissal below.
		if (generalJobListRequest == httpRequest) {
			// Result code 0 replaces the list, 2 sets noMorePages and the no-data text, and 6 sets
			// the no-city-job text.
			if (generalJobListRequest.getResultCode() == 0) {
				jobList.clear();
				List<JobMessageInfo> dataInfos = generalJobListRequest
						.getJobMessage();
				myListView.setMaxCount(dataInfos.size());
				if (dataInfos != null && dataInfos.size() > 0) {
					synchronized (jobList) {
						jobList.addAll(dataInfos);
					}
				}
				adapter.notifyDataSetChanged();
			} else if (generalJobListRequest.getResultCode() == 2) {
				noMorePages = true;
				empty_bg.setText(R.string.no_data);
			} else if (generalJobListRequest.getResultCode() == 6) {
				empty_bg.setText(R.string.no_city_job);
			}
			// For codes other than 0, earlier jobs stay in the list. The empty text and
			// otherJobBtn therefore appear only when the list is already empty.
			if (jobList.size() > 0) {
				empty_bg.setVisibility(View.GONE);
				otherJobBtn.setVisibility(View.GONE);
			} else {
				empty_bg.setVisibility(View.VISIBLE);
				otherJobBtn.setVisibility(View.VISIBLE);
			}
			gettingdata = false;
		}
		progressDialog.dismiss();
	}

	private HoneyBeeProgressDialog progressDialog;

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A zero latitude or longitude is treated as no fix. The client keeps running and no
			// request is sent.
			if (location == null || location.getLatitude() == 0
					|| location.getLongitude() == 0)
				return;
			locationData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).longitude(location.getLongitude())
					.latitude(location.getLatitude())
					.satellitesNum(location.getSatelliteNumber())
					.speed(location.getSpeed()).build();
			// The client is stopped after the first valid fix, so each start yields one list
			// request.
			if (mLocClient.isStarted()) {
				mLocClient.unRegisterLocationListener(myLocListener);// 注销监听函数
				mLocClient.stop();
				LogX.e("eeee", "关闭GPS");
			}
			sendGetAllJobRequest();
		}

	}
}
