/*
 * Shows the jobs passed in through the Intent extra "jobList" as markers on a map, and marks the
 * device's own position once. onCreate builds the map and its overlays in initView, fills the job
 * overlay in prepareData, then starts location in initGPSLocation. prepareData uses jobTapOverLay,
 * so initView must run before it. The location listener fills the shared locData and myPoint,
 * moves the map to the fix and then stops the client. The location button either recentres on
 * myPoint or asks the client for a fix.
 */
package com.prinovik.android.lycheepark.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.map.MyTapOverLay;
import com.prinovik.android.lycheepark.map.OnJobTapListener;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

/**
 * 地图展示工作
 * 
 *
 */
public class ShowJobOnMapActivity extends BaseActivity implements View.OnClickListener {
	
	/*
	 * 地图
	 */
	private MapView myMapView;
	
	private MapController mapController;
	
	private MyTapOverLay jobTapOverLay;
	
	private MyApplication application;
	/**
	 * 管理
	 */
	private BMapManager mapManager;
	/**
	 * 图层
	 */
	private MyLocationOverlay myLocationOverlay;
	/**
	 * 位置监听
	 */
	private LocationClient mLocClient;
	private MyLocationListenner myLocListener = new MyLocationListenner();
	private boolean located = false;
	private GeoPoint myPoint = null;
	
	private LocationData locData = null;
	
	/**
	 * 传递进来的工作列表
	 */
	private List<JobMessageInfo> jobList;

	/**
	 * 生命周期方法创建时
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showjobmap_layout);
		
		application = (MyApplication) getApplication();
		application.addActivity(this);
		
		//百度地图相关
		mapManager = application.getMapManager();
		
		//初始化地图
		initView();
		
		//加载工作列表
		prepareData();
		
		//定位
		initGPSLocation();
		
	}
	
	
	/**
	 * 初始化地图
	 */
	private void initView() {
		//地图相关
		myMapView = (MapView) findViewById(R.id.my_mapview);
		
		// 设置是否响应地图事件
		myMapView.setEnabled(true);
		
		//获取地图控制器
		mapController = myMapView.getController();
		// Level 12 is only the opening view; the map is recentred on the user once the first
		// usable fix arrives.
		mapController.setZoom(12);
		
		myLocationOverlay = new MyLocationOverlay(myMapView);
		myMapView.getOverlays().add(myLocationOverlay);
		
		myMapView.regMapViewListener(mapManager, null);
		
		
		// A single drawable is shared by every job marker, so all jobs look the same on the map.
		Drawable jobDrawable = getResources().getDrawable(R.drawable.customers_around_map_icon_my_customer);
		jobTapOverLay = new MyTapOverLay(jobDrawable, myMapView);
		
		myMapView.refresh();
	}
	
	/**
	 * 初始化GPS定位
	 */
	private void initGPSLocation() {
		mLocClient = new LocationClient(getApplicationContext());
    	locData = new LocationData();
		
		mLocClient.registerLocationListener(myLocListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Interval is 1000*60*5 = 300000 ms, five minutes, but the listener stops the client after
		// the first usable fix anyway.
		option.setScanSpan(1000*60*5);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	/**
	 * 预备数据
	 */
	private void prepareData() {
		// The result is null when the extra is absent, and then no job markers are added.
		jobList = (List<JobMessageInfo>) getIntent().getSerializableExtra("jobList");
		
		//清空余留
		jobTapOverLay.getAllItem().clear();
		
		// With a null or empty list, no tap listener or markers are set up and the map shows only
		// the own-location overlay.
		if (jobList != null && jobList.size() > 0) {
			
			jobTapOverLay.setListener(new OnJobTapListener() {
				
				
				@Override
				public boolean onTap(GeoPoint point, MapView mapView) {
					return false;
				}
				
				@Override
				public boolean onTap(int index) {
					// The tap index matches jobList order because the overlay is cleared and then
					// filled in list order.
					LogX.e("onTap(int arg0)", "=="+jobList.get(index).jobTheme+"-->"+index);
					return false;
				}
			});
			
			
			
			for (JobMessageInfo item : jobList) {
				// Degrees are scaled to integer microdegrees, e.g. latitude 22.5 gives 22500000;
				// the cast truncates any remaining fraction.
				jobTapOverLay.addItem(new OverlayItem(new GeoPoint((int) (item.jobLatitude * 1e6), (int) (item.jobLongitude * 1e6)), "job", "job"));
			}
			
			// Removing before adding keeps a single copy of the overlay in the map's overlay list
			// if this runs again.
			myMapView.getOverlays().remove(jobTapOverLay);
			myMapView.getOverlays().add(jobTapOverLay);
			
			myMapView.refresh();
		}
	}


	/**
	 * 返回按钮
	 */
	public void onBack(View view) {
		super.onBack(view);
	}
	
	/** 
	 * 生命周期方法销毁时
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if (mapManager != null)
			mapManager.stop();
		
		
		// Stopped only if still running, since the listener may already have stopped it after the
		// first fix.
		if(mLocClient.isStarted())
		mLocClient.stop();
		if (myMapView != null)
			myMapView.destroy();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.location:
				// myPoint is set only after a usable fix; until then a new fix is requested
				// instead.
				if (myPoint != null)
				{
					mapController.animateTo(myPoint);
				}
				else
				{
					mLocClient.requestLocation();
				}
				break;
		}
	}
	
	/**
	 * GPS定位用接口
	 * 
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			} else if (location.getLatitude() == 0 || location.getLongitude() == 0) {
				return;
			}
			
			locData.longitude = location.getLongitude();
			locData.latitude = location.getLatitude();
			locData.satellitesNum = location.getSatelliteNumber();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			
			// The overlay draws from locData, and the map only shows the change after refresh.
			myLocationOverlay.setData(locData);
			myMapView.refresh();
			
			myPoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
			mapController.animateTo(myPoint);
			
			// Unregistering and stopping here makes positioning one-shot: only the first usable
			// fix is applied.
			if (mLocClient.isStarted()) {
				mLocClient.unRegisterLocationListener(myLocListener);
				mLocClient.stop();
				LogX.e("eeee", "关闭GPS");
			}
			
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
