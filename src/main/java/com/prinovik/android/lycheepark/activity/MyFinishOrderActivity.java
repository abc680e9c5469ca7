/*
 * Shows the signed-in user's completed orders as a paged list loaded from the server. onCreate
 * builds the list and adapter over one shared orderList, shows a blocking progress dialog and asks
 * for page 1. Pull-to-refresh empties the list and starts again at page 1, while load-more asks
 * for the next page. Every reply comes back through requestHandler, which adds the rows, moves
 * pageIndex forward and clears the gettingdata flag. That flag stops a second request from
 * starting while one is still running. Tapping a row opens the wage detail screen for that order.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.prinovik.android.lycheepark.adapter.FinishOrderAdapter;
import com.prinovik.android.lycheepark.entity.OrderInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetPaymentedListRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: MyFinishOrderActivity 
* @Description: 已完成工单列表
*/
public class MyFinishOrderActivity extends BaseActivity implements MyListView.OnRefreshListener,FinishOrderAdapter.OnOrderClickListener{

	private MyApplication application;
	
	private MyListView mylist;
	private FinishOrderAdapter adapter;
	private List<OrderInfo> orderList;
	
	private HoneyBeeProgressDialog progressDialog;
	
	/**
	 * Next page to ask for. It starts at 1, goes up only after a reply with result code 0, and
	 * goes back to 1 on a clean refresh.
	 */
	private int pageIndex = 1;
	
	/**
	 * Set when a request is sent and cleared once its reply is handled; refresh and load-more show
	 * a wait toast while it is set.
	 */
	private boolean gettingdata = false;
	// 是否已经没有数据了，上拉刷新时，如果获取不到数据，就设置为true
	private boolean noMorePages = false;
	
	/**
	 * Kept in a field so the handler can read the result code, list and max count from the same
	 * object that was sent.
	 */
	private GetPaymentedListRequest getPaymentedListRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfinishorder_layout);
		application = (MyApplication)this.getApplication();
		
		initView();
		sendGetPaymentedListRequest(true);
	}
	
	private void initView(){
		orderList = new ArrayList<OrderInfo>();
		mylist = (MyListView)findViewById(R.id.mylist);
		mylist.setonRefreshListener(this);
		adapter = new FinishOrderAdapter(getApplicationContext(),orderList,this);
		mylist.setAdapter(adapter);
		
		progressDialog = new HoneyBeeProgressDialog(this);
		// Not cancelable, so it stays on screen until the first reply's handler dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	* @Description: 获取已完成工单列表
	* @param clean 是否清除原来的数据
	*/
	private void sendGetPaymentedListRequest(boolean clean) {
		gettingdata = true;
		// Reset on every send so it only reflects the latest reply.
		noMorePages = false;
		
		if(clean){
			synchronized (orderList) {
				orderList.clear();
			}
			pageIndex = 1;
			// Notified at once so the list shows empty while the new first page loads.
			adapter.notifyDataSetChanged();
		}
		getPaymentedListRequest = new GetPaymentedListRequest(getApplicationContext(), application.getMe().uid);
		getPaymentedListRequest.setPageIndex(pageIndex);
		// The reply comes back to requestHandler as what 1, with the HTTP status under "httpCode"
		// in its data bundle.
		RequestManager.sendRequest(getApplicationContext(), getPaymentedListRequest,
				requestHandler.obtainMessage(1));
	}
	
	@Override
	public void onBack(View view){
		super.onBack(view);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	* @Fields requestHandler : 网络交互的Handler
	*/
	private Handler requestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int httpCode = bundle.getInt("httpCode");
			
			switch (msg.what) {
			case 1:
				if(mylist != null){
					// Stops the refresh indicator for every reply, whether it succeeded or not.
					mylist.onRefreshComplete();
				}
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if (httpCode == 200) {
					int code = getPaymentedListRequest.getResultCode();
					if (code == 0) {
						// For example, once page 1 succeeds pageIndex becomes 2, so the next
						// load-more asks for page 2.
						pageIndex ++;
						List<OrderInfo> dataList = getPaymentedListRequest.getOrderMessageInfos();
						mylist.setMaxCount(getPaymentedListRequest.getMaxCount());
						if(dataList != null && dataList.size() > 0){
							synchronized (orderList) {
								orderList.addAll(dataList);
							}
						}
					}else {
						// Any non-zero result code counts as the end of the data; after that,
						// load-more only stops its indicator.
						noMorePages = true;
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared for every HTTP code, so a failed request does not block later ones;
				// codes other than 200, 500 and 80002 show nothing.
				gettingdata = false;
			default:
				break;
			}
		}
	};
	@Override
	public void onStartRefreshing() {
		if (!gettingdata) {
			sendGetPaymentedListRequest(true);
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}
	@Override
	public void onLoadMore() {
		if (!gettingdata) {
			if(!noMorePages){
				sendGetPaymentedListRequest(false);
			}else{
				// No more pages: close the loading footer without sending a request.
				if (mylist != null) {
					mylist.onRefreshComplete();
				}
			}
		}else {
			showToastMessages(getString(R.string.wait));
		}		
	}
	@Override
	public void orderClick(int index) {
		LogX.e("orderClick-->", index+"");
		Intent intent = new Intent(getApplicationContext(), MyFinishOrderWageActivity.class);
		// index is a position in orderList; the order goes out as a Serializable under
		// "orderInfo", the key the wage screen reads.
		intent.putExtra("orderInfo", orderList.get(index));
		startActivity(intent);
	}  
}
