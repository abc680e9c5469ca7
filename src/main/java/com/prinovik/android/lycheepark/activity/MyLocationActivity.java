/*
 * Shows a job's location on a Baidu map next to the device's own position, and plans a
 * public-transit route between the two. onCreate injects the views first. initData then places the
 * job marker from the intent's JobMessageInfo and prepares the route search. Only after that does
 * initGPSLocation start the location client, so the map and the job position are ready when fixes
 * arrive. The listener passes each valid fix to the map. On the first fix it also shows the
 * address, centres the map and starts a transit search, whose result onGetTransitRouteResult draws
 * as an overlay.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.prinovik.android.lycheepark.IOCUtil.ContentView;
import com.prinovik.android.lycheepark.IOCUtil.ViewInject;
import com.prinovik.android.lycheepark.IOCUtil.ViewInjectUtils;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

@ContentView(R.layout.activity_mylocation_layout)
public class MyLocationActivity extends BaseActivity implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, View.OnClickListener {
    /**
     * Filled by ViewInjectUtils.inject in onCreate. onDestroy sets it to null, and the location
     * listener checks for that.
     */
    @ViewInject(R.id.mapView)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    @ViewInject(R.id.job_address)
    private TextView job_address;
    @ViewInject(R.id.address)
    private TextView addressTextView;
    private JobMessageInfo jobMessageInfo;
    /**
     * Last accepted fix. The location button recentres on it, or asks for a fresh fix while it is
     * still null.
     */
    private MyLocationData locData;

    //定位相关
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Cleared by the first valid fix, so showing the address, centring the map and searching for a
     * route happen once.
     */
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Job coordinates, used as the marker position and as the route's end point. Set only when the
     * intent carries a JobMessageInfo.
     */
    private LatLng lat;

    /**
     * First route line of the last successful transit search.
     */
    private RouteLine route = null;

    /**
     * Created in initData only when there is a job to route to; onDestroy destroys it when
     * present.
     */
    private RoutePlanSearch routePlanSearch = null;
    private OverlayManager routeOverlay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initData, which reads the injected map and text views.
        ViewInjectUtils.inject(this);
        initData();
        initGPSLocation();
    }

    private void initData() {
        jobMessageInfo = (JobMessageInfo) getIntent().getSerializableExtra("jobMessageInfo");
        mBaiduMap = mMapView.getMap();
        // Turns on the device-position layer in NORMAL mode, so fixes move the location icon
        // without the map following them.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap
                .setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true,
                        null));
        // Without a job, no marker, click listeners or route search are set up.
        if (jobMessageInfo != null) {
            mBaiduMap.setOnMapClickListener(this);
            mBaiduMap.setOnMarkerClickListener(this);
            job_address.setText(jobMessageInfo.jobAddress + "");
            BitmapDescriptor mJobMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.lbs_map_pin);
            lat = new LatLng(jobMessageInfo.jobLatitude,
                    jobMessageInfo.jobLongitude);
            OverlayOptions option = new MarkerOptions().icon(mJobMarker)
                    .position(lat);
            mBaiduMap.addOverlay(option);
            // Zooms in six levels from the current zoom.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomBy(6));
            routePlanSearch = RoutePlanSearch.newInstance();
            routePlanSearch.setOnGetRoutePlanResultListener(this);
        }
    }

    private void initGPSLocation() {
        // bd09ll matches the map's coordinate system. addrType "all" fills the address and city
        // used on the first fix. A scan span of 1000 asks for a fix about once a second.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        mMapView.onDestroy();
        // The listener's mMapView check looks for this null.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        LogX.e(latLng.latitude + "", latLng.longitude + "");
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Returning true consumes the click after logging the marker position. After a transit result
     * arrives, the route overlay takes over marker clicks instead.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        LogX.e("mark==>" + marker.getPosition().latitude, "mark==>" + marker.getPosition().longitude);
        return true;
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // A null result or any error code shows the no-busline toast and draws nothing.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getApplicationContext(), R.string.no_busline,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first returned route line is kept and drawn, and zoomToSpan then fits the
            // map to it. The overlay also replaces this activity as the marker click listener.
            route = result.getRouteLines().get(0);
            TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();

        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Walking results only report failure; a successful walking result draws nothing, and
        // driving results are ignored.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getApplicationContext(), "抱歉，未找到结果",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.location:
                // With a fix in hand, the map animates to it; before the first fix, the client is
                // asked for one right away.
                if (locData != null) {
                    LatLng ll = new LatLng(locData.latitude, locData.longitude);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                } else {
                    mLocClient.requestLocation();
                }
                break;
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        /**
         * Called by the location client for each fix. Fixes with a zero coordinate are dropped. A
         * network or criteria error stops the client and shows a toast.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || location.getLatitude() == 0
                    || location.getLongitude() == 0 || mMapView == null) {
                return;
            }
            LatLng newLatLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            if (newLatLng.longitude == 0d || newLatLng.latitude == 0) {
                return;
            }
            int errType = location.getLocType();
            if (errType == BDLocation.TypeNetWorkException
                    || errType == BDLocation.TypeCriteriaException) {
                mLocClient.stop();
                Toast.makeText(getApplicationContext(), "定位异常",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Only fixes that pass the checks above are stored and shown on the map.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                try {
                    // Cleared before anything that can throw, so the one-time block does not run
                    // again even if it fails partway.
                    isFirstLoc = false;
                    LogX.e("address", location.getAddrStr() + "");
                    addressTextView.setText(location.getAddrStr() + "");
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(newLatLng);
                    mBaiduMap.animateMapStatus(u);
                    // Transit planning needs a city, so the search is skipped when the fix has
                    // none; its result arrives in onGetTransitRouteResult.
                    if (!TextUtils.isEmpty(location.getCity())) {
                        PlanNode stNode = PlanNode.withLocation(newLatLng);
                        PlanNode enNode = PlanNode.withLocation(lat);
                        TransitRoutePlanOption routePlanOption = new TransitRoutePlanOption();
                        routePlanOption.city(location.getCity());
                        routePlanOption.from(stNode);
                        routePlanOption.to(enNode);
                        routePlanSearch.transitSearch(routePlanOption);

                    }
                } catch (Exception e) {
                }
            }

        }
    }

}
