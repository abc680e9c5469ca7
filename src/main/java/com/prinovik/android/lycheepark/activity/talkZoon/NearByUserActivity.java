/*
 * Shows a paged, pull-to-refresh list of nearby users, either for one job (when the intent says
 * isWorkUser) or for everyone, filtered by sex. onCreate builds the views and starts the location
 * client; the first usable fix is stored in locationData, the client is stopped, and a first-page
 * request is sent; requestHandler then appends results, advances pageIndex and clears gettingdata.
 * gettingdata keeps location and network work from overlapping: refresh, load-more and the sex
 * filter only start new work while it is false, and otherwise show a wait toast. Tapping a row
 * opens the user's profile, or the login screen when there is no own uid.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.LoginActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetNearByUserRequest;
import com.prinovik.android.lycheepark.adapter.UserListAdapter;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

public class NearByUserActivity extends BaseActivity implements
        MyListView.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private UserListAdapter adapter;
    /**
     * Backing list shared with the adapter; clears and appends lock on it, and the adapter is
     * notified after each change.
     */
    private List<UserInfo> userList;

    private TextView title;
    private Button sex_btn;
    private MyApplication application;
    private PopupWindow functionPopupWindow;
    private Button all_btn, man_btn, woman_btn;

    private JobMessageInfo jobMessageInfo;
    private boolean isWorkUser;

    private MyListView listView;
    /**
     * True from the start of a location lookup until requestHandler handles the reply, so only one
     * lookup or request runs at a time.
     */
    private boolean gettingdata = false;
    /**
     * Set when the server returns a nonzero result code; onLoadMore then sends nothing until a new
     * request resets it.
     */
    private boolean noMorePages = false;

    private MyLocationListenner myLocListener = new MyLocationListenner();
    /**
     * Null until the first valid fix; each request carries the latest value.
     */
    private MyLocationData locationData;
    private LocationClient mLocClient;
    /**
     * Filter code sent with each request: "-1" for all, "1" for men, "0" for women, as set in
     * onClick.
     */
    private String sexType = "-1";

    /**
     * Replaced on every send; requestHandler reads results from this field, so it always reads the
     * most recent request.
     */
    private GetNearByUserRequest getNearByUserRequest;

    /**
     * Next page to ask for: reset to 1 on a first-page request and raised by one after each reply
     * with result code 0, so first load asks for page 1 and the next load-more asks for page 2.
     */
    private int pageIndex;

    private HoneyBeeProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_layout);

        application = (MyApplication) this.getApplication();
        application.addActivity(this);

        // When this is true, jobMessageInfo must be non-null, because initView and each request
        // read fields from it.
        isWorkUser = this.getIntent().getBooleanExtra("isWorkUser", false);
        jobMessageInfo = (JobMessageInfo) this.getIntent().getSerializableExtra(
                "jobMessageInfo");

        // initView must run first, since the location callback clears userList and notifies the
        // adapter that initView creates.
        this.initView();
        this.initGPSLocation();
    }

    private void initView() {
        this.initFunctionPopUpWindow();

        title = (TextView)findViewById(R.id.title);
        sex_btn = (Button)findViewById(R.id.sex_btn);
        sex_btn.setOnClickListener(this);

        listView = (MyListView) this.findViewById(R.id.nearby_user);
        this.listView.setonRefreshListener(this);
        this.listView.setOnItemClickListener(this);

        userList = new ArrayList<UserInfo>();

        adapter = new UserListAdapter(this.getApplicationContext(), userList);
        listView.setAdapter(adapter);
        progressDialog = new HoneyBeeProgressDialog(this);
        progressDialog.setCancelable(true);
        // Shown at once; requestHandler dismisses it when the reply arrives.
        progressDialog.show();
        if (isWorkUser) {
            sex_btn.setVisibility(View.INVISIBLE);
            // Every "x" in the resource text is replaced by the job's student count.
            title.setText(this.getString(R.string.stu_already).replace("x",jobMessageInfo.students + ""));
        } else {
            title.setText(this.getString(R.string.appointment10));
            sex_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the location client; results arrive in myLocListener, which sends the first request.
     */
    private void initGPSLocation() {
        // 定位初始化
        mLocClient = new LocationClient(this.getApplicationContext());
        mLocClient.registerLocationListener(myLocListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Scan span of 300000 ms, i.e. every five minutes, though the listener stops the client
        // after the first valid fix.
        option.setScanSpan(300000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Marks the first lookup as in progress so that a pull-to-refresh during it only shows the
        // wait toast.
        this.gettingdata = true;
        this.noMorePages = false;
    }

    private void initFunctionPopUpWindow() {
        View mView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.popwind_sexselect_layout, null);
        functionPopupWindow = new PopupWindow(mView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // A non-null background lets the outside touches enabled next dismiss the popup.
        functionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        functionPopupWindow.setOutsideTouchable(true);
        functionPopupWindow.setFocusable(true);

        all_btn = (Button) mView.findViewById(R.id.all_btn);
        all_btn.setOnClickListener(this);

        man_btn = (Button) mView.findViewById(R.id.man_btn);
        man_btn.setOnClickListener(this);

        woman_btn = (Button) mView.findViewById(R.id.woman_btn);
        woman_btn.setOnClickListener(this);
    }

    /**
     * Builds and sends one page request; isFirst empties the list and restarts at page 1,
     * otherwise the current pageIndex is fetched and appended.
     */
    private void sendGetNearByUserRequest(boolean isFirst) {
        this.gettingdata = true;
        this.noMorePages = false;

        if (isFirst) {
            synchronized (userList) {
                userList.clear();
            }

            this.pageIndex = 1;
            adapter.notifyDataSetChanged();
        }

        // Work-user requests carry the job id; others send an empty job id.
        if (this.isWorkUser) {
            getNearByUserRequest = new GetNearByUserRequest(
                this.getApplicationContext(), application.getMe().uid,
                jobMessageInfo.jobId, this.sexType, this.locationData,
                this.isWorkUser);
        }else{
            getNearByUserRequest = new GetNearByUserRequest(
                    this.getApplicationContext(), application.getMe().uid,
                    "", this.sexType, this.locationData,
                    this.isWorkUser);
        }
        getNearByUserRequest.setPageIndex(this.pageIndex);
        // The reply comes back as message 1, the only case requestHandler handles.
        RequestManager.sendRequest(this.getApplicationContext(),
                getNearByUserRequest, requestHandler.obtainMessage(1));
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener may already have stopped the client, so it is stopped only if still
        // running.
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }
    }

    /**
     * Refresh does not send a request itself; it asks for a new location, and the listener's
     * callback sends the first-page request with the fresh coordinates.
     */
    private void refashData() {
        if (!this.gettingdata) {
            if (mLocClient != null) {
                if (!mLocClient.isStarted()) {
                    // The listener unregistered itself after the last fix, so it must be
                    // registered again before restarting.
                    mLocClient.registerLocationListener(myLocListener);
                    mLocClient.start();
                    mLocClient.requestLocation();
                    LogX.e("eeee", "开启GPS");
                } else {
                    mLocClient.requestLocation();
                }
                // Stays true until requestHandler handles the reply for the request this lookup
                // triggers.
                this.gettingdata = true;
                this.noMorePages = false;
            }
        } else {
            this.showToastMessages(this.getString(R.string.wait));
        }
    }

    @Override
    public void onStartRefreshing() {
        this.refashData();
    }

    @Override
    public void onLoadMore() {
        // When noMorePages is set nothing is sent, and gettingdata stays false, so later load-more
        // calls return the same way.
        adapter.notifyDataSetChanged();
        if (!this.gettingdata) {
            if (!this.noMorePages) {
                this.sendGetNearByUserRequest(false);
            }
        } else {
            this.showToastMessages(this.getString(R.string.wait));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Position 0 is treated as a non-user row, so position 3 reads userList index 2.
        String userId = userList.get(position - 1).uid;

        // Without an own uid the user is sent to login instead of a profile.
        if(application.getMe().uid!=null && !TextUtils.isEmpty(application.getMe().uid)){
            // Tapping one's own row opens the own profile without a userId extra.
            if(userId.equals(application.getMe().uid)){
                Intent intent = new Intent(
                    this.getApplicationContext(),
                    MySocialProfileActivity.class);
                this.startActivity(intent);
            }else{
                Intent intent = new Intent(
                    this.getApplicationContext(),
                    FriendSocialProfileActivity.class);
                intent.putExtra("userId", userId);
                this.startActivity(intent);
            }
        }else{
            Toast.makeText(this.getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this.getApplicationContext(),LoginActivity.class);
            this.startActivity(intent);
        }
    }

    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes with a zero latitude or longitude are ignored; the client keeps running and
            // gettingdata stays true until a usable fix arrives.
            if (location != null && location.getLatitude() != 0
                    && location.getLongitude() != 0) {
                locationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .longitude(location.getLongitude())
                        .latitude(location.getLatitude())
                        .satellitesNum(location.getSatelliteNumber())
                        .speed(location.getSpeed()).build();

                // Stopping after one valid fix means each refresh triggers exactly one first-page
                // request, not one per periodic scan.
                if (mLocClient.isStarted()) {
                    mLocClient.unRegisterLocationListener(myLocListener);
                    mLocClient.stop();
                    LogX.e("eeee", "关闭GPS");
                }

                sendGetNearByUserRequest(true);
            }
        }
    }

    /**
     * Created when the activity is built on the main thread, so replies are handled there and UI
     * calls below are allowed.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing httpCode reads as 0, which matches no branch below, but gettingdata is
            // still cleared.
            int httpCode = msg.getData().getInt("httpCode");

            switch (msg.what) {
                case 1:
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (httpCode == 200) {
                        // Result code 0 means a page was returned; any other code is taken as the
                        // end of the data.
                        int code = getNearByUserRequest.getResultCode();

                        if (code == 0) {
                            pageIndex = pageIndex + 1;

                            List<UserInfo> dataList = getNearByUserRequest
                                    .getUserInfos();

                            // Passes the server's total count to the list view.
                            listView.setMaxCount(getNearByUserRequest
									.getMaxCount());
                            if (dataList != null && dataList.size() > 0) {
                                synchronized (userList) {
                                    userList.addAll(dataList);
                                }
                            }
                        }else{
                            // Stops further load-more requests until the next refresh resets the
                            // flag.
                            noMorePages = true;
                        }
                        adapter.notifyDataSetChanged();
                    } else if (httpCode == 500) {
                        showToastMessages(getString(R.string.server_error));
                    } else if (httpCode == 80002) {
                        showToastMessages(getString(R.string.network_error));
                    }

                    // Cleared for every reply, so refresh and load-more work again even after an
                    // error.
                    gettingdata = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_btn:
                if (functionPopupWindow != null) {
                    // Opens the filter popup just below the sex button.
                    functionPopupWindow.showAsDropDown(v);
                }
                break;
            case R.id.all_btn:

                this.sexType = "-1";
                // If a lookup or request is already running, refashData only shows the wait toast
                // and this dialog stays up until that reply dismisses it.
                progressDialog.show();
                this.refashData();
                sex_btn.setText(R.string.all);

                if (functionPopupWindow != null
                        && functionPopupWindow.isShowing()) {
                    functionPopupWindow.dismiss();
                }
                break;
            case R.id.man_btn:
                // Men are requested with "1".
                this.sexType = "1";
                progressDialog.show();
                this.refashData();
                sex_btn.setText(R.string.man);

                if (functionPopupWindow != null
                        && functionPopupWindow.isShowing()) {
                    functionPopupWindow.dismiss();
                }
                break;
            case R.id.woman_btn:
                // Women are requested with "0".
                this.sexType = "0";
                progressDialog.show();
                this.refashData();
                sex_btn.setText(R.string.woman);

                if (functionPopupWindow != null
                        && functionPopupWindow.isShowing()) {
                    functionPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }

    }

}
