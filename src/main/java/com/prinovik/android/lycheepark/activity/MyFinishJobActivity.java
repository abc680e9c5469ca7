/*
 * Shows the signed-in user's finished jobs in three tabs: awaiting payment, paid without a
 * comment, and paid with a comment. Jobs load from the server page by page, and the user can pay
 * for or comment on a job. Tab buttons, pull-to-refresh, load-more and an update broadcast all
 * lead to sendGetPayListRequest, whose reply comes back to requesHandler as message 1. Each list
 * reply then sends a notice request (message 2) that refreshes the two badge counts, and payments
 * reply as message 3. The flags gettingdata, sending and pendingUpdate keep list loads and
 * payments from overlapping and replay an update that arrives mid-load.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.adapter.PayListAdapter;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.NoticeTipInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetNoticeRequest;
import com.prinovik.android.lycheepark.http.request.GetPayListRequest;
import com.prinovik.android.lycheepark.http.request.PayRequest;
import com.prinovik.android.lycheepark.listView.OnLoadListener;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.ChargeFeeDialog;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyFinishJobActivity extends BaseActivity implements
		OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener,
		PayListAdapter.OnCommentaryListener, OnLoadListener {

	private MyApplication application;

	private SwipeMenuListView myListView;
	private HoneyBeeProgressDialog progressDialog;
	private ImageView smloading;

	/**
	 * True from the moment a list request is sent until message 1 handles its reply. While it is
	 * set, tab clicks are ignored, refresh and load-more show a wait toast, and the update
	 * broadcast is deferred into pendingUpdate.
	 */
	private boolean gettingdata = false;
	/**
	 * Set when the server answers a page with result code 2, and cleared by every call to
	 * sendGetPayListRequest.
	 */
	private boolean noMorePages = false;

	/**
	 * Together with CommentType this picks the tab sent to the server: "<=3"/"0" is awaiting
	 * payment, ">3"/"0" is paid without a comment, ">3"/"1" is paid with a comment.
	 * onCommentaryListener also branches on this value.
	 */
	public String selectType = "<=3";
	public String CommentType = "0";// 0 是没有评论,1是已经评论。

	/**
	 * The page requested next. It is reset to 1 on a clearing load and incremented only after a
	 * reply with result 0, so once the first page arrives, load-more asks for page 2.
	 */
	private int pageIndex = 1;

	private ExecutorService threadPool = Executors.newCachedThreadPool();
	/**
	 * True while a pay request is outstanding. Message 3 clears it whatever the outcome, and every
	 * pay path checks it before sending.
	 */
	private boolean sending = false;
	
	public static final String ACTION_MESSAGE_UpDateFinishJob = "com.prinovik.action.UpDateFinishJob";
	private MyReceiver receiver;
	/**
	 * Records an update broadcast that arrived while a list load was running, so message 1 can
	 * reload once afterwards instead of sending an overlapping request.
	 */
	private boolean pendingUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfinishjob_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		// The receiver registered here is unregistered in onDestroy, and the two calls must stay
		// paired.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_MESSAGE_UpDateFinishJob);
		receiver = new MyReceiver();
		registerReceiver(receiver, mFilter);
		initView();
		gettingdata = true;
		noMorePages = false;
		// An intent extra "type" of 1 opens on the paid-without-comment tab; any other value,
		// including a missing extra, keeps the awaiting-payment tab.
		int tp = getIntent().getIntExtra("type", 0);
		if (tp == 1) {
			selectType = ">3";
			refashTitle(1);
		} else {
			refashTitle(0);
		}
		sendGetPayListRequest(true);
	}

	private void initView() {
		smloading = (ImageView) this.findViewById(R.id.smloading);
		smloading.setVisibility(View.GONE);
		
		// Badge counts may arrive with the intent. If they are absent, the badges keep their
		// layout state until the first notice reply in message 2.
		noticeTipInfo = (NoticeTipInfo) getIntent().getSerializableExtra("noticeTipInfo");
		empty_bg = (TextView) this.findViewById(R.id.empty_bg);
		empty_bg.setVisibility(View.GONE);
		nopay_count = (TextView) this.findViewById(R.id.nopay_count);
		nocommentary_count = (TextView) this.findViewById(R.id.nocommentary_count);

		myListView = (SwipeMenuListView) this.findViewById(R.id.swipe_refresh_widget);
		myListView.setDivider(getResources().getDrawable(R.drawable.com_bg_transparent_bg));
		myListView.setCacheColorHint(0);
		myListView.setSelector(R.drawable.com_transparentbutton_selector);
		myListView.setOnItemClickListener(this);
		jobList = new ArrayList<JobMessageInfo>();
		adapter = new PayListAdapter(getApplicationContext(), jobList);
		adapter.setCommentType(CommentType);
		adapter.setOnCommentaryListener(this);
		myListView.setAdapter(adapter);

		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		// Shown before the first load and dismissed when message 1 arrives, whatever its HTTP
		// code.
		progressDialog.show();
		
		if (noticeTipInfo != null) {
			// A count of "0" hides its badge; any other value shows the badge with that text.
			// Message 2 applies the same rule.
			if ("0".equals(noticeTipInfo.NoPaymentNotice)) {
				nopay_count.setVisibility(View.GONE);
			} else {
				nopay_count.setVisibility(View.VISIBLE);
			}
			if ("0".equals(noticeTipInfo.EvaluationNotice)) {
				nocommentary_count.setVisibility(View.GONE);
			} else {
				nocommentary_count.setVisibility(View.VISIBLE);
			}
			nopay_count.setText(noticeTipInfo.NoPaymentNotice);
			nocommentary_count.setText(noticeTipInfo.EvaluationNotice);
		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	public void onClick(View v) {
		// Each tab is ignored while a load runs. Otherwise it sets the query pair, passes the
		// comment type to the adapter, moves the highlight, picks the empty-list text and reloads
		// from page 1.
		switch (v.getId()) {
		case R.id.prepare_pay:
			if (!gettingdata) {
				selectType = "<=3";
				CommentType = "0";
				adapter.setCommentType(CommentType);
				refashTitle(0);
				progressDialog.show();
				empty_bg.setText(R.string.no_finashjob_js);
				empty_bg.setVisibility(View.GONE);
				sendGetPayListRequest(true);
			}
			break;
		case R.id.already_pay_nocommentary:
			if (!gettingdata) {
				selectType = ">3";
				CommentType = "0";
				adapter.setCommentType(CommentType);
				refashTitle(1);
				progressDialog.show();
				empty_bg.setText(R.string.no_finashjob_pl);
				empty_bg.setVisibility(View.GONE);
				sendGetPayListRequest(true);
			}
			break;
		case R.id.already_pay_commentary:
			if (!gettingdata) {
				selectType = ">3";
				CommentType = "1";
				adapter.setCommentType(CommentType);
				refashTitle(2);
				progressDialog.show();
				empty_bg.setText(R.string.no_finashjob_ypl);
				empty_bg.setVisibility(View.GONE);
				sendGetPayListRequest(true);
			}
			break;
		}
	}

	/**
	 * Colours the first two tab buttons for the given index. 0 highlights awaiting payment, 1
	 * highlights paid without a comment, and 2 leaves both in the secondary colour; the third
	 * button is not recoloured here.
	 */
	private void refashTitle(int i) {
		changeDot(i);
		switch (i) {
		case 0:
			((Button) this.findViewById(R.id.prepare_pay))
					.setTextColor(getResources().getColor(
							R.color.app_title_bg_color2));
			((Button) this.findViewById(R.id.already_pay_nocommentary))
					.setTextColor(getResources().getColor(
							R.color.app_text_second_color));
			break;
		case 1:
			((Button) this.findViewById(R.id.prepare_pay))
					.setTextColor(getResources().getColor(
							R.color.app_text_second_color));
			((Button) this.findViewById(R.id.already_pay_nocommentary))
					.setTextColor(getResources().getColor(
							R.color.app_title_bg_color2));
			break;
		case 2:
			((Button) this.findViewById(R.id.prepare_pay))
					.setTextColor(getResources().getColor(
							R.color.app_text_second_color));
			((Button) this.findViewById(R.id.already_pay_nocommentary))
					.setTextColor(getResources().getColor(
							R.color.app_text_second_color));
		default:
			break;
		}
	}
	
	

	private int fromX = 0;

	/**
	 * Slides the dot1 view from its last position to id times half the screen width. On a
	 * 1080-pixel-wide screen, id 1 moves it from 0 to 540 and id 2 moves it to 1080. fromX keeps
	 * the end point so the next slide starts there, and setFillAfter holds the view in place after
	 * the 150 ms run.
	 */
	private void changeDot(int id) {
		int mUnderLineWidth = getResources().getDisplayMetrics().widthPixels / 2;
		TranslateAnimation animation = new TranslateAnimation(fromX,
				mUnderLineWidth * id, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(150);
		TextView textView = (TextView) this.findViewById(R.id.dot1);
		textView.startAnimation(animation);
		fromX = mUnderLineWidth * id;

	}

	@Override
	public void onRefresh() {
		refashData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	private List<JobMessageInfo> jobList;

	/**
	 * Created in a field initializer of the activity, so it runs on the main thread and may touch
	 * views. Each case reads its result from the request object currently held in the matching
	 * field.
	 */
	private Handler requesHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// A code of 200 leads to checking the request's own result code. Codes 500 and 80002
			// show toasts, and any other code passes silently.
			int httpCode = data.getInt("httpCode");
			switch (msg.what) {
			case 1: {
				progressDialog.dismiss();
				if (httpCode == 200) {
					// Result 0 advances pageIndex and appends the page, even when the page comes
					// back empty.
					int err = getPayListRequest.getResultCode();
					if (err == 0) {
						pageIndex++;
						List<JobMessageInfo> dataInfos = getPayListRequest
								.getJobMessage();
						if (dataInfos != null && dataInfos.size() > 0) {
							jobList.addAll(dataInfos);
						}
					} else {
						// Result 2 means no more pages. onLoadMore then stops asking until a fresh
						// load clears noMorePages.
						if (err == 2) {
							noMorePages = true;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					if (httpCode == 500) {
						showToastMessages(getString(R.string.server_error));
					} else if (httpCode == 80002) {
						showToastMessages(getString(R.string.network_error));
					}
				}
				// Cleared before the follow-ups below so that the pending reload and later user
				// actions are accepted. Every list reply, failed or not, also refreshes the badge
				// counts.
				gettingdata = false;
				sendGetNoticeRequest();
				if (jobList.size() > 0) {
					empty_bg.setVisibility(View.GONE);
				} else {
					empty_bg.setVisibility(View.VISIBLE);
				}
				// Replays one deferred update broadcast as a fresh load from page 1.
				if (pendingUpdate) {
					pendingUpdate = false;
					progressDialog.show();
					sendGetPayListRequest(true);
				}
			}
				break;

			case 2: {
				if (httpCode == 200) {
					int err = getNoticeRequest.getResultCode();
					if (err == 0) {
						// The notice is applied to the badges and also broadcast with the
						// GetServerMessage action, so other receivers can pick up the counts.
						noticeTipInfo = getNoticeRequest.getNotice();
						if ("0".equals(noticeTipInfo.NoPaymentNotice)) {
							nopay_count.setVisibility(View.GONE);
						} else {
							nopay_count.setVisibility(View.VISIBLE);
						}
						if ("0".equals(noticeTipInfo.EvaluationNotice)) {
							nocommentary_count.setVisibility(View.GONE);
						} else {
							nocommentary_count.setVisibility(View.VISIBLE);
						}
						nopay_count.setText(noticeTipInfo.NoPaymentNotice);
						nocommentary_count
								.setText(noticeTipInfo.EvaluationNotice);
						Intent intent = new Intent("com.prinovik.action.GetServerMessage");
						intent.putExtra("NoticeTipInfo", noticeTipInfo);
						sendBroadcast(intent);
					}

				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
			}
				break;
			case 3: {
				smloading.setVisibility(View.GONE);
				smloading.clearAnimation();
				if (httpCode == 200) {
					int err = payRequest.getResultCode();
					// Result 0 or -4 opens the payment-account binding screen; -1, 9 and -3 show
					// toasts; 2 and 3 reload the list from page 1 and refresh the badge counts.
					if (err == 0 || err == -4) {
						Intent intent = new Intent(getApplicationContext(), BindZhiFuBaoActivity.class);
						startActivity(intent);
					} else if (err == -1) {
						Toast.makeText(getApplicationContext(), "参数签名认证出错", Toast.LENGTH_SHORT).show();
					} else if (err == 9) {
						Toast.makeText(getApplicationContext(),R.string.reLonin, Toast.LENGTH_SHORT).show();
					} else if (err == -3) {
						Toast.makeText(getApplicationContext(), "系统异常", Toast.LENGTH_SHORT).show();
					} else if (err == 2) {
						progressDialog.show();
						sendGetPayListRequest(true);
						sendGetNoticeRequest();
					} else if (err == 3) {
						progressDialog.show();
						sendGetPayListRequest(true);
						sendGetNoticeRequest();
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared last, so another payment can be sent even after an HTTP failure.
				sending = false;
			}
				break;
			}
		};
	};
	private TextView empty_bg;
	private TextView nopay_count;
	private TextView nocommentary_count;
	private NoticeTipInfo noticeTipInfo;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private GetPayListRequest getPayListRequest;

	/**
	 * Always clears noMorePages and marks a load as running. With cleandata true it also empties
	 * jobList and restarts at page 1; otherwise the reply is appended as the next page.
	 */
	private void sendGetPayListRequest(boolean cleandata) {
		gettingdata = true;
		noMorePages = false;
		if (cleandata) {
			pageIndex = 1;
			jobList.clear();
			adapter.notifyDataSetChanged();
		}
		getPayListRequest = new GetPayListRequest(getApplicationContext(),
				application.getMe().uid, selectType, CommentType, 0);
		getPayListRequest.setPageIndex(pageIndex);
		RequestManager.sendRequest(getApplicationContext(), getPayListRequest,
				requesHandler.obtainMessage(1));
	}

	/**
	 * The pull-to-refresh path: reloads from page 1, or only shows a wait toast while a load is
	 * running.
	 */
	private void refashData() {
		if (!gettingdata) {
			sendGetPayListRequest(true);
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}
	
	private PayRequest payRequest;
	private PayListAdapter adapter;
	private GetNoticeRequest getNoticeRequest;

	/**
	 * The reply arrives as message 2, which overwrites noticeTipInfo and the badge counts.
	 */
	private void sendGetNoticeRequest() {
		getNoticeRequest = new GetNoticeRequest(application.getMe().uid);
		RequestManager.sendRequest(getApplicationContext(), getNoticeRequest,
				requesHandler.obtainMessage(2));
	}

	/**
	 * Marks a payment as in flight and starts the spinner. The reply arrives as message 3, which
	 * stops the spinner and clears the flag.
	 */
	private void sendPayRequest(String PaypayAccount, String paymentId,
			String salary) {
		sending = true;
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));
		payRequest = new PayRequest(application.getMe().uid,
				PaypayAccount, paymentId,salary);
		RequestManager.sendRequest(getApplicationContext(), payRequest,
				requesHandler.obtainMessage(3));
	}

	@Override
	public void onCommentaryListener(final int position, String jobId,
			String companyId) {
		// On the awaiting-payment tab, a row with a nonzero isPaoPaoPaid goes through the
		// charge-fee dialog, and other rows go through an amount dialog whose entered money
		// becomes the salary. Both paid tabs share ">3" and open the comment screen with the row's
		// ids.
		if ("<=3".equals(selectType)) {
			if (jobList.get(position).isPaoPaoPaid != 0) {
				chargeFeeTip(jobList.get(position));
			} else {
				final String pDetailId = jobList.get(position).PDetailId;
				final AlertDialog myAlertDialog = new AlertDialog(this);
				myAlertDialog.setShowMoneyEditText(true);
				myAlertDialog.setMessage(R.string.pay_tip);
				myAlertDialog.setPositiveButton(getString(R.string.confirm)
						, new OnClickListener() {

					@Override
					public void onClick(View paramView) {
						// A second confirm while a payment is outstanding only shows a wait toast;
						// the dialog closes either way.
						if (!sending) {
							sendPayRequest("test",
									pDetailId,
									myAlertDialog.getReallyMoney());
						} else {
							showToastMessages(getString(R.string.wait));
						}
						myAlertDialog.dismiss();
					}
					
				});
				myAlertDialog.setNegativeButton(getString(R.string.cancel),
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								myAlertDialog.dismiss();
							}
						});
			}
		} else if (">3".equals(selectType)) {
			Intent intent = new Intent(getApplicationContext(), CreateCommentaryActivity.class);
			intent.putExtra("jobId", jobId);
			intent.putExtra("companyId", companyId);
			intent.putExtra("companyName", jobList.get(position).companyName);
			intent.putExtra("PDetailId", jobList.get(position).PDetailId);
			startActivity(intent);
		}
	}

	private void chargeFeeTip(final JobMessageInfo data) {
		if (data != null) {
			final ChargeFeeDialog myChargeFeeDialog = new ChargeFeeDialog(this);
			myChargeFeeDialog.setCancelable(true);
			myChargeFeeDialog.setMoney(data.SaleryPrice, data.chargeFeeMoney,
					data.isPaoPaoPaid);
			myChargeFeeDialog.setPositiveButton(new OnClickListener() {

				@Override
				public void onClick(View paramView) {
					myChargeFeeDialog.dismiss();
					// If the signed-in user has a payment account, the payment goes out with an
					// empty salary; otherwise the user is sent to the binding screen.
					if (!TextUtils.isEmpty(application.getMe().PaypayAccount)) {// 绑定了支付宝
						if (!sending) {
							sendPayRequest(application.getMe().PaypayAccount,
									data.PDetailId, "");
						} else {
							showToastMessages(getString(R.string.wait));
						}
					} else {
						Intent intent = new Intent(getApplicationContext(), BindZhiFuBaoActivity.class);
						startActivity(intent);
					}
				}
			});
			
			myChargeFeeDialog.setNegativeButton(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					myChargeFeeDialog.dismiss();
				}
			});
			
			myChargeFeeDialog.setHelpButton(new OnClickListener() {

				@Override
				public void onClick(View paramView) {
					Intent intent = new Intent(getApplicationContext(), AlipayInfoActivity.class);
					startActivity(intent);
				}
			});
		}

	}

	@Override
	public void onLoadMore() {
		adapter.notifyDataSetChanged();
		if (!gettingdata) {
			if (!noMorePages) {
				sendGetPayListRequest(false);
			}
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// While a list load runs, the update is only recorded and later replayed by message 1.
			// Otherwise the list reloads from page 1 and the badges refresh.
			if (ACTION_MESSAGE_UpDateFinishJob.equals(action))  {
				if (gettingdata) {
					pendingUpdate = true;
					return;
				}
				progressDialog.show();
				sendGetPayListRequest(true);
				sendGetNoticeRequest();
			}
		}
	}

}
