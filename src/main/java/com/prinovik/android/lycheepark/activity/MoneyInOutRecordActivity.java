/*
 * Shows a paged list of wallet money movements for the current user in a pull-to-refresh
 * MyListView. ViewInjectUtils.inject fills the layout and the annotated fields, and must run
 * before initData touches myList. Pull-to-refresh restarts at page 1 and load-more fetches the
 * next page; both go through sendGetWalletListRequest, and HttpRequestManager calls back
 * onHttpRequestResponse, which appends the page and advances pageIndex. The gettingdata and
 * noMorePages flags allow only one request at a time and stop load-more after the server reports
 * no more pages or an error.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.prinovik.android.lycheepark.IOCUtil.ContentView;
import com.prinovik.android.lycheepark.IOCUtil.ViewInject;
import com.prinovik.android.lycheepark.IOCUtil.ViewInjectUtils;
import com.prinovik.android.lycheepark.adapter.InOutMoneyAdapter;
import com.prinovik.android.lycheepark.entity.InOutMoneyInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.GetWalletListRequest;
import com.prinovik.android.lycheepark.http_v2.HttpRequestListener;
import com.prinovik.android.lycheepark.http_v2.HttpRequestManager;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_moneyinout_layout)
public class MoneyInOutRecordActivity extends BaseActivity implements MyListView.OnRefreshListener,HttpRequestListener {
	private HoneyBeeProgressDialog progressDialog;
	@ViewInject(R.id.myList)
	private MyListView myList;
	private InOutMoneyAdapter adapter;
	private List<InOutMoneyInfo> inOutMoneyInfos;
	public static final String ACTION_MyWageList = "com.prinovik.action.MyWageListActivity";
	private MyReceiver receiver;
	private MyApplication application;
	private GetWalletListRequest getWalletListRequest;
    /**
     * Next page to request, starting at 1; it rises only after a successful page, so a failed page
     * is requested again.
     */
    private int pageIndex = 1;
    private boolean gettingdata=false;
    private boolean noMorePages=false;
    
	/*
	 * 广播接受者
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			ACTION_MyWageList.equals(intent.getAction());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjectUtils.inject(this);
		application = (MyApplication) this.getApplication();
		// Created before initData, because initData sends the first request through it right away.
		requestManager=new HttpRequestManager(getApplicationContext(), this);
		initData();
	}

	private void initData() {
		// 实例化广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_MyWageList);
		receiver = new MyReceiver();
		this.registerReceiver(receiver, mFilter);
		myList.setonRefreshListener(this);
		inOutMoneyInfos = new ArrayList<InOutMoneyInfo>();
		adapter = new InOutMoneyAdapter(getApplicationContext(), inOutMoneyInfos);
		myList.setAdapter(adapter);
		progressDialog=new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		// The first load clears the list and asks for page 1; the dialog is dismissed in
		// onHttpRequestResponse.
		sendGetWalletListRequest(true);
		progressDialog.show();
	}

	/**
     * 获取资金变动记录
     */
    private void sendGetWalletListRequest(boolean cleandata) {
    	gettingdata=true;
    	noMorePages=false;
    	if(cleandata){
    		pageIndex=1;
    		inOutMoneyInfos.clear();
    		adapter.notifyDataSetChanged();
    	}
        
        getWalletListRequest = new GetWalletListRequest(getApplicationContext(),application.getMe().uid);
        getWalletListRequest.setPageIndex(pageIndex);
        requestManager.addHttpsRequest(getWalletListRequest);
    }

	
	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/* 取消注册广播 */
		unregisterReceiver(receiver);
	}

	@Override
	public void onHttpRequestResponse(HttpRequest request, int networkstatus) {
		// The dialog and the refresh indicator are cleared on every response, error or not.
		progressDialog.dismiss();
		myList.onRefreshComplete();
		// After an error, load-more stays blocked until a refresh resets noMorePages.
		if(requestManager.errorTest(networkstatus)){
			gettingdata=false;
			noMorePages=true;
			return;
		}
		// Result code 0 appends the page and advances pageIndex (page 1 succeeds, so pageIndex
		// becomes 2); code 2 stops further load-more.
		if (request==getWalletListRequest) {
			if (getWalletListRequest.getResultCode() == 0) {
				pageIndex++;
				myList.setMaxCount(getWalletListRequest.getMaxCount());
                List<InOutMoneyInfo> dInfos=getWalletListRequest.getInOutMoneyInfos();
            if(dInfos.size()>0){
                inOutMoneyInfos.addAll(dInfos);
            }
            adapter.notifyDataSetChanged();
            } else if (getWalletListRequest.getResultCode() == 2) {
                noMorePages=true;
            }
            gettingdata=false;
		}
	}

	@Override
	public void onStartRefreshing() {
		if(!gettingdata){
    		sendGetWalletListRequest(true);
    	}else {
				showToastMessages(getString(R.string.wait));
			}
		
	}

	@Override
	public void onLoadMore() {
		if(!gettingdata){
			if(!noMorePages){
				sendGetWalletListRequest(false);
			}
    	}else {
				showToastMessages(getString(R.string.wait));
			}
		
	}
}
