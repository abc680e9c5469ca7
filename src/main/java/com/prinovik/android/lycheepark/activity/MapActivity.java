/*
 * Shows a job's location on a Baidu map next to the user's own position, and draws a
 * public-transit route between them. onCreate builds the views and the job-pin overlay from the
 * optional JobMessageInfo extra, then starts a LocationClient whose listener runs on each fix.
 * When a job point exists, each valid fix starts a transit search from the user to the job. If
 * AppConfig.city is still empty, the position is reverse-geocoded first to supply the city. The
 * transit result callback replaces the route overlay and zooms the map to cover it.
 */
package com.prinovik.android.lycheepark.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.map.MyTapOverLay;
import com.prinovik.android.lycheepark.map.OnJobTapListener;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * Implements OnJobTapListener so the job-pin overlay can report taps back to this activity.
 */
public class MapActivity extends BaseActivity implements OnJobTapListener,
		View.OnClickListener {
	private MapView myMapView;
	private MyLocationOverlay myLocationOverlay;
	private LocationClient mLocClient;
	private MyLocationListenner myLocListener = new MyLocationListenner();
	private TextView addressTextView;
	private MyApplication application;
	private BMapManager mapManager;
	private MyTapOverLay locationOverLay;
	private boolean located = false;
	/**
	 * Last valid user position in microdegrees; it stays null until the first fix with non-zero
	 * coordinates, and onClick requests a fix instead while it is null.
	 */
	private GeoPoint myPoint = null;
	/**
	 * Reused for every fix and handed to myLocationOverlay; it is created in initGPSLocation
	 * before the client starts, so the listener never sees it null.
	 */
	private LocationData locData = null;
	private TextView job_address;
	private JobMessageInfo jobMessageInfo;
	/**
	 * Stays null when no job extra was passed, and then the listener makes no route search at all.
	 */
	private GeoPoint jobPoint = null;
	/**
	 * Keeps the route overlay currently on the map so the next transit result can remove it before
	 * adding its own.
	 */
	private TransitOverlay transitOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_layout);
		// The shared BMapManager comes from the application object and must be read before
		// initView, which registers the map view listener with it.
		application = (MyApplication) getApplication();
		application.addActivity(this);
		mapManager = application.getMapManager();
		// initView runs first so the overlays exist before the location client can deliver a fix.
		initView();
		initGPSLocation();
	}

	private void initView() {
		// The job extra is optional; without it only the user's own location overlay is added.
		jobMessageInfo = (JobMessageInfo) getIntent().getSerializableExtra(
				"jobMessageInfo");
		myMapView = (MapView) findViewById(R.id.my_mapview);
		myMapView.setEnabled(true);
		myMapView.getController().setZoom(12);
		addressTextView = (TextView) findViewById(R.id.address);
		job_address = (TextView) findViewById(R.id.job_address);
		myLocationOverlay = new MyLocationOverlay(myMapView);
		Drawable point = getResources().getDrawable(
				R.drawable.lbs_map_pin);

		// This overlay holds the single job pin, and this activity is set as its tap listener.
		locationOverLay = new MyTapOverLay(point, myMapView);
		if (jobMessageInfo != null) {
			job_address.setText(String.valueOf(jobMessageInfo.jobAddress));
			// GeoPoint(int, int) takes microdegrees, so the job's degrees are scaled by 1E6.
			jobPoint = new GeoPoint((int) (jobMessageInfo.jobLatitude * 1E6),
					(int) (jobMessageInfo.jobLongitude * 1E6));
			locationOverLay.addItem(new OverlayItem(jobPoint, "", ""));
			myMapView.getOverlays().add(locationOverLay);
			locationOverLay.setListener(this);

		}
		myMapView.getOverlays().add(myLocationOverlay);
		myMapView.regMapViewListener(mapManager, null);
		myMapView.refresh();

	}

	private void initGPSLocation() {
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myLocListener);
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setOpenGps(true);// 打开gps
		locationClientOption.setCoorType("bd09ll"); // 设置坐标类型
		// The scan span is in milliseconds, so 300000 ms asks for a new fix every five minutes,
		// and each fix reruns the route search in the listener.
		locationClientOption.setScanSpan(300000);
		locationClientOption.setAddrType("all");// 设置定位结果包含地址信息
		mLocClient.setLocOption(locationClientOption);
		mLocClient.start();
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapManager != null) {
			mapManager.stop();
		}
		// mLocClient is not null-checked because initGPSLocation always creates it during
		// onCreate.
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		if (myMapView != null) {
			myMapView.destroy();
		}
	}

	@Override
	public boolean onTap(int item) {
		// Taps on a pin item return false, reporting them as not handled.
		return false;
	}

	@Override
	public boolean onTap(GeoPoint arg0, MapView arg1) {
		// Logs the tapped point as longitude then latitude in microdegrees, and returns true to
		// report the tap as handled.
		LogX.e("EEEEEEEEEEEE", new StringBuilder(
				String.valueOf(arg0.getLongitudeE6())).append("===")
				.append(arg0.getLatitudeE6()).toString());
		return true;
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		/**
		 * One MKSearch is kept per listener and is re-initialised with a fresh callback on every
		 * fix that has a job point.
		 */
		MKSearch mSearch = new MKSearch();

		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location == null)
				return;
			// A fix with a zero latitude or longitude is ignored entirely, leaving the map and
			// myPoint unchanged.
			if (0 != location.getLatitude() && 0 != location.getLongitude()) {
				locData.longitude = location.getLongitude();
				locData.latitude = location.getLatitude();
				locData.satellitesNum = location.getSatelliteNumber();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				myLocationOverlay.setData(locData);
				myMapView.refresh();
				// Example: a fix at latitude 22.5 and longitude 114.25 becomes GeoPoint(22500000,
				// 114250000).
				myPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				if (!located) {
					located = true;

				}
				if (jobPoint != null) {
					// The view centres on the job, not the user; a successful transit result later
					// recentres it on the route start.
					myMapView.getController().animateTo(jobPoint);

					MKPlanNode stNode = new MKPlanNode();
					stNode.pt = myPoint;
					MKPlanNode enNode = new MKPlanNode();
					enNode.pt = jobPoint;

					// The address callback below rebuilds its nodes from the myPoint and jobPoint
					// fields, so it uses whichever position is current when the geocode returns.
					mSearch.init(mapManager, new MKSearchListener() {

						@Override
						public void onGetWalkingRouteResult(
								MKWalkingRouteResult arg0, int arg1) {

						}

						@Override
						public void onGetTransitRouteResult(
								MKTransitRouteResult res, int arg1) {
							LogX.e("onGetTransitRouteResult==>", "获取到公交路线");
							// 错误码 4 时不做任何处理
							if (arg1 == 4) {
								return;
							}
							// A non-zero code other than 4, or a null result, falls through to the
							// no-bus toast.
							if (arg1 == 0 && res != null) {
								if (transitOverlay != null) {
									myMapView.getOverlays().remove(transitOverlay);
								}
								transitOverlay = new TransitOverlay(
										MapActivity.this, myMapView);
								// Only the first plan is drawn. Each successful result replaces
								// the previous TransitOverlay in the overlay list.
								transitOverlay.setData(res.getPlan(0));
								myMapView.getOverlays().add(
										transitOverlay);
								myMapView.refresh();
								// Zooms until the plan's latitude and longitude spans fit in the
								// view, then centres on the route start.
								myMapView.getController().zoomToSpan(
										transitOverlay.getLatSpanE6(),
										transitOverlay.getLonSpanE6());
								myMapView.getController().animateTo(
										res.getStart().pt);
								// The search is destroyed after drawing; the next fix calls init
								// on it again before searching.
								if (mSearch != null) {
									try {
										mSearch.destory();
									} catch (Exception e) {
									}
								}
								
							} else {
								// 如果没有公交路线，提示
								Toast.makeText(
										MapActivity.this,
										R.string.no_bus,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onGetSuggestionResult(
								MKSuggestionResult arg0, int arg1) {

						}

						@Override
						public void onGetShareUrlResult(
								MKShareUrlResult arg0, int arg1, int arg2) {

						}

						@Override
						public void onGetPoiResult(MKPoiResult arg0,
								int arg1, int arg2) {

						}

						@Override
						public void onGetPoiDetailSearchResult(int arg0,
								int arg1) {

						}

						@Override
						public void onGetDrivingRouteResult(
								MKDrivingRouteResult arg0, int arg1) {

						}

						@Override
						public void onGetBusDetailResult(
								MKBusLineResult arg0, int arg1) {

						}

						@Override
						public void onGetAddrResult(MKAddrInfo res, int error) {
							// On success the province and city are shown, and the city is stored
							// in AppConfig.city, so later fixes skip reverse geocoding and search
							// transit directly.
							if (error == 0) {
								String address = new StringBuilder(
										String.valueOf(res.addressComponents.province))
										.append(res.addressComponents.city)
										.toString();
								LogX.e("onGetAddrResult=>", address);
								addressTextView.setText(address);
								AppConfig.city = res.addressComponents.city;
								MKPlanNode stNode = new MKPlanNode();
								stNode.pt = myPoint;
								MKPlanNode enNode = new MKPlanNode();
								enNode.pt = jobPoint;
								// The returned code is only logged; the route itself arrives later
								// in onGetTransitRouteResult.
								int code = mSearch.transitSearch(
										AppConfig.city, stNode, enNode);
								LogX.e("code==>", String.valueOf(code));
							} else {
								LogX.e("onGetAddrResult=>", "error");
							}

						}
					});

					// With a stored city the transit search starts at once; otherwise the
					// reverse-geocode callback supplies the city and then starts the same search.
					if (!TextUtils.isEmpty(AppConfig.city)) {
						// This path shows AppConfig.addresscity, a different field from the
						// province-and-city text the geocode callback writes.
						addressTextView.setText(String.valueOf(AppConfig.addresscity));
						int code = mSearch.transitSearch(AppConfig.city,
								stNode, enNode);
						LogX.e("code=transitSearch=>",
								String.valueOf(code));
					} else {
						int code = mSearch.reverseGeocode(myPoint);
						LogX.e("code=reverseGeocode=>",
								String.valueOf(code));
					}

				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:// 定位自己位置
			// With a known position the map only recentres; otherwise a fresh fix is requested and
			// is handled by onReceiveLocation like any other.
			if (myPoint != null) {
				myMapView.getController().animateTo(myPoint);
			} else {
				mLocClient.requestLocation();
			}
			break;

		default:
			break;
		}

	}

}
