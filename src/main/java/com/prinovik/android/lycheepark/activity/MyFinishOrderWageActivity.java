/*
 * Shows the wage details of one finished order. The order passed in the intent fills the title,
 * the total and the per-item wage list straight away. A job detail request then fills the job
 * fields. initView sends that request only when an order was passed in, and a reply with result
 * code 0 makes inputData format the date range, the wage amount and a sex-limit label from jInfo.
 * Tapping the title opens or closes the job-link row, and parses the welfare tags each time it
 * opens.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.adapter.OrderWageAdapter;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.OrderInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetJobDetailRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.ui.WelfareView;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

/** 
* @ClassName: MyFinishOrderWageActivity 
* @Description: 工单的工资详情界面
*/
public class MyFinishOrderWageActivity extends BaseActivity implements View.OnClickListener{

	private MyApplication application;
	private WelfareView  welfareview;
	private TextView jobTitle,date,wageView,companyName;
	private TextView title,salary_wage;
	private TextView limit;
	private ListView listView;
	/**
	 * Given to GetJobDetailRequest when it is sent; inputData reads its fields only after a reply
	 * with result code 0.
	 */
	private JobMessageInfo jInfo;
	private OrderWageAdapter adapter;
	private HoneyBeeProgressDialog progressDialog;
	private GetJobDetailRequest getJobDetailRequest;
	// 传递进来的订单实例
	private OrderInfo orderInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfinishwage_layout);
		application = (MyApplication)this.getApplication();
		
		// Null when the intent has no "orderInfo" extra; initView then skips all order setup and
		// sends no request.
		orderInfo = (OrderInfo)getIntent().getSerializableExtra("orderInfo");
		initView();
	}
	
	private void initView(){
		welfareview = (WelfareView)findViewById(R.id.welfareview);
		// Sets the welfare tags up for display only: not expanded, not selectable, with small text
		// and a fixed selector.
		welfareview.isShowAll(false);
		welfareview.setCanSelect(false);
		welfareview.setTextSize(12);
		welfareview.setViewPadding(0, 6, 2, 2);
		welfareview.setItemSelector(R.drawable.com_checkbox3_selector);
		
		salary_wage = (TextView)findViewById(R.id.salary_wage);
		companyName = (TextView)findViewById(R.id.companyName);
		date = (TextView)findViewById(R.id.time);
		jobTitle = (TextView)findViewById(R.id.theme_content);
		limit = (TextView)findViewById(R.id.limit);
		wageView = (TextView)findViewById(R.id.wage);
		listView = (ListView)findViewById(R.id.mylist);
		title = (TextView)findViewById(R.id.title);
		title.setOnClickListener(this);
		// 不显示查看兼职详情标签
		findViewById(R.id.checkJob).setVisibility(View.GONE);
		// Created before the request so that the request and inputData share one instance; onClick
		// can then read welfareJsonArray before any reply arrives.
		jInfo = new JobMessageInfo();
		if(orderInfo != null){
			// The adapter is only attached when there is at least one wage entry; otherwise the
			// list stays without an adapter.
			if(orderInfo.wageList != null && orderInfo.wageList.size()>0){
				adapter = new OrderWageAdapter(getApplicationContext(),orderInfo.wageList);
				listView.setAdapter(adapter);
			}
			title.setText(orderInfo.jobTheme);
			// Concatenating with "" turns totalMoney into text, whatever its type.
			salary_wage.setText(orderInfo.totalMoney+"");
			sendGetJobDetailRequest();
		}
	}
	
	private void inputData(){
		jobTitle.setText(jInfo.jobTheme);
		date.setText(Util.toDayString(Util.parseServerDate(jInfo.jobStartTime))
				+"-"+Util.toDayString(Util.parseServerDate(jInfo.jobEndTime)));
		// Splits the wage at the first yuan text. The part before it goes through
		// Util.numberAdapter with 2, and the rest is added back unchanged. For example, "150" has
		// no yuan text, so yuanIndex becomes 3, wageString is empty and all of "150" is formatted.
		int yuanIndex = jInfo.wage.indexOf(getString(R.string.yuan));
		if(yuanIndex < 0){
			yuanIndex = jInfo.wage.length();
		}
		String wageString = jInfo.wage.substring(yuanIndex);
		String wage = jInfo.wage.substring(0,yuanIndex);
		wageView.setText(Util.numberAdapter(wage, 2)+wageString);
		// Only these two exact values show a limit label; any other value hides the row.
		if(jInfo.sextype.equals("女")){
			limit.setVisibility(View.VISIBLE);
			limit.setText(R.string.limit_w);
			limit.setTextColor(getResources().getColor(R.color.app_text_second_color));
		}else if(jInfo.sextype.equals("男")){
			limit.setVisibility(View.VISIBLE);
			limit.setText(R.string.limit_m);
			limit.setTextColor(getResources().getColor(R.color.app_text_second_color));
		}else {
			limit.setVisibility(View.GONE);
		}
		companyName.setText(jInfo.companyName);
	}
	
	/**
	* @Description: 发送获取兼职详情的请求
	*/
	private void sendGetJobDetailRequest() {
		// The request carries the current user's uid, the order's jobId, jInfo and
		// AppConfig.locationData; its reply comes back as what 1.
		getJobDetailRequest = new GetJobDetailRequest(getApplicationContext(), application.getMe().uid, orderInfo.jobId, jInfo,AppConfig.locationData);
		RequestManager.sendRequest(getApplicationContext(), getJobDetailRequest,
				requestHandler.obtainMessage(1));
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
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if (httpCode == 200) {
					int code = getJobDetailRequest.getResultCode();
					// With a non-zero result code the job fields keep their layout defaults.
					if (code == 0) {
						inputData();
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
			default:
				break;
			}

		}

	};
	
	@Override
	public void onBack(View view){
		super.onBack(view);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			View vv = findViewById(R.id.checkJob);
			// isShown is true only when the view and all its parents are visible. Each tap flips
			// the row and swaps the arrow icon between down and up.
			if(vv.isShown()){
				vv.setVisibility(View.GONE);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.com_arrow_filter);
			}else{
				vv.setVisibility(View.VISIBLE);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.com_arrow_filter_up);
				if(!TextUtils.isEmpty(jInfo.welfareJsonArray)){
					// Runs on every open, but only when the welfare JSON is non-empty.
					welfareview.parseWelfareJsonString(jInfo.welfareJsonArray);
				}
			}
			break;
		case R.id.checkJob:
			JobMessageInfo jobMessageInfo = new JobMessageInfo();
			// Only jobId is set on the JobMessageInfo sent to JobDetailActivity under
			// "jobMessageInfo".
			jobMessageInfo.jobId = orderInfo.jobId;
			Intent intent = new Intent(getApplicationContext(), JobDetailActivity.class);
			intent.putExtra("jobMessageInfo", jobMessageInfo);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}
