/*
 * Shows one job's details, fetched by the id passed in the "jobId" extra, and lets the user dial
 * its contact number. onCreate reads the id, binds views, then sends a GetOtherJobsDetailRequest
 * through RequestManager with a handler message tagged 1. On a 200 reply with result code 0 the
 * handler stores the phone number and fills the text views. Leaving by onBack or the hardware back
 * key sets RESULT_OK, which the list screen uses to bump the row's hit count. The call button
 * first reports the call with a RecordCallNumRequest, then opens the dialer.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.JobInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetOtherJobsDetailRequest;
import com.prinovik.android.lycheepark.http.request.RecordCallNumRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 *  兼职详情
 *
 */
public class OtherJobDetailActivity extends Activity implements View.OnClickListener{
	
	private MyApplication mApplication;
	private GetOtherJobsDetailRequest mGetOtherJobsDetailRequest;
	private RecordCallNumRequest recordCallNumRequest;
	
	private TextView job_detail_title;
	private TextView job_detail_salary;
	private TextView job_publish_date;
	private TextView job_company_name;
	private TextView job_recruitment;
	private TextView job_description;
	private TextView job_work_adress;
	private TextView job_detail_contacter;
	private Button job_detail_call;

	private HoneyBeeProgressDialog progressDialog;

	private String jobId;
	/**
	 * Stays empty until a successful detail reply arrives, so a call tap before then opens the
	 * dialer with just "tel:".
	 */
	private String telphone = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mApplication = (MyApplication)getApplication();
		setContentView(R.layout.activity_other_job_detail);
		jobId = getIntent().getStringExtra("jobId");
		initView();
		getJobDetail();
	}
	
	/**
	 * 兼职详情获取
	 */
	private void getJobDetail(){
		mGetOtherJobsDetailRequest = new GetOtherJobsDetailRequest();
		// A logged-out user has an empty uid, which is sent as "-1".
		String userId = "-1";
		if (!mApplication.getMe().uid.equals("")) {
			userId = mApplication.getMe().uid;
		}
		mGetOtherJobsDetailRequest.setUserId(userId);
		mGetOtherJobsDetailRequest.setJobId(jobId);
		mGetOtherJobsDetailRequest.setContext(getApplicationContext());
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();		
		// The reply comes back to mHandler with what 1.
		RequestManager.sendRequest(this.getApplicationContext(), mGetOtherJobsDetailRequest, mHandler.obtainMessage(1));
	}
	
	//定义消息处理器
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The dialog is dismissed for every reply, including the call-count reply.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Bundle data = msg.getData();
			int httpCode = data.getInt("httpCode");
			switch(msg.what){
			case 1:
				if (httpCode == 200){
					// Any non-zero result code leaves the screen blank without a message.
					switch (mGetOtherJobsDetailRequest.getResultCode()) {
					case 0: // 成功
						JobInfo jobinfo = mGetOtherJobsDetailRequest.getJobinfo();
						if (jobinfo != null) {
							telphone = jobinfo.getTelphone();
							updateJobDetail(jobinfo);							
						}
						break;
					default:
						break;
					}
				} else {
					// Only 80002 and 500 produce a toast; other non-200 codes are ignored.
					if (httpCode == 80002) {
						Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
					}
					else if(httpCode == 500){
						Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
	
	// 初始化界面
	private void initView(){

		job_detail_title  = (TextView)findViewById(R.id.job_detail_title);
		job_detail_salary = (TextView)findViewById(R.id.job_detail_salary);
		job_publish_date  = (TextView)findViewById(R.id.job_publish_date);
		job_company_name  = (TextView)findViewById(R.id.job_company_name);
		job_recruitment   = (TextView)findViewById(R.id.job_recruitment);
		job_description   = (TextView)findViewById(R.id.job_description);
		job_work_adress   = (TextView)findViewById(R.id.job_work_adress);
		job_detail_contacter = (TextView)findViewById(R.id.job_detail_contacter);
		job_detail_call   = (Button)findViewById(R.id.job_detail_call);
		job_detail_call.setOnClickListener(this);

	}

	private void updateJobDetail(JobInfo jobInfo) {
		job_detail_title.setText(jobInfo.getTitle());
		job_detail_salary.setText(jobInfo.getSalaryMemo());
		job_publish_date.setText(jobInfo.getCreateDate());
		job_company_name.setText(jobInfo.getCompanyName());
		job_recruitment.setText(jobInfo.getRecruitmentNum());
		job_description.setText(jobInfo.getDescription());
		job_work_adress.setText(jobInfo.getAddress());
		// Contact name and phone are joined by a full-width space.
		job_detail_contacter.setText(jobInfo.getContactor() + "　" + jobInfo.getTelphone());
	}
	public void onBack(View v) {
		// RESULT_OK tells the list screen to raise the tapped row's hit count.
		this.setResult(RESULT_OK);
		finish();
	}
	// 根据硬件按钮的返回键重写
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with RESULT_OK; false is returned for every key, back included.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}

		return false;
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
	    case R.id.job_detail_call:     //拨打电话
	    {   recordUserOperateNums();
			// ACTION_DIAL only opens the dialer with the number filled in, so the user still
			// places the call; the count is reported before this.
			Intent intent_phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telphone));
			intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_phone);
	    } break;
		}
	}
	
	/**
	 * 记录用户拨打电话次数
	 */
	private void recordUserOperateNums(){
		recordCallNumRequest = new RecordCallNumRequest();
		recordCallNumRequest.setJobId(jobId);
		// The reply arrives with what 8, which the handler's switch has no case for, so it only
		// dismisses a showing progress dialog.
		RequestManager.sendRequest(this.getApplicationContext(), recordCallNumRequest, mHandler.obtainMessage(8));
	}
}
