/*
 * Shows the signed-in user's part-time job applications in three tabs: applied (type 0), hired
 * (type 1) and not hired (type 2). Tab clicks, the clear button, swipe-to-cancel, item taps and
 * the update broadcast each start a request through RequestManager. The request carries a Message
 * whose what value (1 to 5) picks the branch in requesHandler that handles the response. Boolean
 * flags such as gettingdata, cleaning, deleteing and sendingmsg are set before a request is sent
 * and cleared in its handler branch, so repeat actions are refused or skipped meanwhile. A
 * successful delete reloads the notice badge counts and page 1 of the list.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.adapter.JobAdapter;
import com.prinovik.android.lycheepark.dataBase.RecordJobBrowseDatabase;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.NoticeTipInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.DeleteMyJobRequest;
import com.prinovik.android.lycheepark.http.request.DeleteSingleJobRequest;
import com.prinovik.android.lycheepark.http.request.GetEmploymentRequest;
import com.prinovik.android.lycheepark.http.request.GetNoticeRequest;
import com.prinovik.android.lycheepark.http.request.NoticeDeleteRequest;
import com.prinovik.android.lycheepark.listView.SwipeMenu;
import com.prinovik.android.lycheepark.listView.SwipeMenuCreator;
import com.prinovik.android.lycheepark.listView.SwipeMenuItem;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView.OnMenuItemClickListener;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

public class MyPartTimeJobActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	// 更新未处理，拒绝数
	public static final String ACTION_UPDATE_MyPartTimeJob = "action.update.MyPartTimeJob";
	private MyApplication application;
	private JobAdapter adapter;
	private SwipeMenuListView myListView;
	private GetEmploymentRequest getEmploymentRequest;
	/**
	 * One-based page number sent with the next list request; reset to 1 on a clean reload and
	 * incremented after each response with resultCode 0.
	 */
	private int pageIndex = 1;
	private List<JobMessageInfo> jobList;// 工作列表
	private TextView empty_bg;
	private TextView ly_count;
	private TextView refuse_count;
	/**
	 * Current tab, 0 to 2, which also picks the server list and the delete code; onCreate replaces
	 * this 0 with the intent's "type" extra, defaulting to 1.
	 */
	private int type = 0;
	private HoneyBeeProgressDialog progressDialog;
	/**
	 * Set when a list request is sent and cleared in handler case 1; tab clicks refuse to switch
	 * while it is set, so a late response cannot land under a different tab.
	 */
	private boolean gettingdata = false;
	/**
	 * Set when the server answers resultCode 2 and cleared at the start of every list request.
	 */
	private boolean noMorePages = false;
	private boolean cleaning = false;
	private boolean sendingmsg = false;
	/**
	 * Shared by the single-job delete (case 3) and the notice delete (case 5), so either one in
	 * flight blocks a new swipe delete.
	 */
	private boolean deleteing = false;
	private DeleteMyJobRequest deleteMyJobRequest;
	private ImageView smloading;
	private GetNoticeRequest getNoticeRequest;
	private NoticeTipInfo noticeTipInfo;
	private DeleteSingleJobRequest deleteSingleJobRequest;
	private MyReceiver receiver;
	private NoticeDeleteRequest noticeDeleteRequest;
	private RecordJobBrowseDatabase recordJobBrowseDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myparttimejob_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
		initBrocastReceiver();
		// Read after initView, so the swipe handler sees this value because it reads the type
		// field only when the user confirms.
		type = getIntent().getIntExtra("type", 1);
		refashTitle(type);
		// Loads page 1; the progress dialog shown in initView is dismissed when this response
		// reaches handler case 1.
		sendGetEmploymentRequest(true);
		// Set after the first request is sent; onItemClick needs it, so this must run before any
		// list tap.
		recordJobBrowseDatabase = RecordJobBrowseDatabase.getInstance(getApplicationContext());

	}

	private void initView() {
		// May be null when the caller passes no counts; the badge block below hides both counters
		// in that case.
		noticeTipInfo = (NoticeTipInfo) getIntent().getSerializableExtra("noticeTipInfo");
		smloading = (ImageView) findViewById(R.id.smloading);
		smloading.setVisibility(View.GONE);
		empty_bg = (TextView) findViewById(R.id.empty_bg);
		empty_bg.setVisibility(View.GONE);
		ly_count = (TextView) findViewById(R.id.ly_count);
		refuse_count = (TextView) findViewById(R.id.refuse_count);
		myListView = (SwipeMenuListView) findViewById(R.id.job_list);
		myListView.setDivider(getResources().getDrawable(R.drawable.com_bg_transparent_bg));
		myListView.setCacheColorHint(0);
		myListView.setSelector(R.drawable.com_transparentbutton_selector);
		myListView.setOnItemClickListener(this);
		// The adapter is given this same list instance, so later code mutates it in place and
		// calls notifyDataSetChanged rather than assigning a new list.
		jobList = new ArrayList<JobMessageInfo>();
		adapter = new JobAdapter(getApplicationContext(), jobList, true, false);
		myListView.setAdapter(adapter);
		// Each row gets a single swipe item, which arrives as index 0 in the click listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
				item1.setBackground(R.drawable.com_item_delete_bg);
				item1.setWidth(Util.dip2px(getApplicationContext(), 72));
				item1.setTitle("取消申请");
				item1.setTitleSize(Util.sp2px(getApplicationContext(), 8));
				item1.setTitleColor(getResources().getColor(R.color.app_white));
				menu.addMenuItem(item1);
			}
		};
		myListView.setMenuCreator(creator);
		myListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					if (!deleteing) {
						// The job is captured now, so a confirm acts on this job even if the list
						// is reloaded while the dialog is open.
						final JobMessageInfo job = jobList.get(position);
						final AlertDialog myAlertDialog = new AlertDialog(MyPartTimeJobActivity.this);
						myAlertDialog.setMessage(R.string.del_job);
						myAlertDialog.setPositiveButton(getString(R.string.confirm), new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								myAlertDialog.dismiss();
								// Checked again because another delete may have started while the
								// dialog was open.
								if (!deleteing) {
									// Reads the type field at confirm time. Tab 0 sends applyId
									// with code 3, tab 1 sends noticeId with code 4, and tab 2
									// sends noticeId with code 1.
									switch (type) {
									case 0: // 已投简历
										sendDeleteRequest(job.jobId, job.companyId, job.applyId, 3);
										break;
									case 1: // 已录用
										sendDeleteRequest(job.jobId, job.companyId, job.noticeId, 4);
										break;
									case 2: // 未录用
										sendDeleteRequest(job.jobId, job.companyId, job.noticeId, 1);
										break;
									default:
										break;
									}
								} else {
									showToastMessages(getString(R.string.wait));
								}
							}
						});
						myAlertDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
							@Override
							public void onClick(View v) {
								myAlertDialog.dismiss();
							}
						});
					} else {
						showToastMessages(getString(R.string.wait));
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// A badge is hidden only when its count is the string "0"; any other value is shown as
		// text.
		if (noticeTipInfo != null) {
			ly_count.setText(noticeTipInfo.EmploymentNotice);
			if ("0".equals(noticeTipInfo.EmploymentNotice)) {
				ly_count.setVisibility(View.GONE);
			} else {
				ly_count.setVisibility(View.VISIBLE);
			}
			refuse_count.setText(noticeTipInfo.refuse_count);
			if ("0".equals(noticeTipInfo.refuse_count)) {
				refuse_count.setVisibility(View.GONE);
			} else {
				refuse_count.setVisibility(View.VISIBLE);
			}
		} else {
			ly_count.setVisibility(View.GONE);
			refuse_count.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化广播
	 */
	private void initBrocastReceiver() {
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_UPDATE_MyPartTimeJob);
		receiver = new MyReceiver();
		registerReceiver(receiver, mFilter);
	}

	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	public void onClick(View v) {
		// Each tab button sets type, moves the underline, shows the progress dialog, sets that
		// tab's empty-list text but keeps it hidden, and reloads page 1.
		switch (v.getId()) {
		case R.id.prepare_pay:
			if (!gettingdata) {
				type = 0;
				refashTitle(type);
				progressDialog.show();
				empty_bg.setText(R.string.no_parttimejob_sq);
				empty_bg.setVisibility(View.GONE);
				sendGetEmploymentRequest(true);
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;
		case R.id.already_pay_nocommentary:
			if (!gettingdata) {
				type = 1;
				refashTitle(type);
				progressDialog.show();
				empty_bg.setText(R.string.no_parttimejob_ly);
				empty_bg.setVisibility(View.GONE);
				sendGetEmploymentRequest(true);
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;
		case R.id.already_pay_commentary:
			if (!gettingdata) {
				type = 2;
				refashTitle(type);
				progressDialog.show();
				empty_bg.setText(R.string.no_parttimejob_jj);
				empty_bg.setVisibility(View.GONE);
				sendGetEmploymentRequest(true);
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;
		// Clears every job in the current tab on the server; refused while a clear is in flight.
		case R.id.clean:
			if (!cleaning) {
				sendCleanRequest();
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the button at index with the title colour, greys the other two and slides the
	 * underline under the chosen tab.
	 */
	private void refashTitle(int index) {
		changeDot(index);
		switch (index) {
		case 0:
			((Button) findViewById(R.id.prepare_pay)).setTextColor(getResources().getColor(R.color.app_title_bg_color2));
			((Button) findViewById(R.id.already_pay_nocommentary)).setTextColor(getResources().getColor(R.color.app_text_second_color));
			((Button) findViewById(R.id.already_pay_commentary)).setTextColor(getResources().getColor(R.color.app_text_second_color));
			break;
		case 1:
			((Button) findViewById(R.id.prepare_pay)).setTextColor(getResources().getColor(R.color.app_text_second_color));
			((Button) findViewById(R.id.already_pay_nocommentary)).setTextColor(getResources().getColor(R.color.app_title_bg_color2));
			((Button) findViewById(R.id.already_pay_commentary)).setTextColor(getResources().getColor(R.color.app_text_second_color));
			break;
		case 2:
			((Button) findViewById(R.id.prepare_pay)).setTextColor(getResources().getColor(R.color.app_text_second_color));
			((Button) findViewById(R.id.already_pay_nocommentary)).setTextColor(getResources().getColor(R.color.app_text_second_color));
			((Button) findViewById(R.id.already_pay_commentary)).setTextColor(getResources().getColor(R.color.app_title_bg_color2));
			break;
		default:
			break;
		}
	}

	/**
	 * X offset where the underline ended after the last animation, used as the start of the next
	 * one.
	 */
	private int fromX = 0;

	private void changeDot(int flag) {
		// Each tab takes a third of the screen width. With a 1080 px screen, moving from tab 0 to
		// tab 2 animates from 0 to 720 px. setFillAfter keeps the view there, and fromX records
		// 720 for the next move.
		int mUnderLineWidth = getResources().getDisplayMetrics().widthPixels / 3;
		TranslateAnimation animation = new TranslateAnimation(fromX, flag * mUnderLineWidth, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(150);
		((TextView) findViewById(R.id.dot1)).startAnimation(animation);
		fromX = flag * mUnderLineWidth;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Marks the tapped job as read and counts the hit locally; any exception here is ignored
		// and navigation continues.
		try {
			synchronized (jobList) {
				jobList.get(arg2).hitsCount++;
				jobList.get(arg2).isRead = true;
			}
		} catch (Exception e) {
		}
		Intent intent = new Intent(getApplicationContext(), JobApplyProgressActivity.class);
		intent.putExtra("jobMessageInfo", jobList.get(arg2));
		intent.putExtra("type", type);
		startActivity(intent);
		// Tapping a job that has a noticeId and check_status 0 also sends a notice delete with
		// type "0". Its response refreshes the badges and reloads the list.
		if (!TextUtils.isEmpty(jobList.get(arg2).noticeId) && jobList.get(arg2).check_status == 0) {
			sendNoticeDeleteRequest(jobList.get(arg2).noticeId, "0");
		}
		// Records the job id in the local browse history.
		recordJobBrowseDatabase.insertJobBrowse(jobList.get(arg2).jobId);
		adapter.notifyDataSetChanged();
	}

	/**
	 * With cleandata true the list is emptied and paging restarts at 1; false would append the
	 * next page. Every call in this class passes true.
	 */
	private void sendGetEmploymentRequest(boolean cleandata) {
		gettingdata = true;
		noMorePages = false;
		if (cleandata) {
			pageIndex = 1;
			jobList.clear();
			adapter.notifyDataSetChanged();
		}
		// The request is built with the current type, so the response matches the tab that was
		// selected when it was sent.
		getEmploymentRequest = new GetEmploymentRequest(getApplicationContext(), application.getMe().uid, type);
		getEmploymentRequest.setPageIndex(pageIndex);
		RequestManager.sendRequest(getApplicationContext(), getEmploymentRequest, requesHandler.obtainMessage(1));
	}

	private void sendCleanRequest() {
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));// 用imageview显示动画
		cleaning = true;
		// The 0 and the current type go to the server, which clears the whole tab; on success only
		// the local list is emptied, with no reload.
		deleteMyJobRequest = new DeleteMyJobRequest(application.getMe().uid, 0, type);
		RequestManager.sendRequest(getApplicationContext(), deleteMyJobRequest, requesHandler.obtainMessage(2));
	}

	/**
	 * sendingmsg lets MyReceiver skip a badge refresh while one is already in flight.
	 */
	private void sendGetNoticeRequest() {
		sendingmsg = true;
		getNoticeRequest = new GetNoticeRequest(application.getMe().uid);
		RequestManager.sendRequest(getApplicationContext(), getNoticeRequest, requesHandler.obtainMessage(4));
	}

	private void sendDeleteRequest(String jobid, String comid, String noticeid, int type) {
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));// 用imageview显示动画
		deleteing = true;
		deleteSingleJobRequest = new DeleteSingleJobRequest(application.getMe().uid, jobid, comid, noticeid, type);
		RequestManager.sendRequest(getApplicationContext(), deleteSingleJobRequest, requesHandler.obtainMessage(3));
	}

	private void sendNoticeDeleteRequest(String check_id, String type) {
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));// 用imageview显示动画
		// Shares the deleteing flag with single deletes, so swipe deletes are refused until case 5
		// clears it.
		deleteing = true;
		noticeDeleteRequest = new NoticeDeleteRequest(application.getMe().uid, check_id, type);
		RequestManager.sendRequest(getApplicationContext(), noticeDeleteRequest, requesHandler.obtainMessage(5));
	}

	/**
	 * Each branch reads httpCode from the message data: 200 is processed, 500 and 80002 show
	 * server and network errors, and other codes are dropped silently. Every branch clears its own
	 * busy flag whatever the outcome.
	 */
	private Handler requesHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				if (httpCode == 200) {
					// Results are read from the stored request object. Code 0 appends the page and
					// advances pageIndex, code 2 marks the end of the pages, and other codes leave
					// the list unchanged.
					int resultCode = getEmploymentRequest.getResultCode();
					if (resultCode == 0) {
						pageIndex++;
						List<JobMessageInfo> dataInfos = getEmploymentRequest.getJobMessage();
						if (dataInfos != null && dataInfos.size() > 0)
							jobList.addAll(dataInfos);
					} else if (resultCode == 2) {
						noMorePages = true;// 已加载全部
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				gettingdata = false;
				// The empty view is decided only after the load finishes; for example, an empty
				// first page makes it visible.
				if (jobList.size() > 0) {
					empty_bg.setVisibility(View.GONE);
				} else {
					empty_bg.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				smloading.clearAnimation();// 去掉动画
				smloading.setVisibility(View.GONE);
				if (httpCode == 200) {
					int resultCode = deleteMyJobRequest.getResultCode();
					// 清空成功
					if (resultCode == 0) {
						Toast.makeText(MyPartTimeJobActivity.this, R.string.del_ok, Toast.LENGTH_SHORT).show();
						jobList.clear();
						adapter.notifyDataSetChanged();
					} else {
						showToastMessages(getString(R.string.del_bad));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				cleaning = false;
				break;
			case 3:
				smloading.clearAnimation();// 去掉动画
				smloading.setVisibility(View.GONE);
				if (httpCode == 200) {
					int resultCode = deleteSingleJobRequest.getResultCode();
					// 屏蔽成功
					if (resultCode == 0) {
						Toast.makeText(MyPartTimeJobActivity.this, R.string.removejob_ok, Toast.LENGTH_SHORT).show();
						// After a successful cancel, the badge counts are refetched and the tab is
						// reloaded from page 1.
						sendGetNoticeRequest();
						sendGetEmploymentRequest(true);
					} else {
						showToastMessages(getString(R.string.removejob_bad));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				deleteing = false;
				break;
			case 4:
				if (httpCode == 200) {
					int resultCode = getNoticeRequest.getResultCode();
					if (resultCode == 0) {
						// Updates both badges, then rebroadcasts the counts under another action
						// so other screens can update their own badges.
						noticeTipInfo = getNoticeRequest.getNotice();
						if ("0".equals(noticeTipInfo.EmploymentNotice)) {
							ly_count.setVisibility(View.GONE);
						} else {
							ly_count.setVisibility(View.VISIBLE);
						}
						if ("0".equals(noticeTipInfo.refuse_count)) {
							refuse_count.setVisibility(View.GONE);
						} else {
							refuse_count.setVisibility(View.VISIBLE);
						}
						ly_count.setText(noticeTipInfo.EmploymentNotice);
						refuse_count.setText(noticeTipInfo.refuse_count);
						Intent intent = new Intent("com.prinovik.action.GetServerMessage");
						intent.putExtra("NoticeTipInfo", noticeTipInfo);
						sendBroadcast(intent);
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				sendingmsg = false;
				break;
			case 5:
				smloading.clearAnimation();// 去掉动画
				smloading.setVisibility(View.GONE);
				if (httpCode == 200) {
					int resultCode = noticeDeleteRequest.getResultCode();
					if (resultCode == 0) {
						sendGetNoticeRequest();
						// The reload is skipped if a list load is already running, because that
						// load will refill the list anyway.
						if (!gettingdata) {
							sendGetEmploymentRequest(true);
						}
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				deleteing = false;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Reacts only to ACTION_UPDATE_MyPartTimeJob; each refresh is skipped while its own request is
	 * still in flight.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MyPartTimeJobActivity.ACTION_UPDATE_MyPartTimeJob.equals(intent.getAction())) {
				if (!sendingmsg) {
					sendGetNoticeRequest();
				}
				if (!gettingdata) {
					sendGetEmploymentRequest(true);
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in initBrocastReceiver, so no broadcast reaches this
		// activity after it is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
