/*
 * Shows a paged list of jobs fetched for the user's current location and three filters: category,
 * distance range and pay type. Loading starts from a Baidu location fix. The listener builds
 * locationData, stops the location client and asks for page 1. requesHandler then appends each
 * returned page, advances pageIndex and updates the empty-state views. gettingdata is shared by
 * the refresh, filter and load-more paths so that one list request runs at a time, and noMorePages
 * stops load-more once the server reports the end. A city-change broadcast clears the list and
 * starts a new location fix; filter picks come back through onActivityResult.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.adapter.JobAdapter;
import com.prinovik.android.lycheepark.dataBase.RecordJobBrowseDatabase;
import com.prinovik.android.lycheepark.entity.CityInfo;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.CreateActionLogsRequest;
import com.prinovik.android.lycheepark.http.request.GetAllJobRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.listView.OnLoadListener;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 信用 推荐等职位
 */
public class CreditJobFragment extends Fragment implements AdapterView.OnItemClickListener, MyListView.OnRefreshListener, android.view.View.OnClickListener, OnLoadListener {
    private MyListView mPullRefreshListView;
    private List<JobMessageInfo> jobList;
    private JobAdapter adapter;
    /**
     * Set true while a load is pending, including the wait for a location fix, and cleared only in
     * requesHandler. While it is true, refresh, filters and load-more show the wait toast instead
     * of sending.
     */
    private boolean gettingdata = false;
    private GetAllJobRequest getAllJobRequest;
    private MyReceiver receiver;
    private RecordJobBrowseDatabase recordJobBrowseDatabase;
    private MyApplication application;
    private TextView empty_bg;
    private View view;

    private LocationClient mLocClient;

    private MyLocationData locationData;
    private Button catagree_btn, range_btn, wage_btn, otherJobBtn;
    private View filter_view;
    private CityInfo catagree_selectedItem, range_selectedItem, wage_selectedItem;
    /**
     * Filter values sent with each job request. Each one is the cityId of the CityInfo picked in
     * FilterItemActivity, where "-1" stands for all categories or all pay types.
     */
    private String jobFlag = "-1", saleryType = "-1", rangeType = "0";

    /**
     * The next page to ask for. It is reset to 1 on a clean reload and advanced by one after each
     * successful page, so page 1 loads first, then 2, and so on.
     */
    private int pageIndex;

    private MyLocationListenner myLocListener = new MyLocationListenner();

