/*
 * Shows the signed-in user's liked companies as a paged pull-to-refresh list and lets the user
 * remove a company from it. Page requests and dislike requests go out through RequestManager, and
 * their replies come back to one Handler: message 1 answers a page request and message 2 a
 * dislike. The handler appends pages and updates the stored like count. After a successful dislike
 * it reloads from page 1. The getting and likesendflag flags are checked before sending, so a new
 * request does not replace the request field whose reply is still pending.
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.adapter.MyLikeAdapter;
import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetMyLikeCompanyRequest;
import com.prinovik.android.lycheepark.http.request.LikeRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

public class MyLikeCompanyListFragment extends Fragment implements MyLikeAdapter.OnDislikeClickListener, AdapterView.OnItemClickListener, MyListView.OnRefreshListener {
    /**
     * Next 1-based page number to ask for. Each reply with result code 0 adds one, so once pages 1
     * and 2 have loaded, a load-more asks for page 3. Every reload from scratch sets it back to 1.
     */
    private int pageIndex = 1;
    private MyListView mPullRefreshListView;
    /**
     * Rows shown by the list. It is created once in initView and passed to the adapter, then only
     * cleared or appended to in place, with notifyDataSetChanged after each change.
     */
    private List<CompanyInfo> companyInfos;
    /**
     * The page request sent last. The handler reads its result code, companies and max count from
     * this field, so it must not be replaced while getting is true.
     */
    private GetMyLikeCompanyRequest getMyLikeCompanyRequest;
    /**
     * True from a page send until the handler's case 1 has finished with its reply.
     */
    private boolean getting = false;
    private MyLikeAdapter adapter;
    /**
     * True from a dislike send until case 2 has handled its reply; further dislike taps meanwhile
     * only show the wait toast.
     */
    private boolean likesendflag = false;
    /**
     * reloadPending is set when a successful dislike arrives while a page request is still
     * running; the reload from page 1 then starts once that reply has been handled.
     */
    private boolean reloadPending = false;
    /**
     * noMorePages is set when a page reply carries result code 2, and it stops further load-more
     * requests. Every new page request clears it again.
     */
    private boolean noMorePages = false;
    private View view;
    private HoneyBeeProgressDialog progressDialog;
    private Context appContext;

    private TextView empty_bg;
    private MyApplication application;

    private ImageView smloading;

    private MyReceiver receiver;
    private LikeRequest likeRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView looks up every child view through it.
        view = inflater.inflate(R.layout.activity_mylikecompany_layout, container, false);
        application = (MyApplication) getActivity().getApplication();
        appContext = application.getApplicationContext();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.prinovik.action.LikeRefash");
        receiver = new MyReceiver();
        // Registered on the host activity; onDestroy unregisters this same receiver, so the two
        // calls must stay paired.
        getActivity().registerReceiver(receiver, mFilter);
        initView();
        return view;
    }

    /**
     * Order matters here. The list and adapter must exist before sendGetMyLikeCompanyRequest,
     * which clears the list and notifies the adapter. The progress dialog shown here is dismissed
     * when the first page reply arrives.
     */
    private void initView() {
        companyInfos = new ArrayList<CompanyInfo>();
        empty_bg = (TextView) view.findViewById(R.id.empty_bg);
        empty_bg.setVisibility(View.GONE);
        mPullRefreshListView = (MyListView) view.findViewById(R.id.mylike_list);
        mPullRefreshListView.setonRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        adapter = new MyLikeAdapter(appContext, companyInfos, this);
        mPullRefreshListView.setAdapter(adapter);
        progressDialog = new HoneyBeeProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.show();
        smloading = (ImageView) view.findViewById(R.id.smloading);
        smloading.setVisibility(View.GONE);
        sendGetMyLikeCompanyRequest(true);
    }

    /**
     * Receives every RequestManager reply. The bundle key httpCode carries the HTTP outcome, and
     * msg.what tells which request is being answered.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int httpCode = bundle.getInt("httpCode");
            switch (msg.what) {
                case 1: {
                    // The refresh spinner and the dialog are stopped for any page reply, whether
                    // it succeeded or not.
                    if (mPullRefreshListView != null) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                    progressDialog.dismiss();
                    if (httpCode == 200) {
                        // Result code 0 appends the page and advances pageIndex. Code 2 marks the
                        // end, so onLoadMore stops asking. Any other code leaves the list
                        // unchanged, but the count below is still refreshed.
                        int code = getMyLikeCompanyRequest.getResultCode();
                        if (code == 0) {
                            pageIndex += 1;
                            List<CompanyInfo> datatp = getMyLikeCompanyRequest.getCompanyMessage();
                            mPullRefreshListView.setMaxCount(getMyLikeCompanyRequest.getMaxCount());
                            if (datatp != null && datatp.size() > 0) {
                                companyInfos.addAll(datatp);
                            }
                        } else if (code == 2) {
                            noMorePages = true;
                        }
                        // The stored like count is the number of rows loaded so far, not a server
                        // total: after pages of 10 and 5 rows it becomes 15. The count is saved
                        // before the usermsgrefash broadcast goes out.
                        UserInfo userInfo = application.getMe();
                        userInfo.likeCount = companyInfos.size();
                        SharedPrefUtil.setUserInfo(appContext, userInfo);
                        appContext.sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
                        adapter.notifyDataSetChanged();
                    } else if (httpCode == 500) {
                        Toast.makeText(appContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (httpCode == 80002) {
                        Toast.makeText(appContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    // getting is cleared only after the reply has been read from
                    // getMyLikeCompanyRequest, and before a pending reload replaces that field.
                    getting = false;
                    if (companyInfos.size() > 0) {
                        empty_bg.setVisibility(View.GONE);
                    } else {
                        empty_bg.setVisibility(View.VISIBLE);
                    }
                    // A dislike that succeeded while this page was loading asked for a reload; it
                    // starts here, now that the old reply is no longer needed.
                    if (reloadPending) {
                        reloadPending = false;
                        progressDialog.show();
                        sendGetMyLikeCompanyRequest(true);
                    }
                    break;
                }
                case 2: {
                    smloading.clearAnimation();
                    smloading.setVisibility(View.GONE);
                    if (httpCode == 200) {
                        // Result 0 means the company was removed, and the list is then refetched
                        // from page 1 rather than edited locally. If a page request is still out,
                        // the reload waits in reloadPending so getMyLikeCompanyRequest is not
                        // swapped while its reply is pending.
                        int resCode = likeRequest.getResultCode();
                        if (resCode == 0) {
                            pageIndex = 1;
                            Toast.makeText(appContext, R.string.attention_ok_c, Toast.LENGTH_SHORT).show();
                            if (getting) {
                                reloadPending = true;
                            } else {
                                progressDialog.show();
                                sendGetMyLikeCompanyRequest(true);
                            }
                        } else {
                            Toast.makeText(appContext, R.string.op_err, Toast.LENGTH_SHORT).show();
                        }
                    } else if (httpCode == 500) {
                        Toast.makeText(appContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (httpCode == 80002) {
                        Toast.makeText(appContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    // Cleared for every reply, HTTP errors included, so the user can try again.
                    likesendflag = false;
                    break;
                }
            }
        }
    };

    @Override
    public void onDisLikeClickListener(String companyId) {
        LogX.e("dislike=========>", companyId);
        if (!likesendflag) {
            sendLikeRequest(companyId);
        } else {
            Toast.makeText(appContext, R.string.wait, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When cleandata is true, the list is emptied and the request restarts at page 1. When it is
     * false, the rows are kept and the request asks for pageIndex, the next page.
     */
    private void sendGetMyLikeCompanyRequest(boolean cleandata) {
        getting = true;
        noMorePages = false;
        if (cleandata) {
            pageIndex = 1;
            companyInfos.clear();
            adapter.notifyDataSetChanged();
        }
        getMyLikeCompanyRequest = new GetMyLikeCompanyRequest(getActivity().getApplicationContext(), application.getMe().uid);
        getMyLikeCompanyRequest.setPageIndex(pageIndex);
        // The reply comes back to requestHandler as message 1.
        RequestManager.sendRequest(getActivity().getApplicationContext(), getMyLikeCompanyRequest, requestHandler.obtainMessage(1));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity()
                .getApplicationContext(), CompanyMessageShowActivity.class);
        // List positions run one ahead of companyInfos indexes, so position 1 opens the first
        // company.
        intent.putExtra("companyId", companyInfos.get(position - 1).companyId);
        startActivity(intent);
    }

    private void sendLikeRequest(String companyId) {
        smloading.setVisibility(View.VISIBLE);
        smloading.startAnimation(AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.rotate));
        likesendflag = true;
        likeRequest = new LikeRequest(application.getMe().uid, companyId, 1);
        RequestManager.sendRequest(getActivity().getApplicationContext(), likeRequest, requestHandler.obtainMessage(2));
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page without clearing the list. It does nothing once noMorePages is
        // set, and while a page request is out it only shows the wait toast.
        adapter.notifyDataSetChanged();
        if (!getting) {
            if (!noMorePages) {
                sendGetMyLikeCompanyRequest(false);
            }
        } else {
            Toast.makeText(appContext, R.string.wait, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStartRefreshing() {
        if (!getting) {
            pageIndex = 1;
            sendGetMyLikeCompanyRequest(true);
        } else {
            Toast.makeText(appContext, R.string.wait, Toast.LENGTH_SHORT).show();
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A LikeRefash broadcast reloads from page 1 under the same getting guard as
            // pull-to-refresh.
            if ("com.prinovik.action.LikeRefash".equals(action)) {
                if (!getting) {
                    pageIndex = 1;
                    sendGetMyLikeCompanyRequest(true);
                } else {
                    Toast.makeText(appContext, R.string.wait, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
