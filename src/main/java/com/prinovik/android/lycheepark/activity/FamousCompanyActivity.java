/*
 * Shows a paged list of companies and opens either a sub-company list or a detail screen for a
 * tapped item. initView shows a progress dialog and requests page 1; each reply lands in
 * requesHandler, which appends the page, advances pageIndex and toggles the empty placeholder.
 * Pull-to-refresh restarts from page 1 with a cleared list, while load-more asks for the next page
 * until the server answers result 2. Both are refused with a wait toast while gettingdata marks a
 * request as pending.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.adapter.CompanyAdapter;
import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetFamousCompanyRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 名企列表,主菜单
 *
 */
public class FamousCompanyActivity  extends BaseActivity implements AdapterView.OnItemClickListener,MyListView.OnRefreshListener{
	
	private List<CompanyInfo> list;
	
	private MyListView listView;	
	
	private TextView empty_bg;

	private CompanyAdapter adapter;
	
	private MyApplication application;

	/**
	 * Next page to request; set to 1 on refresh and incremented only after a page arrives with
	 * result 0.
	 */
	private int pageIndex;
	
	private GetFamousCompanyRequest getFamousCompanyRequest;
	
	private boolean gettingdata = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famouscompany_layout);
		application = (MyApplication)getApplication();
		initView();
		
	}

	private void initView() {
		empty_bg = (TextView)this.findViewById(R.id.empty_bg);
		empty_bg.setVisibility(View.GONE);
		list = new ArrayList<CompanyInfo>();
		listView = (MyListView)this.findViewById(R.id.company_list);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
		adapter = new CompanyAdapter(getApplicationContext(),list);
		listView.setAdapter(adapter);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();
		sendGetAllCompanyRequest(true);
	}
	
	/**
	 * Set when the server answers result 2, which stops onLoadMore from requesting more pages;
	 * every new request clears it.
	 */
	private boolean noMorePages = false;

	private void sendGetAllCompanyRequest(boolean clear) {//获取名企列表
		gettingdata = true;
		noMorePages = false;
		if(clear){			
			pageIndex = 1;				
			// The list is emptied and the adapter told at once, so old rows vanish before page 1
			// arrives.
			synchronized (list) {
				list.clear();
			 }			
			adapter.notifyDataSetChanged();		
		}
		
		getFamousCompanyRequest = new GetFamousCompanyRequest(getApplicationContext());
		getFamousCompanyRequest.setPageIndex(pageIndex);
		RequestManager.sendRequest(getApplicationContext(),getFamousCompanyRequest, requesHandler.obtainMessage(0));

	}
	

	@Override
	public void onBack(View v) {
		super.onBack(v);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	
	private HoneyBeeProgressDialog progressDialog;
	private Handler requesHandler = new Handler(){
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");	
			int resultCode = -1;
			switch (msg.what) {
			case 0:
				// The refresh header and progress dialog close for every reply, success or not; a
				// failing dismiss is ignored.
				if(listView!=null)
				listView.onRefreshComplete();
				try{
					progressDialog.dismiss();
				}catch(Exception e){
					
				}
				if(httpCode == 200){
					resultCode = getFamousCompanyRequest.getResultCode();
					if(resultCode == 0){
						pageIndex++;						
						List<CompanyInfo> dataList = getFamousCompanyRequest.getCompanyInfo();	
						// The total count from each successful page is handed to the list view.
						int maxCount = getFamousCompanyRequest.getMaxCount();
						listView.setMaxCount(maxCount);
						if(dataList!=null && dataList.size()>0){
							synchronized (list) {
								list.addAll(dataList);
							}
						}
						
					}else if(resultCode == 2){
						noMorePages = true;
					}
					
					adapter.notifyDataSetChanged();
				}else if(httpCode == 500){
					showToastMessages(getString(R.string.server_error));
				}else if(httpCode == 80002){
					showToastMessages(getString(R.string.network_error));
				}
				// The placeholder follows the list size after every reply, so a failed first load
				// shows it.
				if(list.size()>0){
					empty_bg.setVisibility(View.GONE);
				}else{
					empty_bg.setVisibility(View.VISIBLE);
				}
				gettingdata = false;
				break;

			default:
				break;
			}			
		}
	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are one ahead of list indices, so position 1 is list.get(0); companies with
		// children open the child list, others open the detail screen with headType 1.
		if(list.get(position-1).hasChildCompany){
			Intent intent = new Intent(getApplicationContext(),FamousCompanyChildActivity.class);
			intent.putExtra("companyId", list.get(position-1).companyId);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getApplicationContext(),CompanyMessageShowActivity.class);
			intent.putExtra("companyId", list.get(position-1).companyId);
			intent.putExtra("companyPic",list.get(position-1).companyIcon);
			intent.putExtra("headType",1);
			startActivity(intent);
		}
		
	}

	@Override
	public void onStartRefreshing() {//下拉刷新
		if(!gettingdata){			
			sendGetAllCompanyRequest(true);
		}else{
			Toast.makeText(getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onLoadMore() {//上拉加载更多
		// Once noMorePages is set, load-more only refreshes the adapter and sends nothing.
		adapter.notifyDataSetChanged();	
		if(!gettingdata){		
			if(!noMorePages)
			sendGetAllCompanyRequest(false);	
		}else{
			Toast.makeText(getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