    private HoneyBeeProgressDialog progressDialog;
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    private boolean noMorePages = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_showjoblist_layout, container,false);
        application = (MyApplication) getActivity().getApplication();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.prinovik.action.CityDataRefash");
        receiver = new MyReceiver();
        // Paired with unregisterReceiver in onDestroy; the two must stay together.
        getActivity().registerReceiver(receiver, mFilter);
        initView();
        // Runs after initView because the location callback reloads into the list and adapter that
        // initView creates.
        initGPSLocation();

        recordJobBrowseDatabase = RecordJobBrowseDatabase.getInstance(getActivity().getApplicationContext());
        return view;
    }

    private void initView() {
        view.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        empty_bg = (TextView) view.findViewById(R.id.empty_bg);
        empty_bg.setVisibility(View.GONE);

        mPullRefreshListView = (MyListView) view.findViewById(R.id.job_list);
        mPullRefreshListView.setonRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        mPullRefreshListView.setCacheColorHint(0);
        jobList = new ArrayList<JobMessageInfo>();
        adapter = new JobAdapter(getActivity().getApplicationContext(), jobList, false, true);
        mPullRefreshListView.setAdapter(adapter);
        progressDialog = new HoneyBeeProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        // The dialog stays up until requesHandler handles a list reply.
        progressDialog.show();

        filter_view = view.findViewById(R.id.filter_view);
        catagree_btn = (Button) filter_view.findViewById(R.id.catagree_btn);
        range_btn = (Button) filter_view.findViewById(R.id.range_btn);
        wage_btn = (Button) filter_view.findViewById(R.id.wage_btn);
        catagree_btn.setOnClickListener(this);
        range_btn.setOnClickListener(this);
        wage_btn.setOnClickListener(this);

        otherJobBtn = (Button) view.findViewById(R.id.otherJobBtn);
        otherJobBtn.setOnClickListener(this);
        otherJobBtn.setVisibility(View.GONE);
    }

    // 请求百度地图获取用户位置信息
    private void initGPSLocation() {
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        mLocClient.registerLocationListener(myLocListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        option.setCoorType("bd09ll");// 设置坐标类型
        // 300000 ms is a five-minute repeat period, but the listener stops the client after the
        // first usable fix, so one fix is taken per start.
        option.setScanSpan(300000);// 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Marks loading as busy from the start, so refresh, filters and load-more wait until the
        // first page after the fix has been handled.
        gettingdata = true;
        noMorePages = false;
    }

    /* 刷新 */
    @Override
    public void onStartRefreshing() {
        refashData();
    }

    // 点击获取工作详情
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // List positions are one ahead of jobList indices, so position p reads jobList[p - 1];
        // tapping position 1 opens the first job. The view is logged with action type "6", and the
        // message carries the index in obj.
        CreateActionLogsRequest createActionLogsRequest = new CreateActionLogsRequest(application.getMe().uid, "6", jobList.get(arg2 - 1).jobId);
        Message msg = requesHandler.obtainMessage(2);
        msg.obj = arg2 - 1;
        RequestManager.sendRequest(getActivity().getApplicationContext(), createActionLogsRequest, msg);

        Intent intent = new Intent(getActivity().getApplicationContext(), JobDetailActivity.class);
        intent.putExtra("jobMessageInfo", jobList.get(arg2 - 1));
        startActivity(intent);
        // The click count and read mark are raised locally after the detail screen is started, and
        // the job id is recorded in the browse database.
        try {
            synchronized (jobList) {
                jobList.get(arg2 - 1).hitsCount += 1;
                jobList.get(arg2 - 1).isRead = true;
            }

        } catch (Exception e) {
        }
        recordJobBrowseDatabase.insertJobBrowse(jobList.get(arg2 - 1).jobId);
        adapter.notifyDataSetChanged();

    }

    private Handler requesHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // httpCode comes from the message data; an absent value reads as 0 and shows no toast.
            int httpCode = msg.getData().getInt("httpCode");
            switch (msg.what) {
                case 1:
                    // Only message 1, the job list reply, is handled; the pull-to-refresh
                    // indicator is closed whatever the outcome.
                    if (mPullRefreshListView != null)
                        mPullRefreshListView.onRefreshComplete();
                    if (httpCode == 200) {

                        int result = getAllJobRequest.getResultCode();
                        if (result == 0) {// 成功
                            // pageIndex advances only on result 0, so a failed page is requested
                            // again with the same index on the next load-more.
                            pageIndex++;
                            List<JobMessageInfo> item = getAllJobRequest.getJobMessage();
                            mPullRefreshListView.setMaxCount(getAllJobRequest.getMaxCount());

                            if (item != null && item.size() > 0) {
                                synchronized (jobList) {
                                    jobList.addAll(item);
                                }
                            }
                        } else if (result == 2) {
                            // Result 2 means no more pages: noMorePages stops onLoadMore from
                            // asking again until the next reload.
                            noMorePages = true;
                            empty_bg.setText(R.string.no_data);
                        } else if (result == 6) {// 当前城市没有公司
                            empty_bg.setText(R.string.no_city_job);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (httpCode == 500) {
                        Toast.makeText(application, R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (httpCode == 80002) {
                        Toast.makeText(application, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    // The empty-state text and the other-jobs button appear only when no jobs are
                    // held after the reply, for example when page 1 came back with result 6.
                    if (jobList.size() > 0) {
                        empty_bg.setVisibility(View.GONE);
                        otherJobBtn.setVisibility(View.GONE);
                    } else {
                        empty_bg.setVisibility(View.VISIBLE);
                        otherJobBtn.setVisibility(View.VISIBLE);
                    }
                    // Cleared for every status, so the next refresh, filter or load-more is
                    // allowed even after an error.
                    gettingdata = false;
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    // 请求所有工作
    private void sendGetAllJobRequest(boolean cleandata) {
        gettingdata = true;
        // A clean load restarts at page 1 and empties the list before the request; otherwise the
        // reply is appended after the jobs already shown.
        if (cleandata) {
            pageIndex = 1;
            synchronized (jobList) {
                jobList.clear();
            }
            adapter.notifyDataSetChanged();

        }
        noMorePages = false;
        // Uses the last stored locationData, so filter reloads do not wait for a new fix.
        getAllJobRequest = new GetAllJobRequest(getActivity().getApplicationContext(), application.getMe().uid, jobFlag, saleryType, locationData, rangeType);
        getAllJobRequest.setPageIndex(pageIndex);
        RequestManager.sendRequest(getActivity().getApplicationContext(), getAllJobRequest, requesHandler.obtainMessage(1));
    }

    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A missing fix, or one with zero latitude or longitude, is ignored, and the client
            // keeps running until a usable one arrives.
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                return;
            } else {
                locationData = new MyLocationData.Builder().accuracy(location.getRadius()) // 设置定位数据的精度信息，单位:米
                        .direction(100).longitude(location.getLongitude()).latitude(location.getLatitude())

                        .satellitesNum(location.getSatelliteNumber()) // 卫星数量

                        .speed(location.getSpeed()).build();

                // Stopping and unregistering after the first usable fix keeps later periodic fixes
                // from starting more reloads. refashData registers the listener again before
                // restarting.
                if (mLocClient.isStarted()) {
                    mLocClient.unRegisterLocationListener(myLocListener);
                    mLocClient.stop();
                    LogX.e("eeee", "关闭GPS");
                }

                // Each usable fix starts a clean reload from page 1 with the current filters.
                sendGetAllJobRequest(true);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and unregisters the receiver that onCreateView registered.
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }

        if (!threadPool.isShutdown()) {
            threadPool.shutdownNow();
        }
        getActivity().unregisterReceiver(receiver);
    }

    // 接收城市数据刷新的广播
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The list is cleared at once, so the old city's jobs are not shown while the new fix
            // and first page load.
            if ("com.prinovik.action.CityDataRefash".equals(action)) {// 城市选择成功之后，刷新数据
                synchronized (jobList) {
                    jobList.clear();
                }
                adapter.notifyDataSetChanged();
                refashData();
            }
        }
    }

    private void refashData() {
        // 重新定位后刷新数据
        if (!gettingdata) {
            if (mLocClient != null) {
                if (!mLocClient.isStarted()) {
                    mLocClient.registerLocationListener(myLocListener);
                    mLocClient.start();
                    mLocClient.requestLocation();
                    LogX.e("eeee", "开启GPS");
                } else {
                    mLocClient.requestLocation();
                }

                gettingdata = true;
                noMorePages = false;
            }

        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otherJobBtn:
                LogX.e("myotherjob_btn==>", "其他兼职");
                startActivity(new Intent(getActivity(),OtherJobActivity.class));
                break;
            case R.id.catagree_btn:// 职位类别
                Intent catagree_intent = new Intent(getActivity().getApplicationContext(), FilterItemActivity.class);
                catagree_intent.putExtra("type", 2);
                if (catagree_selectedItem != null)
                    catagree_intent.putExtra("selectedItem", catagree_selectedItem);
                startActivityForResult(catagree_intent, 2);
                break;
            case R.id.range_btn://距离
                Intent range_intent = new Intent(getActivity().getApplicationContext(), FilterItemActivity.class);
                range_intent.putExtra("type", 0);
                if (range_selectedItem != null)
                    range_intent.putExtra("selectedItem", range_selectedItem);
                startActivityForResult(range_intent, 0);
                break;
            case R.id.wage_btn:// 计酬类型
                Intent wage_intent = new Intent(getActivity().getApplicationContext(), FilterItemActivity.class);
                wage_intent.putExtra("type", 1);
                if (wage_selectedItem != null)
                    wage_intent.putExtra("selectedItem", wage_selectedItem);
                startActivityForResult(wage_intent, 1);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 0, 1 and 2 match the range, wage and category buttons in onClick. The
        // chosen item's cityId becomes rangeType, saleryType or jobFlag, and its cityName becomes
        // the button label; for wage and category, "-1" shows the all label instead.
        if (resultCode == getActivity().RESULT_OK) {
            CityInfo item;
            switch (requestCode) {
                case 0:
                    item = (CityInfo) data.getSerializableExtra("data");
                    range_selectedItem = item;
                    LogX.e("CreditJobFragment", item.cityId + "->" + item.cityName);
                    range_btn.setText(item.cityName);
                    rangeType = item.cityId;
                    filterData();
                    break;
                case 1:
                    item = (CityInfo) data.getSerializableExtra("data");
                    wage_selectedItem = item;
                    LogX.e("CreditJobFragment", item.cityId + "->" + item.cityName);
                    if (item.cityId.equals("-1")) {// 全部
                        wage_btn.setText(R.string.catagree_wage);
                    } else {
                        wage_btn.setText(item.cityName);
                    }
                    saleryType = item.cityId;
                    filterData();
                    break;
                case 2:// 类型
                    item = (CityInfo) data.getSerializableExtra("data");
                    catagree_selectedItem = item;
                    LogX.e("CreditJobFragment", item.cityId + "->" + item.cityName);
                    if (item.cityId.equals("-1")) {// 全部
                        catagree_btn.setText(R.string.catagree_all);
                    } else {
                        catagree_btn.setText(item.cityName);
                    }
                    jobFlag = item.cityId;
                    filterData();
                    break;
            }
        }
    }

    /**
     * Reloads page 1 when idle and only warns otherwise. The empty-state check runs right after a
     * clean load has emptied jobList, so the empty text shows until requesHandler hides it when
     * jobs arrive.
     */
    private void filterData() {
        if (!gettingdata) {
            progressDialog.show();
            sendGetAllJobRequest(true);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
        }
        if (jobList.size() > 0) {
            empty_bg.setVisibility(View.GONE);
        } else {
            empty_bg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only when no load is pending and the server has not reported the
        // end with result 2. noMorePages is reset by every new request and by refresh.
        adapter.notifyDataSetChanged();
        if (!gettingdata) {
            if (!noMorePages)
                sendGetAllJobRequest(false);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
        }
    }
}
