/*
 * Shows a job list near the user's location, with a banner pager, dynamic buttons and a notice
 * badge, all fed into a PushJobAdapter. onCreateView builds the views and starts a Baidu
 * LocationClient. The first fix with nonzero coordinates stores the location, updates the city
 * label, stops the client and loads job page 1. Each network call goes through RequestManager with
 * a message from requestHandler, whose what code picks the branch that reads that response; each
 * job response then chains a banner request. The gettingdata, gettingButton and gettingConfirmJob
 * flags keep requests from overlapping, and MyReceiver reacts to app broadcasts by updating the
 * badge or reloading lists.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.DynamicButtonInfo;
import com.prinovik.android.lycheepark.adapter.PushJobAdapter;
import com.prinovik.android.lycheepark.dataBase.BannerInfoDataBase;
import com.prinovik.android.lycheepark.dataBase.RecordJobBrowseDatabase;
import com.prinovik.android.lycheepark.entity.BannerInfo;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.entity.NoticeTipInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.CreateActionLogsRequest;
import com.prinovik.android.lycheepark.http.request.GetAdvertisementRequest;
import com.prinovik.android.lycheepark.http.request.GetConfirmJobListRequest;
import com.prinovik.android.lycheepark.http.request.GetDynamicButtonRequest;
import com.prinovik.android.lycheepark.http.request.GetNoticeRequest;
import com.prinovik.android.lycheepark.http.request.GetPushJobRequest;
import com.prinovik.android.lycheepark.http.request.MsgShowRequest;
import com.prinovik.android.lycheepark.http.request.PushMessageRequest;
import com.prinovik.android.lycheepark.http.request.UpLoadMyPositionRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

public class MyMainFunctionFragment extends Fragment implements View.OnClickListener, MyListView.OnRefreshListener
        , AdapterView.OnItemClickListener, MyListView.OnUserScrollListener, PushJobAdapter.OnAdapterClickListener {
    /**
     * Source of getMe(); throughout this class an empty uid is treated as "not logged in".
     */
    private MyApplication application;
    private TextView city;
    private TextView title;

    private MyListView myListView;
    private List<JobMessageInfo> jobList;
    private PushJobAdapter adapter;

    private BannerInfoDataBase bannerInfoDataBase;

    private LocationClient mLocClient;
    /**
     * The same listener instance is unregistered after a fix and registered again by refashData.
     */
    private MyLocationListenner myLocListener = new MyLocationListenner();
    /**
     * Starts as an empty MyLocationData built in onCreateView and is replaced on each valid fix.
     * It is passed into every GetPushJobRequest, so a request sent before any fix carries the
     * empty value.
     */
    private MyLocationData locationData;
    /**
     * Set true once a fix with nonzero latitude and longitude arrives.
     */
    private boolean located = false;
    private GetAdvertisementRequest getAdvertisementRequest;
    /**
     * Shared with MyPageAdapter, which reads its size and entries directly; handler case 4 fills
     * it from the network or from bannerInfoDataBase.
     */
    private List<BannerInfo> bannerInfos;



    private Button notice_btn;
    private Button search;
    private RelativeLayout empty_bg;

    private GetPushJobRequest getPushJobRequest;
    private GetNoticeRequest getNoticeRequest;
    private TextView notice_count;
    private RelativeLayout head_container;
    private UpLoadMyPositionRequest upLoadMyPositionRequest;
    private HoneyBeeProgressDialog progressDialog;
    private MyReceiver receiver;

    private MsgShowRequest msgShowRequest;
    /**
     * Next page to request: reset to 1 by a cleaning job request and incremented after each page
     * that arrives with result code 0.
     */
    private int pageIndex;
    /**
     * True while a dynamic-button request is in flight; cleared in handler case 7 whatever the
     * outcome.
     */
    private boolean gettingButton = false;

    private Button myotherjob_btn;
    private MyPageAdapter myPageAdapter;

    /**
     * Latest notice counts, from handler case 3 or from the GetServerMessage broadcast; forwarded
     * to NoticeListActivity when present.
     */
    private NoticeTipInfo noticeTipInfo=null;
    /**
     * Confirm-job notices from handler case 8. onAdapterClickListener uses their count to choose
     * between the list screen and the single-notice screen.
     */
    private List<NoticeInfo> noticeInfos;

    private List<DynamicButtonInfo> dynamicButtonList;
    private GetDynamicButtonRequest getDynamicButtonRequest;

    /**
     * True from the start of a job request or refresh until handler case 2 finishes. While set,
     * resume, refresh, load-more and the city broadcast do not start another job fetch.
     */
    private boolean gettingdata=false;

    private RecordJobBrowseDatabase recordJobBrowseDatabase;

    /**
     * Set when the server answers a page request with result code 2; onLoadMore stops requesting
     * pages while it is true.
     */
    private boolean noMorePages=false;
    /**
     * Mirrors the last onHiddenChanged value and is copied into the adapter on resume.
     */
    private boolean isHidden=false;
    private GetConfirmJobListRequest getConfirmJobListRequest;
    /**
     * True while a confirm-job list request is in flight; cleared in handler case 8.
     */
    private boolean gettingConfirmJob=false;

    /**
     * Pauses the adapter's marquee while the fragment is hidden and restarts it when shown.
     * adapter is only created in initView, so the null check covers calls made before the view
     * exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogX.e("onHiddenChanged", "onHiddenChanged===="+hidden);
        this.isHidden=hidden;
        if (adapter != null) {
            if (hidden) {
                adapter.stopMarqee();
            } else {
                adapter.startMarqee();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogX.e("onResumeonResume", "onResume");
        if (city!=null && AppConfig.city!=null && !TextUtils.isEmpty(AppConfig.city)){
            city.setText(AppConfig.city+"");
        }
        if (!TextUtils.isEmpty(application.getMe().uid)) {
            sendGetNoticeRequest();
        }
        if (adapter != null) {
            adapter.isHidden = this.isHidden;
        }
    }

    /**
     * Public refresh entry that repeats onResume's work and also refetches jobs or buttons when
     * their lists are empty. It uses jobList, progressDialog and dynamicButtonList, which initView
     * creates, so it must run after onCreateView.
     */
    public void resume(){
        LogX.e("p_resume=>","onResume");
        if (city!=null && AppConfig.city!=null && !TextUtils.isEmpty(AppConfig.city )){
            city.setText(AppConfig.city+"");
        }
        if (!TextUtils.isEmpty(application.getMe().uid)) {
            sendGetNoticeRequest();
        }
        // An empty list starts a page-1 reload, unless a fetch is already running; in that case
        // only the wait toast is shown.
        if (jobList.size() == 0) {
            if (!gettingdata) {
                progressDialog.show();
                sendGetJobRequest(true);
            } else {
                Toast.makeText(getActivity().getApplicationContext() , R.string.wait, Toast.LENGTH_SHORT).show();
            }
        }
        // Buttons are refetched only when none are held and no button request is pending.
        if (dynamicButtonList.size() == 0) {
            if (!gettingButton) {
                sendGetDynamicButton();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.activity_mymainfunction_layout, container, false);
        // Shows AboutNewMeActivity once for the current version, then records that launch so later
        // starts skip it.
        if (!SharedPrefUtil.getCurrentVersionLauchInfo(getActivity().getApplicationContext())) {
            startActivity(new Intent(getActivity().getApplicationContext(), AboutNewMeActivity.class));
            SharedPrefUtil.writeLaunchInfo(getActivity().getApplicationContext());
        }
        application = (MyApplication) getActivity().getApplication();

        locationData = new MyLocationData.Builder().build();
        initView(mainView);
        initGPSLocation();
        // These five action strings must match the ones MyReceiver compares against; onDestroy
        // unregisters the receiver.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.prinovik.action.GetServerMessage");
        mFilter.addAction("com.prinovik.action.Notice");
        mFilter.addAction("com.prinovik.action.CityDataRefash");
        mFilter.addAction("com.prinovik.action.HintNoticeTip");
        mFilter.addAction("action.NoticeList.refash");
        receiver = new MyReceiver();
        getActivity().registerReceiver(receiver, mFilter);
        // For a logged-in user, sends an action log and a push-message request. Both use message
        // 6, which matches no case in requestHandler, so nothing reads their responses.
        if (!TextUtils.isEmpty(application.getMe().uid)){
            final CreateActionLogsRequest createActionLogsRequest = new CreateActionLogsRequest(application.getMe().uid,
                    "4", "");
            RequestManager.sendRequest(getActivity().getApplicationContext(), createActionLogsRequest, requestHandler.obtainMessage(6));
            PushMessageRequest pushMessageRequest= new PushMessageRequest(application.getMe().uid);
            RequestManager.sendRequest(getActivity().getApplicationContext(), pushMessageRequest, requestHandler.obtainMessage(6));
            LogX.e("service_status=>","started");
        }else{
            LogX.e("service_status=>","closed");
        }
        // Banner cache: written on a successful banner response and read back when that request
        // fails.
        bannerInfoDataBase = BannerInfoDataBase.getInstance(getActivity().getApplicationContext(), "0");

        // Buttons are fetched at once, independent of the location fix.
        sendGetDynamicButton();
        recordJobBrowseDatabase = RecordJobBrowseDatabase.getInstance(getActivity().getApplicationContext());

        return mainView;
    }
    /**
     * Binds views and click handlers and creates the lists. jobList is handed to PushJobAdapter
     * and afterwards only mutated in place, followed by notifyDataSetChanged, never reassigned.
     */
    private void initView(View view) {
        notice_count = (TextView) view.findViewById(R.id.notice_count);
        notice_count.setVisibility(View.GONE);
        bannerInfos = new ArrayList<BannerInfo>();
        city = (TextView) view.findViewById(R.id.city);
        city.setOnClickListener(this);
        title = (TextView) view.findViewById(R.id.title);
        title.setOnClickListener(this);

        notice_btn = (Button) view.findViewById(R.id.notice_btn);
        search = (Button) view.findViewById(R.id.search);
        head_container = (RelativeLayout) view.findViewById(R.id.head_container);

        jobList = new ArrayList<JobMessageInfo>();
        dynamicButtonList = new ArrayList<DynamicButtonInfo>();
        empty_bg = (RelativeLayout) view.findViewById(R.id.empty_bg);
        myotherjob_btn = (Button) view.findViewById(R.id.myotherjob_btn);
        myotherjob_btn.setOnClickListener(MyMainFunctionFragment.this);

        myListView = (MyListView) view.findViewById(R.id.list);
        myListView.setForbidRefash(true);
        myListView.setonRefreshListener(this);
        myListView.setOnItemClickListener(this);
        myListView.setOnUserScrollListener(this);
        myListView.setCacheColorHint(0);
        progressDialog = new HoneyBeeProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        // The dialog stays up until the first job response reaches handler case 2.
        progressDialog.show();
        // Created before PushJobAdapter because the adapter receives the pager adapter for its
        // banner row.
        myPageAdapter = new MyPageAdapter(getActivity().getApplicationContext());
        adapter = new PushJobAdapter(getActivity().getApplicationContext(), jobList, myPageAdapter, this);
        myListView.setAdapter(adapter);


        notice_btn.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    /**
     * Asks for full address data, so the listener can read province and city, with GPS on, bd09ll
     * coordinates and a 2000 ms scan span. Scanning repeats until the listener stops the client
     * after the first usable fix.
     */
    private void initGPSLocation() {
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        mLocClient.registerLocationListener(myLocListener);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * With cleandata true, resets to page 1 and empties the list before asking; with false, asks
     * for pageIndex as advanced by the last response. Example: after pages 1 and 2 arrive,
     * pageIndex is 3, so load-more asks for page 3, while a refresh requests page 1 again.
     * Logged-out users send the uid "-1".
     */
    private void sendGetJobRequest(boolean cleandata) {
        gettingdata=true;
        if (cleandata){
            pageIndex= 1;
            // Every change to jobList in this class is made under a lock on jobList itself.
            synchronized (jobList) {
                jobList.clear();
            }
            adapter.notifyDataSetChanged();
        }
        // Cleared on every request; handler case 2 sets it again if the server reports no more
        // pages.
        noMorePages=false;
        if (!TextUtils.isEmpty(application.getMe().uid)) {
            getPushJobRequest = new GetPushJobRequest(getActivity().getApplicationContext(),application.getMe().uid, locationData);
        } else {
            getPushJobRequest = new GetPushJobRequest(getActivity().getApplicationContext(),"-1", locationData);
        }
        getPushJobRequest.setPageIndex(pageIndex);
        RequestManager.sendRequest(getActivity().getApplicationContext(),getPushJobRequest, requestHandler.obtainMessage(2));
    }

    /**
     * The response is read in handler case 7; the flag blocks resume() from sending a duplicate
     * request.
     */
    private void sendGetDynamicButton() {
        gettingButton= true;
        getDynamicButtonRequest = new GetDynamicButtonRequest();
        RequestManager.sendRequest(getActivity().getApplicationContext(),getDynamicButtonRequest, requestHandler.obtainMessage(7));
    }

    /**
     * Sends nothing for a logged-out user, and in that case leaves gettingConfirmJob false.
     */
    private void sendConfirmJobListRequest(){
        if (!TextUtils.isEmpty(application.getMe().uid)) {
            gettingConfirmJob = true;
            getConfirmJobListRequest = new GetConfirmJobListRequest(application.getMe().uid);
            RequestManager.sendRequest(getActivity().getApplicationContext(), getConfirmJobListRequest, requestHandler.obtainMessage(8));
        }
    }

    @Override
    public void onClick(View v) {
        UserInfo myUserInfo = application.getMe();
        switch (v.getId()) {
            case R.id.title:
            case R.id.search:
                Intent intent = new Intent(getActivity().getApplicationContext(), FuzzyJobActivity.class);
                startActivity(intent);
                break;
            case R.id.city:
                intent = new Intent(getActivity().getApplicationContext(), ProvienceSelectorActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.notice_btn:
                if (!TextUtils.isEmpty(myUserInfo.uid)) {
                    intent = new Intent(getActivity().getApplicationContext(), NoticeListActivity.class);
                    if (noticeTipInfo!=null){
                        intent.putExtra("noticeTipInfo",noticeTipInfo);
                    }
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.myotherjob_btn:
                LogX.e("myotherjob_btn==>", "其他兼职");
                startActivity(new Intent(getActivity(), OtherJobActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (city!=null && AppConfig.city!=null && !TextUtils.isEmpty(AppConfig.city)){
                            city.setText(AppConfig.city+"");
                        }
                        break;
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }
        getActivity().unregisterReceiver(receiver);
        adapter.stopBannerTimer();
    }

    /**
     * The notice counts come back in handler case 3.
     */
    private void sendGetNoticeRequest() {
        getNoticeRequest = new GetNoticeRequest(application.getMe().uid);
        RequestManager.sendRequest(getActivity().getApplicationContext(),getNoticeRequest, requestHandler.obtainMessage(3));
    }

    /**
     * Fixes with a latitude or longitude of exactly 0 are ignored and the client keeps scanning. A
     * usable fix publishes the location to AppConfig, sets the city label, stops the client and
     * reloads page 1, so each start of the client yields one reload.
     */
    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            if (location != null && location.getLatitude()!=0d  && location.getLongitude()!=0d) {
                // Direction is fixed at 100; the other fields come from the fix.
                locationData = new MyLocationData.Builder().
                        accuracy(location.getRadius()).direction(100).
                        longitude(location.getLongitude()).
                        latitude(location.getLatitude()).satellitesNum(location.getSatelliteNumber())
                        .speed(location.getSpeed()).build();
                located = true;
                AppConfig.locationData = locationData;

                // With both province and city known, the address sent to the server is
                // "province_city", and the preference stores "G," followed by the city alone.
                if (!TextUtils.isEmpty(location.getProvince()) && !TextUtils.isEmpty(location.getCity())) {
                    String address = location.getProvince() + "_" + location.getCity();
                    LogX.e("ddddddddddddddddddddddddddddddddd", address);
                    city.setText(location.getCity()+"");
                    AppConfig.city = location.getCity()+"";
                    AppConfig.addresscity=location.getCity();
                    SharedPrefUtil.saveLoactionAddress(getActivity().getApplicationContext(),
                            "G,"+AppConfig.addresscity);
                    UserInfo userInfo = application.getMe();
                    if (userInfo!=null && !TextUtils.isEmpty(userInfo.uid)) {
                        upLoadMyPositionRequest = new UpLoadMyPositionRequest(userInfo.uid
                                , String.valueOf(locationData.longitude), String.valueOf(locationData.latitude)
                                , address);
                        RequestManager.sendRequest(getActivity().getApplicationContext(), upLoadMyPositionRequest, requestHandler.obtainMessage(1));
                    }
                    // Checks whether the located city has jobs; the answer is read in handler case
                    // 5.
                    if (!TextUtils.isEmpty(AppConfig.city)){
                        msgShowRequest = new MsgShowRequest(AppConfig.city);
                        RequestManager.sendRequest(getActivity().getApplicationContext(), msgShowRequest, requestHandler.obtainMessage(5));
                    }
                } else {
                    // Without province or city, falls back to the saved "X,Y" string. Example:
                    // "G,CityA" splits on the comma into two parts, and "CityA" has no underscore,
                    // so the label shows "CityA". A second part "A_B" shows "B". A missing or
                    // one-part value shows locat_bad.
                    String addr = SharedPrefUtil.getLoactionAddress(getActivity().getApplicationContext());
                    if (addr!=null && !TextUtils.isEmpty(addr)){
                        String[] locationStrings = addr.split(",");
                        if (locationStrings.length>1){
                            String[] ct = locationStrings[1].split("_");
                            if (ct.length>1 && !TextUtils.isEmpty(ct[1])){
                                city.setText(ct[1]+"");
                            }else{
                                city.setText(locationStrings[1]+"");
                            }
                        }else{
                            city.setText(R.string.locat_bad);
                        }
                    }else{
                        city.setText(R.string.locat_bad);
                    }
                }
                // Unregistering here is what lets refashData register the same listener again
                // without adding it twice.
                if (mLocClient.isStarted()) {
                    mLocClient.unRegisterLocationListener(myLocListener);
                    mLocClient.stop();
                    LogX.e("eeee", "关闭GPS");
                }
                // Replaces any previously loaded jobs with page 1 for the new location.
                sendGetJobRequest(true);
            }
        }
    }

    /**
     * Runs each network response on the thread that created the fragment. msg.what identifies the
     * request and the data bundle carries httpCode. Responses that arrive after the fragment has
     * left its activity are dropped.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            Bundle b = msg.getData();
            int httpCode = b.getInt("httpCode");
            switch (msg.what) {
                case 1:
                    if (httpCode == 200) {
                        upLoadMyPositionRequest.getResultCode();
                    }
                    break;
                // Always ends the refresh animation and the dialog, toggles the empty background
                // by list size and clears gettingdata. It then chains a banner request, so banners
                // reload after every page, load-more pages included.
                case 2:
                    if (myListView!=null){
                        myListView.onRefreshComplete();
                    }
                    progressDialog.dismiss();
                    if (httpCode == 200) {
                        // Result code 0 means a page arrived, and the next onLoadMore asks for
                        // pageIndex + 1. Code 2 means no more pages, and noMorePages then blocks
                        // onLoadMore until the next request resets it.
                        int code = getPushJobRequest.getResultCode();
                        if (code ==0) {
                            pageIndex++;
                            List<JobMessageInfo> dataInfos = getPushJobRequest.getJobMessage();
                            // Tells the list how many jobs the server has in total.
                            myListView.setMaxCount(getPushJobRequest.getMaxCount());
                            if (dataInfos != null && dataInfos.size() > 0) {
                                synchronized (jobList) {
                                    jobList.addAll(dataInfos);
                                }
                            }
                        }else if(code ==2){
                            noMorePages=true;
                        }
                        adapter.notifyDataSetChanged();
                    } else if (httpCode == 500) {
                        Toast.makeText(getActivity().getApplicationContext() , R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (httpCode == 80002) {
                        Toast.makeText(getActivity().getApplicationContext() , R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    if (jobList.size() > 0) {
                        empty_bg.setVisibility(View.GONE);
                    } else {
                        empty_bg.setVisibility(View.VISIBLE);
                    }
                    gettingdata=false;
                    sendGetAdvertisementRequest();
                    break;
                // Badge count is jobnotice + notice + processNotice, each parsed from a string.
                // Example: "2", "1", "0" shows 3. Any value that fails to parse sets the count to
                // 0, which hides the badge.
                case 3:
                    if (httpCode == 200) {
                        int code = getNoticeRequest.getResultCode();
                        if (code == 0) {
                            noticeTipInfo = getNoticeRequest.getNotice();
                            if (noticeTipInfo!=null){
                                int countc = 0;
                                try {
                                    countc = Integer.valueOf(noticeTipInfo.EvaluationNotice)
                                            + Integer.valueOf(noticeTipInfo.NoPaymentNotice);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                int notice_ct = 0;
                                try {
                                    notice_ct = Integer.valueOf(noticeTipInfo.jobnotice)
                                            +Integer.valueOf(noticeTipInfo.notice)+Integer.valueOf(noticeTipInfo.processNotice);
                                    // Pending process notices trigger a confirm-list fetch unless
                                    // one is running; otherwise any confirm notices already cached
                                    // are pushed to the adapter again.
                                    if (Integer.valueOf(noticeTipInfo.processNotice)>0){
                                        if (!gettingConfirmJob) {
                                            sendConfirmJobListRequest();
                                        }
                                    }else{
                                        if (noticeInfos!=null){
                                            adapter.setNoticeInfo(noticeInfos);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    notice_ct = 0;
                                }
                                notice_count.setText(notice_ct + "");
                                if (notice_ct == 0) {
                                    notice_count.setVisibility(View.GONE);
                                } else {
                                    notice_count.setVisibility(View.VISIBLE);
                                    notice_count.setText(notice_ct + "");
                                }
                            }

                        }
                    } else if (httpCode == 500) {
                        Toast.makeText(getActivity().getApplicationContext() , R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (httpCode == 80002) {
                        Toast.makeText(getActivity().getApplicationContext() , R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // On success, replaces the banners with the response and caches them in the
                // database. On 500 or 80002, reloads the last cached banners and shows the
                // matching error toast. Both adapters are notified at the end so the pager count
                // follows bannerInfos.
                case 4:
                    adapter.notifyDataSetChanged();
                    if (httpCode == 200) {
                        int code = getAdvertisementRequest.getResultCode();
                        if (code == 0) {
                            bannerInfos.clear();
                            List<BannerInfo> tpInfos = getAdvertisementRequest.getBannerInfos();
                            if (tpInfos!=null && tpInfos.size()>0){
                                bannerInfoDataBase.insertBanner(tpInfos);
                                bannerInfos.addAll(tpInfos);
                            }
                            adapter.setBannerInfo(bannerInfos);
                        }
                    } else if (httpCode == 500) {
                        bannerInfos.clear();
                        List<BannerInfo> tpInfos = bannerInfoDataBase.getAllData();
                        if (tpInfos!=null && tpInfos.size()>0){
                            bannerInfos.addAll(tpInfos);
                        }
                        Toast.makeText(getActivity().getApplicationContext() , R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (httpCode == 80002) {
                        bannerInfos.clear();
                        List<BannerInfo> tpInfos = bannerInfoDataBase.getAllData();
                        if (tpInfos!=null && tpInfos.size()>0){
                            bannerInfos.addAll(tpInfos);
                        }
                        Toast.makeText(getActivity().getApplicationContext() , R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    myPageAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    break;
                // Shows no_city_job when the server's flag for the located city is false.
                case 5:
                    if (httpCode == 200) {
                        int code = msgShowRequest.getResultCode();
                        if (code == 0) {
                            if (!msgShowRequest.getFlag()){
                                Toast.makeText(getActivity().getApplicationContext(),
                                        R.string.no_city_job, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                // Replaces the button list with the server's list and hands it to the adapter.
                case 7:
                    if (httpCode == 200) {
                        int code = getDynamicButtonRequest.getResultCode();
                        if (code == 0) {
                            dynamicButtonList.clear();
                            List<DynamicButtonInfo> list = getDynamicButtonRequest.getDynamicButtonInfos();
                            if (list.size()>0){
                                dynamicButtonList.addAll(list);
                            }
                            adapter.setDynamicButtonInfo(dynamicButtonList);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (httpCode == 500) {
                        Toast.makeText(getActivity().getApplicationContext() , R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (httpCode == 80002) {
                        Toast.makeText(getActivity().getApplicationContext() , R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    // Cleared on every outcome so resume() can retry while the list is still
                    // empty.
                    gettingButton = false;
                    break;
                // Stores the confirm notices, which case 3 reuses when no process notices are
                // pending.
                case 8:
                    if (httpCode == 200) {
                        int code = getConfirmJobListRequest.getResultCode();
                        if (code == 0) {
                            noticeInfos = getConfirmJobListRequest.getNoticeInfos();
                            adapter.setNoticeInfo(noticeInfos);
                            adapter.notifyDataSetChanged();
                        }
                    }else if (httpCode == 500) {
                        Toast.makeText(getActivity().getApplicationContext() , R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (httpCode == 80002) {
                        Toast.makeText(getActivity().getApplicationContext() , R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    gettingConfirmJob=false;
                    break;
            }
        }
    };

    /**
     * Shows the floating header once the first visible row index exceeds 2. Example:
     * firstVisibleItem 3 shows it, and 0 to 2 hide it.
     */
    @Override
    public void onUserScrolling(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                int totalItemCount, int regStart, int regY) {
        if (firstVisibleItem>2){
            head_container.setVisibility(View.VISIBLE);
        }else{
            head_container.setVisibility(View.GONE);
        }
    }
    /**
     * Logs the click, opens the job's detail screen, bumps its hit count, marks it read, records
     * its jobId in the browse database and redraws the rows. Example: list position 4 maps to
     * jobList index 0, which msg.obj also carries.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // list positions are offset by the four rows placed before the jobs
        final CreateActionLogsRequest createActionLogsRequest = new CreateActionLogsRequest(application.getMe().uid,
                "6", jobList.get(arg2-4).jobId);
        Message msg=requestHandler.obtainMessage(6);
        msg.obj = arg2-4;
        RequestManager.sendRequest(getActivity().getApplicationContext(), createActionLogsRequest, msg);

        Intent intent = new Intent(getActivity().getApplicationContext(),
                JobDetailActivity.class);
        intent.putExtra("jobMessageInfo", jobList.get(arg2-4));
        startActivity(intent);

        try {
            synchronized (jobList) {
                jobList.get(arg2-4).hitsCount++;
                jobList.get(arg2-4).isRead=true;
            }
        } catch (Exception e) {

        }
        recordJobBrowseDatabase.insertJobBrowse(jobList.get(arg2-4).jobId);
        adapter.notifyDataSetChanged();
    }

    /**
     * A pull-to-refresh does not fetch jobs directly. It starts or pokes the location client, and
     * the listener's next usable fix calls sendGetJobRequest(true). gettingdata is set here so
     * other fetches are refused until handler case 2 clears it.
     */
    private void refashData() {
        if (!gettingdata){
            if (mLocClient != null){
                progressDialog.show();
                if (!mLocClient.isStarted()) {
                    mLocClient.registerLocationListener(myLocListener);
                    mLocClient.start();
                    mLocClient.requestLocation();
                    LogX.e("eeee", "开启GPS");
                }else{
                    mLocClient.requestLocation();
                }
                gettingdata=true;
                noMorePages=false;
            }
        }else{
            Toast.makeText(getActivity().getApplicationContext() , R.string.wait, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStartRefreshing() {
        refashData();
    }

    @Override
    public void onLoadMore() {
    	adapter.notifyDataSetChanged();
        if (!gettingdata){
            if (!noMorePages){
                sendGetJobRequest(false);
            }
        }else{
            Toast.makeText(getActivity().getApplicationContext() , R.string.wait, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * GetServerMessage carries a NoticeTipInfo and updates the badge without a request. Notice
     * refetches the counts and HintNoticeTip hides the badge. CityDataRefash reloads page 1.
     * NoticeList.refash refetches the confirm list.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.prinovik.action.GetServerMessage".equals(intent.getAction())) {
                LogX.e("MyMainFunctionActivity==>", "get_service");
                noticeTipInfo= (NoticeTipInfo) intent.getSerializableExtra("NoticeTipInfo");
                if (noticeTipInfo!=null){
                    int countc = 0;
                    try {
                        countc = Integer.valueOf(noticeTipInfo.EvaluationNotice)
                                + Integer.valueOf(noticeTipInfo.NoPaymentNotice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This local int shadows the notice_count TextView field, hence the qualified
                    // MyMainFunctionFragment.this.notice_count for the view below.
                    int notice_count = 0;
                    try {
                        notice_count = Integer.valueOf(noticeTipInfo.jobnotice)
                                +Integer.valueOf(noticeTipInfo.notice)+Integer.valueOf(noticeTipInfo.processNotice);
                    } catch (Exception e) {
                        notice_count = 0;
                    }
                    MyMainFunctionFragment.this.notice_count.setText(notice_count + "");
                    if (notice_count == 0) {
                        MyMainFunctionFragment.this.notice_count.setVisibility(View.GONE);
                    } else {
                        MyMainFunctionFragment.this.notice_count.setVisibility(View.VISIBLE);
                        MyMainFunctionFragment.this.notice_count.setText(notice_count + "");
                    }
                }

            } else if ("com.prinovik.action.Notice".equals(intent.getAction())) {
                sendGetNoticeRequest();
            } else if ("com.prinovik.action.HintNoticeTip".equals(intent.getAction())) {
                // No local shadows the field in this branch, so notice_count here is the badge
                // view.
                notice_count.setVisibility(View.GONE);
            } else if ("com.prinovik.action.CityDataRefash".equals(intent.getAction())) {
                // The list is emptied even when a fetch is already running; then only the wait
                // toast is shown.
                synchronized (jobList) {
                    jobList.clear();
                }
                adapter.notifyDataSetChanged();
                if (!gettingdata){
                    progressDialog.show();
                    sendGetJobRequest(true);
                }else{
                    Toast.makeText(getActivity().getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
                }
            } else if ("action.NoticeList.refash".equals(intent.getAction())) {
                if (!gettingConfirmJob) {
                    sendConfirmJobListRequest();
                }
            }
        }
    };

    /**
     * Sent only from handler case 2; its response is read in case 4.
     */
    private void sendGetAdvertisementRequest() {
        getAdvertisementRequest = new GetAdvertisementRequest(getActivity().getApplicationContext());
        RequestManager.sendRequest(getActivity().getApplicationContext(), getAdvertisementRequest, requestHandler.obtainMessage(4));
    }

    /**
     * Pager over bannerInfos, one page per banner and zero pages when the list is empty; it reads
     * the fragment's list directly.
     */
    public class MyPageAdapter extends PagerAdapter {
        private LayoutInflater mInflater;
        DisplayImageOptions options;
        public MyPageAdapter(Context mContext) {
            mInflater = LayoutInflater.from(mContext);

            // Uses the default banner image while loading, for an empty URL and on failure, caches
            // in memory and on disk, decodes as RGB_565 and rounds corners with radius 2.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.banner_image_default)
                    .showImageForEmptyUri(R.drawable.banner_image_default)
                    .showImageOnFail(R.drawable.banner_image_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(2))
                    .build();
        }

        @Override
        public int getCount() {
            if (bannerInfos != null && bannerInfos.size() > 0) {
                return bannerInfos.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with no parent, added to the container below and removed again in
            // destroyItem.
            View mView = mInflater.inflate(R.layout.list_item_ad, null);
            final ImageView imageView = (ImageView) mView.findViewById(R.id.image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (bannerInfos != null && bannerInfos.size() > 0) {
                ImageLoader.getInstance().displayImage(bannerInfos.get(position).bannerUrl, imageView, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        try {
                            // Applies the bitmap only if the callback is for this page's own image
                            // view.
                            if (imageView == arg1) {
                                imageView.setBackgroundResource(R.drawable.com_bg_transparent_bg);
                                imageView.setImageBitmap(arg2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                }, null);
            }

            // Captures the position for the click handler, which logs the click and opens the
            // banner's web page.
            final int index = position;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerInfos != null && bannerInfos.size() > 0) {
                        final CreateActionLogsRequest createActionLogsRequest = new CreateActionLogsRequest(application.getMe().uid,
                                "5", bannerInfos.get(index).bannerId);
                        RequestManager.sendRequest(getActivity().getApplicationContext(), createActionLogsRequest, requestHandler.obtainMessage(6));

                        Intent intent = new Intent(getActivity().getApplicationContext(),
                                WebViewPageActivity.class);
                        intent.putExtra("title", bannerInfos.get(index).title);
                        // Both branches append the same query parameters; a logged-out user gets
                        // userId=-1, matching the "-1" used for job requests.
                        if (!TextUtils.isEmpty(application.getMe().uid)) {
                            intent.putExtra("url",
                                    bannerInfos.get(index).webUrl
                                            + "?userType=0&phoneNumber="+application.getMe().phone+"&userId="+application.getMe().uid
                                            + "&platform=android&version="+AppConfig.version
                                            + "&city="+AppConfig.city + "&bannerId=" + bannerInfos.get(index).bannerId +"&sysType=0");
                        } else {
                            intent.putExtra("url",
                                    bannerInfos.get(index).webUrl
                                            + "?userType=0&phoneNumber="+application.getMe().phone
                                            + "&userId=-1"
                                            + "&platform=android&version="+AppConfig.version
                                            + "&city="+AppConfig.city + "&bannerId=" + bannerInfos.get(index).bannerId +"&sysType=0");
                        }
                        startActivity(intent);
                    }
                }
            });
            container.addView(mView);
            return mView;
        }
    }

    @Override
    public void onAdapterClickListener(int type, int position, NoticeInfo noticeInfo) {
        switch (type){
            case 0:
                LogX.e("onAdapterClickListener", position+"");
                Intent intent = new Intent(getActivity().getApplicationContext(), GeneralJobShowActivity.class);
                intent.putExtra("buttonInfo",dynamicButtonList.get(position));
                startActivity(intent);
                break;
            case 1:
                LogX.e("已选==>", position+"");
                if (noticeInfos!=null && noticeInfos.size()>1){
                    if (!TextUtils.isEmpty(application.getMe().uid)) {
                        intent = new Intent(getActivity().getApplicationContext(), NoticeListActivity.class);
                        if (noticeTipInfo!=null){
                            intent.putExtra("noticeTipInfo",noticeTipInfo);
                        }
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    intent = new Intent(getActivity().getApplicationContext(), JobApplyProgressActivity.class);
                    intent.putExtra("noticeInfos", noticeInfo);
                    startActivity(intent);
                }
                break;
        }
    }
}
