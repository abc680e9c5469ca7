/*
 * Lists the sub-companies of the company whose id comes in the "companyId" extra and opens a
 * detail screen for a tapped one. onCreate builds the list and progress dialog, then requests the
 * whole list in one call. requestHandler replaces the list contents with the reply and shows the
 * empty placeholder when nothing is left. Pull-to-refresh repeats the same request unless one is
 * pending, and load-more does nothing because the request has no paging.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.adapter.CompanyAdapter;
import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetFamousCompanyChildRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级企业列表
 */
public class FamousCompanyChildActivity extends BaseActivity implements AdapterView.OnItemClickListener,MyListView.OnRefreshListener {
	
	private CompanyAdapter adapter;
	private List<CompanyInfo> list;
	private MyApplication application;
	private MyListView listView;
	private TextView empty_bg;
	private int pageIndex;
	private GetFamousCompanyChildRequest getFamousCompanyChildRequest;
	
	private boolean gettingdata = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famouscomchild_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		intitView();
		// intitView must run first: it reads companyId and creates the list, adapter and
		// progressDialog that the request and its handler use.
		sendGetAllCompanyRequest();
	}
	
	/**
	 * Replaced in intitView by the extra from the launching intent, before the request that uses
	 * it is built.
	 */
	private String companyId = "";
	
	private void intitView(){
		companyId = getIntent().getStringExtra("companyId");
		empty_bg = (TextView)this.findViewById(R.id.empty_bg);
		listView = (MyListView)this.findViewById(R.id.company_list);
		// A cache colour hint of 0 is transparent.
		listView.setCacheColorHint(0);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);		
		list = new ArrayList<CompanyInfo>();
		adapter = new CompanyAdapter(getApplicationContext(),list);
		listView.setAdapter(adapter);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();

	}
	
	private void sendGetAllCompanyRequest() {//获取公司下属企业列表，暂不支持加载更多
		gettingdata = true;
		getFamousCompanyChildRequest = new GetFamousCompanyChildRequest(getApplicationContext(), companyId);
		RequestManager.sendRequest(getApplicationContext(), getFamousCompanyChildRequest, requestHandler.obtainMessage(0));
	}
	
	private HoneyBeeProgressDialog progressDialog;
	private Handler requestHandler = new Handler(){
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			int resultCode = -1;
			switch (msg.what) {
			case 0:				
				if(listView!=null)
				listView.onRefreshComplete();
				// The refresh header and progress dialog close for every reply; a failing dismiss
				// is ignored.
				try{
					progressDialog.dismiss();
				}catch(Exception e){
					
				}
				if(httpCode == 200){
					// Only a 200 reply clears the list, so a server or network error keeps the
					// rows already shown, while a non-zero result code leaves it empty.
					list.clear();
					resultCode = getFamousCompanyChildRequest.getResultCode();
					if(resultCode ==0){
						List<CompanyInfo> dataList = getFamousCompanyChildRequest.getCompanyInfo();
						if(dataList!=null && dataList.size()>0){
							list.addAll(dataList);
						}
					}
					adapter.notifyDataSetChanged();
				}else if(httpCode == 500){
					showToastMessages(getString(R.string.server_error));
				}else if(httpCode == 80002){
					showToastMessages(getString(R.string.network_error));
				}
				// The placeholder shows whenever the list ends up empty, including after a failed
				// first load.
				if(list.size()>0){
					empty_bg.setVisibility(View.GONE);
				}else{
					empty_bg.setVisibility(View.VISIBLE);
				}
				gettingdata = false;
				break;
			}
			
		}
		
	};

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	@Override
	public void onStartRefreshing() {
		if(!gettingdata){			
			sendGetAllCompanyRequest();
		}else{
			showToastMessages(getString(R.string.wait));
		}
		
	}

	/**
	 * Left empty because the request returns every child company at once.
	 */
	@Override
	public void onLoadMore() {
		
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(),CompanyMessageShowActivity.class);
		// position-1 maps the list view position to a list index, so position 1 opens list.get(0);
		// headType 1 is sent with the company id and icon.
		intent.putExtra("companyId", list.get(position-1).companyId);
		intent.putExtra("companyPic",list.get(position-1).companyIcon);
		intent.putExtra("headType",1);
		startActivity(intent);
		
	}
}
