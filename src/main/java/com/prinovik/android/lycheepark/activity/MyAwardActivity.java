/*
 * Shows the signed-in user's reward balance and lets them withdraw it or share it. On creation it
 * adds a MySurfaceView2 to the layout, loads the avatar thumbnail and starts a chain of requests:
 * the balance request (message 1), on success, sends the share-content request (message 2), whose
 * success writes the balance into the label. The withdraw button checks the balance, the user's
 * authentication state and Alipay binding, then asks for the payable amount (message 3).
 * Confirming that dialog sends the withdraw request (message 4), whose success reloads the
 * balance. Every response comes back through one Handler switched on msg.what, which reads results
 * from the request object stored in the matching field.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.entity.ShareInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetAwardRequest;
import com.prinovik.android.lycheepark.http.request.GetAwardSalaryRequest;
import com.prinovik.android.lycheepark.http.request.GetReallyAwardSalaryRequest;
import com.prinovik.android.lycheepark.http.request.GetShareContentRequest;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.AliAlertDialog;
import com.prinovik.android.lycheepark.ui.MySurfaceView2;
import com.prinovik.android.lycheepark.ui.ShareDialog;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.base.IMBaseActivity;
import com.renrilio.android.im.widget.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyAwardActivity extends IMBaseActivity {

	private ImageView com_award_head_icon;
	private LinearLayout surfaceview_container;
	private Button award_record;
	private TextView award_salary;
	private Button award_alipay_rule;
	private Button award_get_money;
	private TextView award_flaunt;
	private GetAwardSalaryRequest mGetAwardSalaryRequest;
	private GetAwardRequest mGetAwardRequest;
	/**
	 * Balance string as returned by the balance request; null until that request first succeeds,
	 * and then reused for the label, the withdraw thresholds, the payable-amount request and the
	 * share text.
	 */
	private String salary;
	private GetReallyAwardSalaryRequest mGetReallyAwardSalaryRequest;
	/**
	 * Stays null until the share-content request succeeds; the share button refuses to share while
	 * it is null.
	 */
	private ShareInfo shareInfo=null;
	private GetShareContentRequest mGetShareContentRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views are assigned only in init(), so super.onCreate must already have run it;
		// otherwise surfaceview_container is null on the next line.
		super.onCreate(savedInstanceState);
		MySurfaceView2 mSurfaceView = new MySurfaceView2(this);
		surfaceview_container.addView(mSurfaceView);
		// Thumbnail URL is the thumbnail download path, then headIconUrl2, then the "_thum"
		// suffix.
		ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH_Thum + mApplication.getMe().headIconUrl2 +"_thum", com_award_head_icon, mImageOptions);
		getAwardSalary();
	}

	private void getAwardSalary(){
		// A fresh request object is stored in the field because the handler reads the result from
		// the field, not from the message.
		mGetAwardSalaryRequest = new GetAwardSalaryRequest();
		mGetAwardSalaryRequest.setUserId(mApplication.getMe().uid);
		RequestManager.sendRequest(getApplicationContext(),
				mGetAwardSalaryRequest, mHandler.obtainMessage(1));
	}

	private void extractMoney() {
		mGetAwardRequest = new GetAwardRequest();
		mGetAwardRequest.setUserId(mApplication.getMe().uid);
		// The progress dialog opened here is closed at the top of handleMessage when message 4
		// arrives.
		showProgressDialog(R.string.loading);
		RequestManager.sendRequest(getApplicationContext(), mGetAwardRequest,
				mHandler.obtainMessage(4));
	}

	private void getShareAwardAddress(){
		mGetShareContentRequest = new GetShareContentRequest();
		// Fixed type id passed to the share-content request.
		mGetShareContentRequest.setTypeId("6");
		RequestManager.sendRequest(getApplicationContext(), mGetShareContentRequest, mHandler.obtainMessage(2));
	}
	
	/**
	 * Handler created with the no-argument constructor during field initialisation, so it is bound
	 * to the looper of the thread that builds the activity, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so any progress dialog opened before a request is closed
			// whatever the outcome.
			closeProgressDialog();
			// The status is read from the message's data bundle under the "httpCode" key; 500,
			// 80001 and 80002 map to the server, JSON and network error strings, and any other
			// status shows nothing.
			int httpCode = msg.getData().getInt("httpCode");

			switch (msg.what) {
			case 1://请求奖赏记录
				if (httpCode == 200) {
					switch (mGetAwardSalaryRequest.getResultCode()) {
					case 0:
						salary = mGetAwardSalaryRequest.getSalary();
						// The share-content request is sent only after the balance request
						// succeeds, so the balance label waits for both requests.
						getShareAwardAddress();//调用获取自定义地址请求
						break;
					default:
						closeProgressDialog();
						Toast.makeText(getApplicationContext(),
								mGetAwardSalaryRequest.getResultString(), Toast.LENGTH_SHORT)
								.show();
					}
				} else if (httpCode == 500) {
					closeProgressDialog();
					Toast.makeText(getApplicationContext(), R.string.server_error,
							Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80001) {
					closeProgressDialog();
					Toast.makeText(getApplicationContext(), R.string.json_error,
							Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					closeProgressDialog();
					Toast.makeText(getApplicationContext(), R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 2://根据类型获取自定义地址
				closeProgressDialog();
				if (httpCode == 200) {
					switch (mGetShareContentRequest.getResultCode()) {
					case 0:
						shareInfo=mGetShareContentRequest.getShareInfo();
						// The balance is written here, on share-content success, even when
						// getShareInfo returns null; the toast below then reports that no share
						// data came back.
						updateSalaryValue();
						if(shareInfo==null){
							Toast.makeText(getApplicationContext(), "获取分享信息失败",Toast.LENGTH_LONG).show();
						}
						break;
					default:
						Toast.makeText(getApplicationContext(),
								mGetShareContentRequest.getResultString(), Toast.LENGTH_LONG)
								.show();
						break;
					}
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(), R.string.server_error,
							Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80001) {
					Toast.makeText(getApplicationContext(), R.string.json_error,
							Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(), R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 3://请求真实金额 
				if (httpCode == 200) {
					switch (mGetReallyAwardSalaryRequest.getResultCode()) {
					case 0:
						// The payable amount and the deduction come from the server's answer and
						// are passed straight into the dialog as strings.
						String reallyMoney = mGetReallyAwardSalaryRequest
								.getReallyMoney();
						String deductMoney = mGetReallyAwardSalaryRequest
								.getDeductMoney();
						final AliAlertDialog myAlertDialog = new AliAlertDialog(
								MyAwardActivity.this, reallyMoney, deductMoney);
						myAlertDialog.setCancelable(true);
						myAlertDialog
								.setPositiveButton(
										getString(R.string.cancel_now),
										new android.view.View.OnClickListener() {
											@Override
											public void onClick(View v) {
												myAlertDialog.dismiss();
												// Withdrawal is sent only after the user confirms
												// the amounts in this dialog.
												extractMoney();
											}
										});
						myAlertDialog.setNegativeButton(
								getString(R.string.extract_wait),
								new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										myAlertDialog.dismiss();
									}
								});
						break;
					default:
						Toast.makeText(getApplicationContext(),
								mGetReallyAwardSalaryRequest.getResultMsg(),
								Toast.LENGTH_LONG).show();
						break;
					}
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(),
							R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80001) {
					Toast.makeText(getApplicationContext(),
							R.string.json_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 4://请求领取
				if (httpCode == 200) {
					switch (mGetAwardRequest.getResultCode()) {
					case 0:
						Toast.makeText(getApplicationContext(),
								mGetAwardRequest.getResultMsg(), Toast.LENGTH_LONG)
								.show();
						// After a successful withdrawal the balance chain restarts, so both the
						// label and shareInfo are refreshed.
						getAwardSalary();
						break;
					default:
						Toast.makeText(getApplicationContext(),
								mGetAwardRequest.getResultMsg(), Toast.LENGTH_LONG)
								.show();
						break;
					}
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(),
							R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80001) {
					Toast.makeText(getApplicationContext(),
							R.string.json_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};

	private void updateSalaryValue(){
		award_salary.setText(salary);
	}
	
	private void showNoAwardDialog() {
		try {
			// Dialog for a zero balance; its positive button opens ShareGetAwardActivity. Any
			// exception while building it is caught and ignored.
			final AlertDialog myAlertDialog = new AlertDialog(MyAwardActivity.this,
					1);
			myAlertDialog.setCancelable(true);
			myAlertDialog.setMessage(R.string.is_warning_zero);
			myAlertDialog
					.setPositiveButton(
							getString(R.string.get_award),
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									myAlertDialog.dismiss();
									startActivity(new Intent(
											getApplicationContext(),
											ShareGetAwardActivity.class));
								}
							});
		} catch (Exception e) {
		}
	}

	private void showBelowMinimumDialog() {
		try {
			final AlertDialog myAlertDialog = new AlertDialog(MyAwardActivity.this,
					1);
			// Not cancelable, so the confirm button is the only way out.
			myAlertDialog.setCancelable(false);
			myAlertDialog.setMessage(R.string.is_warning_money);
			myAlertDialog.setPositiveButton(getString(R.string.confirm),
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myAlertDialog.dismiss();
						}
					});
		} catch (Exception e) {
		}

	}
	
	private void callGetMoneyRequest(){
		mGetReallyAwardSalaryRequest = new GetReallyAwardSalaryRequest();
		mGetReallyAwardSalaryRequest.setUserId(mApplication.getMe().uid);
		// The balance string is sent as is; it is the value from the last successful balance
		// request.
		mGetReallyAwardSalaryRequest.setRedBounds(salary);
		showProgressDialog(R.string.loading);
		RequestManager.sendRequest(getApplicationContext(),
				mGetReallyAwardSalaryRequest, mHandler.obtainMessage(3));
	}
	
	private void showApproveFirstDialog() {
		try {
			final AlertDialog myAlertDialog = new AlertDialog(MyAwardActivity.this,
					1);
			// Dialog for authentication state 0; its button opens ApproveStatusActivity.
			myAlertDialog.setMessage(R.string.award_limit);
			myAlertDialog
					.setPositiveButton(
							getString(R.string.iknow),
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									myAlertDialog.dismiss();
									Intent intent = new Intent(
											getApplicationContext(),
											ApproveStatusActivity.class);
									startActivity(intent);
								}
							});
		} catch (Exception e) {
		}
	}

	private void showApprovalPendingDialog()
	{
		try {
		final AlertDialog myAlertDialog = new AlertDialog(MyAwardActivity.this, 1);
		// Dialog for authentication state 1; its button only dismisses.
		myAlertDialog.setMessage(R.string.award_check);
		myAlertDialog.setPositiveButton(getString(R.string.iknow), new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
		}catch(Exception e){}
	}
	
	
	@Override
	protected void setContainer() {
		this.setContentView(R.layout.activity_my_award1);
	}

	@Override
	protected void setListener() {
		// All four controls route to this activity's onClick, which tells them apart by view id.
		award_record.setOnClickListener(this);
		award_alipay_rule.setOnClickListener(this);
		award_get_money.setOnClickListener(this);
		award_flaunt.setOnClickListener(this);
	}

	public void onBack(View v) {
		finish();
	}
	
	@Override
	protected void init() {
		com_award_head_icon = (ImageView) getView(R.id.com_award_head_icon);
		surfaceview_container = (LinearLayout) getView(R.id.surfaceview_container);
		award_record = (Button) getView(R.id.award_record);
		award_salary = (TextView) getView(R.id.award_salary);
		award_alipay_rule = (Button) getView(R.id.award_alipay_rule);
		award_get_money = (Button) getView(R.id.award_get_money);
		award_flaunt = (TextView) getView(R.id.award_flaunt);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.award_alipay_rule:
			Intent intent1=new Intent(getApplicationContext(), AlipayInfoActivity.class);
			startActivity(intent1);
			break;
		case R.id.award_record:
			Intent intent = new Intent(getApplicationContext(),
					AwardListActivity.class);
			startActivity(intent);
			break;
		case R.id.award_get_money:
			// Stays 0 when salary is null or cannot be parsed, so those cases fall into the
			// zero-balance branch.
			float pre_money=0f;
			try{
				// salary stays null until the award request has answered
				if (salary != null) {
					pre_money=Float.parseFloat(salary);
				}
			}catch(NumberFormatException e1)
			{
				e1.printStackTrace();
			}
			// Every comparison tests the same zero value; for example, salary "0.00" parses to 0.0
			// and takes this branch.
			if((pre_money==0.0f)||(pre_money==0f)||(pre_money==0)||(pre_money==00))
			{
				showNoAwardDialog();
			} else if (pre_money <= 10f) {
				showBelowMinimumDialog();
			} else if (mApplication.getMe().authentication == 0) {
				showApproveFirstDialog();

			} else if (1 == mApplication.getMe().authentication) {
				showApprovalPendingDialog();
			}
			else {
				String str = mApplication.getMe().PaypayAccount;
				{
					// An empty account string sends the user to BindZhiFuBaoActivity to bind
					// Alipay instead of requesting the payable amount.
					if (str.equals("")) {
						Toast.makeText(getApplicationContext(),
								R.string.you_need_bind_alipay, Toast.LENGTH_LONG)
								.show();
						Intent intent2 = new Intent(getApplicationContext(),
								BindZhiFuBaoActivity.class);
						startActivity(intent2);
					} else {
						callGetMoneyRequest();
					}
				}
			}
			break;
		case R.id.award_flaunt:
			// Sharing needs both a non-empty balance and shareInfo, that is, both requests of the
			// load chain must have succeeded.
			if(salary==null||salary.equals("")||shareInfo==null){
				Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_LONG).show();
				break;
			}
			String title=shareInfo.getTitle();
			title=title.replaceFirst("&&", salary+"元");//分享标题，红包金额动态替换
			String URL=mApplication.getMe().remark;
			String ENCODING = "utf-8";
			// Left empty if encoding throws, so the partner parameter is then blank.
			String strURL = "";
			try {
				strURL = URLEncoder.encode(URL, ENCODING);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ShareDialog shareDialog=new ShareDialog(MyAwardActivity.this, false);
			shareDialog.setCancelable(true);
			// Share link is the share URL plus query parameters partner (the encoded remark),
			// money (the balance) and pic (the head icon URL); title, content and picture come
			// from shareInfo.
			shareDialog.setMessage(shareInfo.getUrl()+"?partner="+strURL+"&money="+salary+"&pic="+mApplication.getMe().headIconUrl, title, shareInfo.getContent(), shareInfo.getPic());
			break;
		}
	}
}
