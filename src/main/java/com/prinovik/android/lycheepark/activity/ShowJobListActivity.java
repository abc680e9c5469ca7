/*
 * Shows a paged, filterable job list whose first fetch waits for a location fix. onCreate builds
 * the views and then starts the location client. The listener keeps the first non-zero fix, stops
 * the client and asks for page one. Replies reach requesHandler, which appends the jobs, advances
 * pageIndex and clears gettingdata. Pull-to-refresh restarts location so the next fix reloads page
 * one, load-more asks for the next page, and filter results from FilterItemActivity change
 * jobFlag, saleryType or rangeType before reloading page one; while gettingdata is set, each of
 * these shows a wait toast instead.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.adapter.JobAdapter;
import com.prinovik.android.lycheepark.entity.CityInfo;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.CreateActionLogsRequest;
import com.prinovik.android.lycheepark.http.request.GetAllJobRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 职位列表
 */
public class ShowJobListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,MyListView.OnRefreshListener{
	private MyApplication application;
	
	private TextView empty_bg,title_name;
	private MyListView mPullRefreshListView;
	private JobAdapter adapter;
	private List<JobMessageInfo> jobList;
	
	/**
	 * Set when location starts or a list request goes out, and cleared only in requesHandler, so
	 * only one list request is in flight at a time.
	 */
	private boolean gettingdata = false;
	/**
	 * Set by a result code of 2 so onLoadMore stops asking for pages; every new request resets it.
	 */
	private boolean noMorePages = false;
	
	
	private View filter_view;
	private Button catagree_btn,wage_btn,range_btn;
	
	private HoneyBeeProgressDialog progressDialog;
	
	private CityInfo catagree_selectedItem,wage_selectedItem,range_selectedItem;
	
	/**
	 * Default filter values, sent as they stand; a filter choice replaces one with the chosen
	 * CityInfo's cityId.
	 */
	private String jobFlag = "-1";
	private String saleryType = "4";
	private String rangeType = "0";
	/**
	 * One-based page to request next; reset to 1 for a first-page load and advanced only after a
	 * reply with result code 0.
	 */
	private int pageIndex = 1;
	
	/**
	 * Kept so requesHandler reads the results and max count from the latest request.
	 */
	private GetAllJobRequest getAllJobRequest;
	private LocationClient mLocClient;
	private MyLocationListenner myLocListener = new MyLocationListenner();
	/**
	 * Latest accepted fix, passed into every list request.
	 */
	private MyLocationData locationData;
	private boolean located = false;
	
	private Button otherJobBtn;
	

