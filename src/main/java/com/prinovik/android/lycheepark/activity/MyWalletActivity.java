/*
 * Shows the wallet balance and bound payment account, and lets the user withdraw the whole balance
 * or open the receiving page, the income and expense record, or the withdrawal notes. On creation
 * it fills the views through ViewInjectUtils, shows any stored account, and asks for the bind info
 * with GetPayBindRequest. It also registers a receiver for the user-message refresh broadcast,
 * which onDestroy removes. Both requests report back to onHttpRequestResponse through the shared
 * requestManager. The bind response fills zhiFuBaoInfo, which the withdraw and receive buttons
 * need before they act.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.IOCUtil.ContentView;
import com.prinovik.android.lycheepark.IOCUtil.ViewInject;
import com.prinovik.android.lycheepark.IOCUtil.ViewInjectUtils;
import com.prinovik.android.lycheepark.entity.NoticeTipInfo;
import com.prinovik.android.lycheepark.entity.ZhiFuBaoInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.GetCashFromWalletRequest;
import com.prinovik.android.lycheepark.http.request.GetPayBindRequest;
import com.prinovik.android.lycheepark.http_v2.HttpRequestListener;
import com.prinovik.android.lycheepark.http_v2.HttpRequestManager;
import com.prinovik.android.lycheepark.ui.DialogWithHead;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * 我的钱包
 * 
 */
@ContentView(R.layout.activity_mywallet_layout)
public class MyWalletActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {
	/** 总钱数 */
	@ViewInject(R.id.total_cache)
	private TextView total_cache;
	/** 绑定的支付宝 */
	@ViewInject(R.id.alipayAccount)
	private TextView alipayAccount;

	private MyApplication application;
	private GetPayBindRequest getPayBindRequest;
	private GetCashFromWalletRequest getCashFromWalletRequest;
	/**
	 * Null until the first successful bind-info response; while it is null, getMoney and paopaoPay
	 * only show a wait toast.
	 */
	private ZhiFuBaoInfo zhiFuBaoInfo;
	/**
	 * True from the moment a withdrawal request is queued until its response, or any error
	 * response, arrives; while true, a second withdrawal is refused.
	 */
	private boolean sending = false;

	@ViewInject(R.id.smloading)
	private ImageView smloading;
	@ViewInject(R.id.tip_NEW)
	private TextView tip_NEW;

	/**
	 * Passed in by the caller; its salaryLines value decides whether the new-item marker shows.
	 */
	private NoticeTipInfo noticeTipInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields. It has to run before initData, which uses alipayAccount,
		// smloading and tip_NEW.
		ViewInjectUtils.inject(this);
		application = (MyApplication) getApplication();
		// requestManager comes from the superclass; passing this makes onHttpRequestResponse
		// receive every result.
		requestManager = new HttpRequestManager(getApplicationContext(), this);
		initData();
	}

	private void initData() {
		noticeTipInfo = (NoticeTipInfo) getIntent().getSerializableExtra("noticeTipInfo");
		// An empty account and the literal text "null" both count as unbound. The same test guards
		// the buttons and the receiver.
		if (!TextUtils.isEmpty(application.getMe().PaypayAccount) && !"null".equals(application.getMe().PaypayAccount)) {
			alipayAccount.setText(application.getMe().PaypayAccount + "");
		}
		getGetPayBindRequest();

		// 在集合中添加对应的action
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.prinovik.action.usermsgrefash");
		receiver = new MyReceiver();
		registerReceiver(receiver, mFilter);

		smloading.setVisibility(View.GONE);

		if (noticeTipInfo != null) {
			// tip_NEW shows only when the trimmed salaryLines is something other than "0": " 3 "
			// shows it and "0 " hides it. Without noticeTipInfo it stays hidden, and when
			// noticeTipInfo is given its salaryLines must not be null.
			if ("0".equals(noticeTipInfo.salaryLines.trim())) {
				tip_NEW.setVisibility(View.GONE);
			} else {
				tip_NEW.setVisibility(View.VISIBLE);
			}
		} else {
			tip_NEW.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initData, which always sets receiver before this can run.
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.getMoney:
			// 获取提成
			if (TextUtils.isEmpty(application.getMe().PaypayAccount) || "null".equals(application.getMe().PaypayAccount)) {
				Intent intent = new Intent(getApplicationContext(), GoBindActivity.class);
				startActivity(intent);
				return;
			}
			if (zhiFuBaoInfo != null) {
				// 先检查金额是否达到提现下限
				if (Float.valueOf(zhiFuBaoInfo.TotalPrice) >= zhiFuBaoInfo.up_money) {
					final DialogWithHead dialogWithHead = new DialogWithHead(this, 1);
					dialogWithHead.setMoney(zhiFuBaoInfo.TotalPrice);
					dialogWithHead.setMessage(R.string.getmoney_dec);
					dialogWithHead.setPositiveButton(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog closes first, and the request starts only if no
							// withdrawal is pending.
							dialogWithHead.dimss();
							if (!sending) {
								getCashRequest();
							} else {
								showToastMessages(getString(R.string.wait));
							}
						}
					});

				} else {
					// Both texts carry an x placeholder that becomes the limit; replace swaps
					// every lowercase x in the string.
					String titleString = getString(R.string.getmoney_dec2_title).replace("x", String.valueOf(zhiFuBaoInfo.up_money));
					String messageString = getString(R.string.getmoney_dec2).replace("x", String.valueOf(zhiFuBaoInfo.up_money));
					DialogWithHead dialogWithHead = new DialogWithHead(this, 1);
					dialogWithHead.moneyInVisible();
					dialogWithHead.setTitle(titleString);
					dialogWithHead.setMessage(messageString);
				}
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;

		case R.id.paopaoPay:
			// 跳转到收款页面
			if (TextUtils.isEmpty(application.getMe().PaypayAccount) || "null".equals(application.getMe().PaypayAccount)) {
				Intent intent = new Intent(getApplicationContext(), GoBindActivity.class);
				startActivity(intent);
				return;
			} else {
				if (zhiFuBaoInfo != null) {
					Intent intent = new Intent(getApplicationContext(), GatherWageActivity.class);
					intent.putExtra("zhiFuBaoInfo", zhiFuBaoInfo);
					startActivity(intent);
				} else {
					showToastMessages(getString(R.string.wait));
				}
			}
			break;

		case R.id.inout_detail:
			// 跳转到收支明细
			Intent intent = new Intent(getApplicationContext(), MoneyInOutRecordActivity.class);
			startActivity(intent);
			// The marker is hidden locally. The broadcast also reaches MyReceiver here, which
			// re-reads the account and, if one is bound, asks for the bind info again.
			tip_NEW.setVisibility(View.GONE);
			sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
			break;

		// 提现说明
		case R.id.introduction:
			Intent pintent = new Intent(getApplicationContext(), WebViewPageActivity.class);
			pintent.putExtra("title", "提现说明");
			pintent.putExtra("hintShare", true);
			pintent.putExtra("url", HttpRequest.local("http://phone.jobsite.example/drawMoneyInfo.html?sysType=0"));
			startActivity(pintent);
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the account line in step with user data. An unbound account clears the text, and a
	 * bound one shows it and fetches the bind info again so the balance is reloaded.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 用户信息变化，更新UI
			String action = intent.getAction();
			if ("com.prinovik.action.usermsgrefash".equals(action)) {
				if (TextUtils.isEmpty(application.getMe().PaypayAccount) || "null".equals(application.getMe().PaypayAccount)) {
					alipayAccount.setText("");
				} else {
					alipayAccount.setText(application.getMe().PaypayAccount + "");
					getGetPayBindRequest();
				}
			}
		}
	}

	private MyReceiver receiver;

	private void getGetPayBindRequest() {
		// Each call replaces getPayBindRequest, and onHttpRequestResponse matches replies against
		// the latest object only.
		getPayBindRequest = new GetPayBindRequest(application.getMe().uid);
		requestManager.addHttpRequest(getPayBindRequest);
	}

	/** 从钱包提现 */
	private void getCashRequest() {
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));
		// The event id joins the account with a date string from Util.getStringDateCompact.
		String eventId = application.getMe().PaypayAccount + Util.getStringDateCompact();
		sending = true;
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));
		// Withdraws the whole TotalPrice; zhiFuBaoInfo is non-null here because the getMoney
		// branch checks it before this path is reached.
		getCashFromWalletRequest = new GetCashFromWalletRequest(application.getMe().uid, zhiFuBaoInfo.TotalPrice, "2", eventId, "1");
		requestManager.addHttpsRequest(getCashFromWalletRequest);
	}

	@Override
	public void onHttpRequestResponse(HttpRequest request, int code) {
		// The spinner is cleared on every response, bind-info ones included, though only
		// getCashRequest makes it visible.
		smloading.setVisibility(View.GONE);
		smloading.clearAnimation();
		// On any error code the pending flag is released so the user can retry, and neither
		// request's result is read.
		if (requestManager.errorTest(code)) {
			sending = false;
			return;
		}
		// Responses are told apart by identity against the latest request objects, so a reply to a
		// replaced request falls through both branches.
		if (request == getPayBindRequest) {
			if (getPayBindRequest.getResultCode() == 0) {
				zhiFuBaoInfo = getPayBindRequest.getZhiFuBaoInfo();
				total_cache.setText(zhiFuBaoInfo.TotalPrice);
			}
		} else if (request == getCashFromWalletRequest) {
			if (getCashFromWalletRequest.getResultCode() == 0) {
				showToastMessages(getString(R.string.getfromWallet_ok));
				// After a successful withdrawal, the shown balance is set to 0.00 locally without
				// asking the server again.
				if (zhiFuBaoInfo != null) {
					zhiFuBaoInfo.TotalPrice = "0.00";
					total_cache.setText(zhiFuBaoInfo.TotalPrice);
				}
			} else {
				showToastMessages(getString(R.string.getfromWallet_bad));
			}
			sending = false;
		}
	}
}