	private ExecutorService threadPool = Executors.newCachedThreadPool();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showjoblist_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
        // Must follow initView, because the location listener uses jobList and adapter as soon as
        // a fix arrives.
        initGPSLocation();
	}
	/**
	 * 实例化
	 */
	private void initView() {
		empty_bg=(TextView)findViewById(R.id.empty_bg);
		empty_bg.setVisibility(View.GONE);
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText(R.string.prictice_job);
		mPullRefreshListView=(MyListView)findViewById(R.id.job_list);
		mPullRefreshListView.setCacheColorHint(0);
		mPullRefreshListView.setonRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(this);
		jobList=new ArrayList<JobMessageInfo>();
		adapter=new JobAdapter(getApplicationContext(), jobList,false,true);
		mPullRefreshListView.setAdapter(adapter);
		progressDialog = new HoneyBeeProgressDialog(this);
		// The dialog stays up until the first list reply is handled; setCancelable lets the user
		// dismiss it early.
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		//筛选菜单
		filter_view = findViewById(R.id.filter_view);
		catagree_btn = (Button) filter_view.findViewById(R.id.catagree_btn);
		catagree_btn.setText(R.string.catagree_all2);
		range_btn = (Button) filter_view.findViewById(R.id.range_btn);
		wage_btn = (Button) filter_view.findViewById(R.id.wage_btn);
		// With the wage button hidden, its filter cannot be opened and saleryType keeps its
		// default.
		wage_btn.setVisibility(View.GONE);
		catagree_btn.setOnClickListener(this);
		range_btn.setOnClickListener(this);
		
		//其他兼职
		otherJobBtn = (Button) findViewById(R.id.otherJobBtn);
		otherJobBtn.setOnClickListener(this);
		// Shown by requesHandler only when a reply leaves the list empty.
		otherJobBtn.setVisibility(View.GONE);
	}
	/**
	 * GPS定位
	 */
	private void initGPSLocation() {  
		mLocClient =new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myLocListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 300000 ms (five minutes), but the listener stops the client after
		// its first accepted fix.
		option.setScanSpan(300000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Holds off refresh, filter and load-more until the location-triggered first page has been
		// handled.
		gettingdata = true;
		noMorePages = false;
	}
	@Override
	public void onBack(View v) {
		super.onBack(v);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//职位点击记录上传
		CreateActionLogsRequest createActionLogsRequest=new CreateActionLogsRequest(application.getMe().uid, "6", jobList.get(position-1).jobId);
		Message msg = requesHandler.obtainMessage(REQUEST_LOGS);
		// The log reply comes back as REQUEST_LOGS, which requesHandler ignores.
		msg.obj = position-1;
		RequestManager.sendRequest(getApplicationContext(), createActionLogsRequest, msg);
		
		Intent intent = new Intent(getApplicationContext(), JobDetailActivity.class);
		intent.putExtra("jobMessageInfo", jobList.get(position-1));
		intent.putExtra("reallyJob", true);
		startActivity(intent);
		// Bumps the hit count locally so the row shows the click at once; any exception is
		// swallowed.
		try {
			synchronized (jobList) {
				jobList.get(position-1).hitsCount++;
			}
		} catch (Exception e) {}
		adapter.notifyDataSetChanged();
	}
	/**
	 * 获取列表数据
	 */
	private void sendGetAllJobRequest(boolean firstPage){
		gettingdata = true;
		// A first-page load resets paging and empties the list at once, so old results never mix
		// with new ones.
		if(firstPage){
			pageIndex = 1;
			synchronized (jobList) {
				jobList.clear();
			}
			adapter.notifyDataSetChanged();
		}
		noMorePages = false;
		// Each request carries the current filters and the last fix, with pageIndex set just
		// below.
		getAllJobRequest=new GetAllJobRequest(getApplicationContext(),application.getMe().uid,jobFlag, saleryType, locationData, rangeType);
		getAllJobRequest.setPageIndex(pageIndex);
		RequestManager.sendRequest(getApplicationContext(), getAllJobRequest, requesHandler.obtainMessage(REQUEST_GETALLPRICTICEJOB));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops periodic location updates once the screen goes away.
		if(mLocClient.isStarted()){
			mLocClient.stop();
		}
		if(!threadPool.isShutdown()){
			threadPool.shutdownNow();
		}
	}
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) return;
			// Fixes with a zero latitude or longitude are dropped, and the client keeps running
			// until a usable one arrives.
			if(location.getLatitude()==0.0||location.getLongitude()==0.0){
				return;
			}
			locationData=new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(100).longitude(location.getLongitude()).latitude(location.getLatitude())
					.satellitesNum(location.getSatelliteNumber())
					.speed(location.getSpeed()).build();
			located = true;
			// Stopping here keeps the periodic scan from reloading the list every five minutes;
			// refashData starts it again.
			if(mLocClient.isStarted()){
				mLocClient.unRegisterLocationListener(myLocListener);
				mLocClient.stop();
				LogX.e("eeee", "关闭GPS");
			}
			sendGetAllJobRequest(true);
		}
	}
	private void refashData() {
		// 刷新数据：重新定位后请求列表
		if(!gettingdata){
			if(mLocClient!=null){
				// If the first fix stopped the client, the listener is registered again before
				// restarting.
				if(!mLocClient.isStarted()){
					mLocClient.registerLocationListener(myLocListener);
					mLocClient.start();
					mLocClient.requestLocation();
					LogX.e("eeee", "开启GPS");
				}else{
					mLocClient.requestLocation();
				}
				gettingdata = true;
				noMorePages = false;
			}
		}else{
			ShowJobListActivity.this.showToastMessages(getString(R.string.wait));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.otherJobBtn:{
			LogX.e("myotherjob_btn==>", "其他兼职");
			startActivity(new Intent(getApplicationContext(), OtherJobActivity.class));
			
		}
			break;
		case R.id.catagree_btn:{
			Intent intent = new Intent(getApplicationContext(), FilterItemActivity.class);
			intent.putExtra("type", 2);
			if(catagree_selectedItem!=null){
				intent.putExtra("selectedItem", catagree_selectedItem);
			}
			startActivityForResult(intent, 2);
		}
			break;
		case R.id.range_btn:{
			Intent intent = new Intent(getApplicationContext(), FilterItemActivity.class);
			intent.putExtra("type", 0);
			if(range_selectedItem!=null){
				intent.putExtra("selectedItem", range_selectedItem);
			}
			startActivityForResult(intent, 0);
		}
			break;
		case R.id.wage_btn:{
			Intent intent = new Intent(getApplicationContext(), FilterItemActivity.class);
			intent.putExtra("type", 1);
			if(wage_selectedItem!=null){
				intent.putExtra("selectedItem", wage_selectedItem);
			}
			startActivityForResult(intent, 1);
		}
			break;
		default:
			break;
		}
	}
	private void filterData() {
		// 筛选数据
		
		if(gettingdata==false){
			progressDialog.show();
			sendGetAllJobRequest(true);
		}else{
			ShowJobListActivity.this.showToastMessages(getString(R.string.wait));
		}
		if(jobList.size()>0){
			empty_bg.setVisibility(View.GONE);
		}else{
			empty_bg.setVisibility(View.VISIBLE);
		}
		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, leave every filter unchanged.
		switch (resultCode) {
		case RESULT_OK:
			// Request codes match the "type" extra sent in onClick: 0 for range, 1 for wage, 2 for
			// category.
			switch (requestCode) {
			case 0:{
				CityInfo dataInfo=(CityInfo) data.getSerializableExtra("data");
				range_selectedItem = dataInfo;
				LogX.e("ShowJobListActivity", dataInfo.cityId+"->"+dataInfo.cityName);
				range_btn.setText(dataInfo.cityName);
				rangeType = dataInfo.cityId;
				filterData();
			}
				break;
			case 1:{
				CityInfo dataInfo=(CityInfo) data.getSerializableExtra("data");
				wage_selectedItem = dataInfo;
				LogX.e("ShowJobListActivity", dataInfo.cityId+"->"+dataInfo.cityName);
				// A cityId of "-1" marks the "all" choice, which restores the default label
				// instead of the item's name.
				if(dataInfo.cityId.equals("-1")){
					wage_btn.setText(R.string.catagree_wage);
				}else{
					wage_btn.setText(dataInfo.cityName);
				}
				saleryType = dataInfo.cityId;
				filterData();
			}
				break; 
			case 2:{
			
				CityInfo dataInfo=(CityInfo) data.getSerializableExtra("data");
				catagree_selectedItem = dataInfo;
				LogX.e("ShowJobListActivity", dataInfo.cityId+"->"+dataInfo.cityName);
				jobFlag = dataInfo.cityId;
				if(dataInfo.cityId.equals("-1")){
					catagree_btn.setText(R.string.catagree_all2);
				}else{
					catagree_btn.setText(dataInfo.cityName);
				}
				filterData();
			}
				break; 
			default:
				break;
			}
			break;
		}
	}

 

	@Override
	public void onLoadMore() {
		// 加载更多
		LogX.e("加载", "2222");
		adapter.notifyDataSetChanged();
		// Load-more is skipped silently once noMorePages is set, but shows the wait toast while a
		// request is running.
		if(gettingdata==false){
			if(noMorePages==false){
				sendGetAllJobRequest(false);
			}
		}else{
			ShowJobListActivity.this.showToastMessages(getString(R.string.wait));
		}
	}

	@Override
	public void onStartRefreshing() {
		// 刷新
		LogX.e("刷新", "11111");
		refashData();
	}
	private final static int REQUEST_GETALLPRICTICEJOB = 1;
	private final static int REQUEST_LOGS = 2;
	private Handler requesHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// getInt gives 0 when no httpCode was put in the bundle, so such a reply matches none
			// of the branches below.
			int httpCode = data.getInt("httpCode");
			switch (msg.what) {
			case REQUEST_GETALLPRICTICEJOB:{
				if(mPullRefreshListView!=null){
					mPullRefreshListView.onRefreshComplete();
				}
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				// Result code 0 appends the page and advances pageIndex; 2 ends paging and sets
				// the no-data text; 6 sets the no-jobs-in-city text. Other codes leave the list
				// unchanged.
				if(httpCode==200){
					int code = getAllJobRequest.getResultCode();
					if(code==0){
						pageIndex ++;
						List<JobMessageInfo> dataInfos =  getAllJobRequest.getJobMessage();
						// The list view gets the server's max count with each successful page.
						mPullRefreshListView.setMaxCount(getAllJobRequest.getMaxCount());
						if(dataInfos!=null){//添加数据
							if(dataInfos.size()>0){
								synchronized (jobList) {
									jobList.addAll(dataInfos);
								}
							}
						}
					}else if(code==2){//列表最大
						noMorePages = true;
						empty_bg.setText(R.string.no_data);
					}else if(code==6){//当前城市没有数据
						empty_bg.setText(R.string.no_city_job);
					}
					adapter.notifyDataSetChanged();
				}else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				}else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// With an empty list, the empty text and the other-jobs button are shown together.
				if(jobList.size()>0){
					empty_bg.setVisibility(View.GONE);
					otherJobBtn.setVisibility(View.GONE);
				}else{
					empty_bg.setVisibility(View.VISIBLE);
					otherJobBtn.setVisibility(View.VISIBLE);
				}
				// Cleared last, after every branch, so a failed reply still allows the next
				// refresh, filter or load-more.
				gettingdata = false;
			}
				break;
			default:
				break;
			}
		}
	};
}
