/*
 * Shows the progress of one job application: the job summary in a list header, a step indicator,
 * and the progress entries in the list. The activity is opened either with a "jobMessageInfo"
 * extra or with a "noticeInfos" extra. In the second case it first fetches the job detail, and
 * only after that succeeds does it fetch the progress list. Every network call goes through
 * RequestManager with a message from requestHandler, and the handler reads the result back from
 * the request object stored in a field. The confirm, report and delete actions each use a busy
 * flag so that a second request is not sent while one is pending.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.ProgressIcon;
import com.prinovik.android.lycheepark.adapter.WorkProgressAdapter;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.entity.WorkProgressInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.DeleteSingleJobRequest;
import com.prinovik.android.lycheepark.http.request.GetJobDetailRequest;
import com.prinovik.android.lycheepark.http.request.GetWorkProgressRequest;
import com.prinovik.android.lycheepark.http.request.ReportCompanyRequest;
import com.prinovik.android.lycheepark.http.request.ShureJobRequest;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.ui.JobApplyRemoveDialog;
import com.prinovik.android.lycheepark.ui.ReportJobDialog;
import com.prinovik.android.lycheepark.ui.WelfareView;
import com.prinovik.android.lycheepark.ui.WorkProgressView;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for its own header and button clicks, and receives the reason chosen in ReportJobDialog
 * through onReportTopicDialogClick.
 */
public class JobApplyProgressActivity extends BaseActivity implements View.OnClickListener,
		ReportJobDialog.OnReportTopicDialogListener {
	private MyApplication application;
	private View headView;
	private LinearLayout checkJob;

	private WelfareView welfareview;
	private TextView companyName, date, distance, jobTitle, limit, wageView;
	private WorkProgressView workProgressView;

	private JobMessageInfo jInfo;
	private NoticeInfo noticeInfos;

	private ListView progresslist;
	private List<WorkProgressInfo> workProgressList;
	private WorkProgressAdapter adapter;
	private ImageView loading;
	private HoneyBeeProgressDialog progressDialog;

	/**
	 * These busy flags are set when the confirm, report or delete request is sent and cleared in
	 * the matching handler case. While a flag is set, another tap shows the wait toast instead of
	 * sending again.
	 */
	private boolean sending = false, reporting = false, deleteing = false;
	/**
	 * Overwritten in initView, so the default of 1 never reaches the UI. The values acted on are
	 * -1, 0, 1 and 2. They decide which buttons inputData and setWorkProgress show, and which id
	 * sendDeleteRequest sends.
	 */
	private int selectType = 1;
	private int showType; // 0:我的申请， 1：通知 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobapplyprogress_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();

	}

	private void initView() {
		jInfo = (JobMessageInfo) getIntent().getSerializableExtra("jobMessageInfo");
		noticeInfos = (NoticeInfo) getIntent().getSerializableExtra("noticeInfos");
		// Read here, but in notice mode it is replaced below by the notice's prog_type. If the
		// extra is absent, it is 0.
		selectType = getIntent().getIntExtra("type", 0);
		// Inflated with no parent because the ListView hosts it as a header view rather than as
		// part of the activity layout.
		headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jobprogress_head, null);
		checkJob = (LinearLayout) headView.findViewById(R.id.checkJob);
		checkJob.setOnClickListener(this);
		welfareview = (WelfareView) headView.findViewById(R.id.welfareview);
		welfareview.isShowAll(false);
		welfareview.setItemSelector(R.drawable.com_checkbox3_selector);
		welfareview.setCanSelect(false);
		welfareview.setTextSize(12);
		welfareview.setViewPadding(0, 6, 2, 2);

		companyName = (TextView) headView.findViewById(R.id.companyName);
		date = (TextView) headView.findViewById(R.id.time);
		distance = (TextView) headView.findViewById(R.id.distance);
		jobTitle = (TextView) headView.findViewById(R.id.theme_content);
		limit = (TextView) headView.findViewById(R.id.limit);
		wageView = (TextView) headView.findViewById(R.id.wage);
		workProgressView = (WorkProgressView) headView.findViewById(R.id.w_progress);

		progresslist = (ListView) findViewById(R.id.progresslist);
		// The header is added before setAdapter, because older ListView versions refuse
		// addHeaderView once an adapter is set.
		progresslist.addHeaderView(headView);
		loading = (ImageView) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(false);
		workProgressList = new ArrayList<WorkProgressInfo>();

		adapter = new WorkProgressAdapter(getApplicationContext(), workProgressList);
		progresslist.setAdapter(adapter);

		// With a full job object there is nothing to fetch but progress, so the header is filled
		// at once.
		if (jInfo != null) {// 来自我的申请
			showType = 0;
            inputData();
            sendGetWorkProgressRequest();
		} else {// 来自职位通知
			showType = 1;
			// Only the ids are copied from the notice. The remaining fields stay empty until the
			// job detail request returns and the handler calls inputData.
			jInfo = new JobMessageInfo();
			jInfo.applyId = noticeInfos.applyId;
			jInfo.jobId = noticeInfos.jobId;
			jInfo.companyId = noticeInfos.companyId;
			jInfo.noticeId = noticeInfos.noticeId;
			try {
				// If prog_type is null or not a number, the parse throws and the type falls back
				// to 2.
				selectType = Integer.valueOf(noticeInfos.prog_type);
			} catch (Exception e) {
				selectType = 2;
			}
			sendGetJobDetailRequest();
			
		}

		// Shown after the requests are queued. Handler messages are delivered only after initView
		// returns, so this show always precedes the dismiss in case 1 or case 2.
		progressDialog.show();
	}

	private void inputData() {
		jobTitle.setText(jInfo.jobTheme);
		date.setText(Util.toDayString(Util.parseServerDate(jInfo.jobStartTime)) + "-"
				+ Util.toDayString(Util.parseServerDate(jInfo.jobEndTime)));
		// The distance is divided by 1000 before "km" is appended. For example, 2345 is shown as
		// 2.345 rounded to two places by Util.round, while 150000 gives 150, which is above 100,
		// so the text is "99+km".
		if (jInfo.distance / 1000.0 <= 100) {
			distance.setText(Util.round(Util.divideBigDecimal(String.valueOf(jInfo.distance), "1000"), 2) + "km");
		} else {
			distance.setText("99+km");
		}

		// The part before the yuan string is formatted to two places by numberAdapter, and the
		// part from it onward is appended unchanged. Without the yuan string the whole wage is
		// formatted.
		int yuanIndex = jInfo.wage.indexOf(getString(R.string.yuan));
		if (yuanIndex < 0) {
			yuanIndex = jInfo.wage.length();
		}
		String wageString = jInfo.wage.substring(yuanIndex);
		String wage = jInfo.wage.substring(0, yuanIndex);
		wageView.setText(Util.numberAdapter(wage, 2) + wageString);
		// One literal value shows limit_w and the other shows limit_m, both in the second text
		// color. Any other value hides the limit label.
		if (jInfo.sextype.equals("女")) {
			limit.setVisibility(View.VISIBLE);
			limit.setText(R.string.limit_w);
			limit.setTextColor(getResources().getColor(R.color.app_text_second_color));
		} else if (jInfo.sextype.equals("男")) {
			limit.setVisibility(View.VISIBLE);
			limit.setText(R.string.limit_m);
			limit.setTextColor(getResources().getColor(R.color.app_text_second_color));
		} else {
			limit.setVisibility(View.GONE);
		}
		companyName.setText(jInfo.companyName);
		// In application mode the notice container is always hidden, and the confirm button
		// appears only for type 1. In notice mode, type -1 shows the confirm button and hides the
		// container, and every other type does the reverse.
		if(showType==0){
			findViewById(R.id.noticeshow_container).setVisibility(View.GONE);
			if(selectType==1){
				findViewById(R.id.shure_job).setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.shure_job).setVisibility(View.GONE);
			}
		}
		else {
		
		if (selectType == -1) {
			findViewById(R.id.noticeshow_container).setVisibility(View.GONE);
			findViewById(R.id.shure_job).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.noticeshow_container).setVisibility(View.VISIBLE);
			findViewById(R.id.shure_job).setVisibility(View.GONE);
		}
		}
		if (!TextUtils.isEmpty(jInfo.welfareJsonArray)) {
			welfareview.parseWelfareJsonString(jInfo.welfareJsonArray);
		}

	}

	/**
	 * Builds the icon set for WorkProgressView. Index 0 gives pass and fail. Index 1 gives pass,
	 * pass and success. Index 2 gives pass, pass and fail. Index 3 gives pass, pass, pass and
	 * fail. Every icon uses the circle background, and any other index returns an empty list.
	 */
	private List<ProgressIcon> getProgressIcon(int index) {
		List<ProgressIcon> list = new ArrayList<ProgressIcon>();

		ProgressIcon icon1 = new ProgressIcon();
		ProgressIcon icon2 = new ProgressIcon();
		ProgressIcon icon3 = new ProgressIcon();
		ProgressIcon icon4 = new ProgressIcon();
		switch (index) {
		case 0:
			icon1.foreground = R.drawable.job_icon_progress_pass;
			icon1.background = R.drawable.job_icon_progress_circle;
			icon2.foreground = R.drawable.job_icon_progress_fail;
			icon2.background = R.drawable.job_icon_progress_circle;
			list.add(icon1);
			list.add(icon2);
			break;
		case 1:
			icon1.foreground = R.drawable.job_icon_progress_pass;
			icon1.background = R.drawable.job_icon_progress_circle;
			icon2.foreground = R.drawable.job_icon_progress_pass;
			icon2.background = R.drawable.job_icon_progress_circle;
			icon3.foreground = R.drawable.job_icon_progress_success;
			icon3.background = R.drawable.job_icon_progress_circle;
			list.add(icon1);
			list.add(icon2);
			list.add(icon3);
			break;
		case 2:
			icon1.foreground = R.drawable.job_icon_progress_pass;
			icon1.background = R.drawable.job_icon_progress_circle;
			icon2.foreground = R.drawable.job_icon_progress_pass;
			icon2.background = R.drawable.job_icon_progress_circle;
			icon3.foreground = R.drawable.job_icon_progress_fail;
			icon3.background = R.drawable.job_icon_progress_circle;
			list.add(icon1);
			list.add(icon2);
			list.add(icon3);
			break;
		case 3:
			icon1.foreground = R.drawable.job_icon_progress_pass;
			icon1.background = R.drawable.job_icon_progress_circle;
			icon2.foreground = R.drawable.job_icon_progress_pass;
			icon2.background = R.drawable.job_icon_progress_circle;
			icon3.foreground = R.drawable.job_icon_progress_pass;
			icon3.background = R.drawable.job_icon_progress_circle;
			icon4.foreground = R.drawable.job_icon_progress_fail;
			icon4.background = R.drawable.job_icon_progress_circle;
			list.add(icon1);
			list.add(icon2);
			list.add(icon3);
			list.add(icon4);
			break;
		}
		return list;
	}

	/*
	 * 设置流程
	 */
	private void setWorkProgress(int jobStatus) {
		// In notice mode the expand control is visible only for type -1. Otherwise it starts
		// visible. The failure statuses below hide it again.
		if (noticeInfos != null) {
			if (selectType == -1)
				findViewById(R.id.expand).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.expand).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.expand).setVisibility(View.VISIBLE);
		}
		// Each status pairs a label array with an icon set and a current step. Statuses 10 to 12
		// use the three-step success track at steps 1 to 3. Statuses 13 and 16 use a two-step
		// failure track at step 2. Status 14 fails at step 3 and status 15 fails at step 4.
		// Statuses 20 to 23 use the work_progress4 labels. Any other status leaves the view as it
		// was.
		switch (jobStatus) {
		case 10:
			String[] progressLabels = getResources().getStringArray(R.array.work_progress1);
			workProgressView.configMaxProgress(progressLabels, getProgressIcon(1));
			workProgressView.setProgress(1);
			break;
		case 11:
			progressLabels = getResources().getStringArray(R.array.work_progress1);
			workProgressView.configMaxProgress(progressLabels, getProgressIcon(1));
			workProgressView.setProgress(2);
			break;
		case 12:
			progressLabels = getResources().getStringArray(R.array.work_progress1);
			workProgressView.configMaxProgress(progressLabels, getProgressIcon(1));
			workProgressView.setProgress(3);
			break;
		case 13:
			findViewById(R.id.expand).setVisibility(View.INVISIBLE);
			progressLabels = getResources().getStringArray(R.array.work_progress3);
			workProgressView.configMaxProgress(progressLabels, getProgressIcon(0));
			workProgressView.setProgress(2);
			break;
		case 14:
			findViewById(R.id.expand).setVisibility(View.INVISIBLE);
			progressLabels = getResources().getStringArray(R.array.work_progress2);
			workProgressView.configMaxProgress(progressLabels, getProgressIcon(2));
			workProgressView.setProgress(3);
			break;
		case 15:
			findViewById(R.id.expand).setVisibility(View.INVISIBLE);
			progressLabels = getResources().getStringArray(R.array.work_progress5);
			workProgressView.configMaxProgress(progressLabels, getProgressIcon(3));
			workProgressView.setProgress(4);
			break;
		case 16:
			findViewById(R.id.expand).setVisibility(View.INVISIBLE);
			progressLabels = getResources().getStringArray(R.array.work_progress3);
			workProgressView.configMaxProgress(progressLabels, getProgressIcon(0));
			workProgressView.setProgress(2);
			break;
		case 20:
		case 21:
		case 22:
		case 23:
			progressLabels = getResources().getStringArray(R.array.work_progress4);
			workProgressView.configMaxProgress(progressLabels, getProgressIcon(0));
			workProgressView.setProgress(2);
			break;
		}
	}

	/**
	 * Kept as a field because handler case 1 reads the result code, the entries and maxJobStatus
	 * from this same object.
	 */
	private GetWorkProgressRequest getWorkProgressRequest;

	private void sendGetWorkProgressRequest() {

		// Keyed by applyId, which in notice mode was copied from the notice in initView.
		getWorkProgressRequest = new GetWorkProgressRequest(application.getMe().uid, jInfo.applyId);
		RequestManager.sendRequest(getApplicationContext(), getWorkProgressRequest, requestHandler.obtainMessage(1));

	}

	private GetJobDetailRequest getJobDetailRequest;

	private void sendGetJobDetailRequest() {
		// jInfo is passed to the request. On a zero result, handler case 2 renders jInfo through
		// inputData before it asks for progress.
		getJobDetailRequest = new GetJobDetailRequest(getApplicationContext(), application.getMe().uid, jInfo.jobId,
				jInfo, AppConfig.locationData);
		RequestManager.sendRequest(getApplicationContext(), getJobDetailRequest, requestHandler.obtainMessage(2));

	}

	private ShureJobRequest shureJobRequest;

	private void sendShureJobRequest() {

		// The rotating loading image is the only pending indicator for the confirm, report and
		// delete requests. Each handler case clears it.
		loading.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
		loading.startAnimation(animation);
		sending = true;
		shureJobRequest = new ShureJobRequest(application.getMe().uid, jInfo.applyId, jInfo.companyId);
		RequestManager.sendRequest(getApplicationContext(), shureJobRequest, requestHandler.obtainMessage(3));
	}

	/**
	 * Created on the main thread, so it runs on the main looper and may touch views. The what
	 * values 1 to 5 stand for progress, job detail, confirm, report and delete. httpCode 200 means
	 * the result code can be read, while 500 and 80002 show the server-error and network-error
	 * toasts.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				if (httpCode == 200) {
					int code = getWorkProgressRequest.getResultCode();
					// The list is cleared on every 200 reply, so a nonzero result code leaves it
					// empty after notifyDataSetChanged.
					workProgressList.clear();
					if (code == 0) {
						List<WorkProgressInfo> dataList = getWorkProgressRequest.getWorkProgressInfos();
						if (dataList != null && dataList.size() > 0) {
							workProgressList.addAll(dataList);
						}
						setWorkProgress(getWorkProgressRequest.maxJobStatus);
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				break;
			case 2:
				if (httpCode == 200) {
					int code = getJobDetailRequest.getResultCode();
					if (code == 0) {
						// Second step of the notice-mode chain. The progress dialog stays open
						// until case 1 closes it after the progress reply.
						inputData();
						sendGetWorkProgressRequest();
					}
					else {
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
					}
				} else if (httpCode == 500) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					showToastMessages(getString(R.string.network_error));
				}
				break;
			case 3:
				// Confirm result. On success the button is hidden, two broadcasts tell other
				// screens to refresh, and progress is fetched again so the new status appears.
				loading.setVisibility(View.GONE);
				loading.clearAnimation();
				if (httpCode == 200) {
					int code = shureJobRequest.getResultCode();
					if (code == 0) {
						findViewById(R.id.shure_job).setVisibility(View.GONE);
						sendBroadcast(new Intent("action.update.MyPartTimeJob"));
						sendBroadcast(new Intent("action.NoticeList.refash"));
						sendGetWorkProgressRequest();
					} 
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared whatever the outcome, so the user can try the confirm again after a
				// failure.
				sending = false;
				break;
			case 4:
				// Report result. A nonzero result code gets its own failure toast, which the
				// confirm case does not show.
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				if (httpCode == 200) {
					int code = reportCompanyRequest.getResultCode();
					if (code == 0) {
						Toast.makeText(getApplicationContext(), R.string.jubao, Toast.LENGTH_SHORT).show();
					} else {
						showToastMessages(getString(R.string.jubao_bad));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				reporting = false;
				break;
			case 5:
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				// Delete result. On success it follows the same path as a confirm: hide the
				// button, broadcast, and reload progress.
				if (httpCode == 200) {
					int code = deleteSingleJobRequest.getResultCode();
					if (code == 0) {
						Toast.makeText(JobApplyProgressActivity.this, R.string.removejob_ok, Toast.LENGTH_SHORT)
								.show();
						findViewById(R.id.shure_job).setVisibility(View.GONE);
						sendBroadcast(new Intent("action.update.MyPartTimeJob"));
						sendBroadcast(new Intent("action.NoticeList.refash"));
						sendGetWorkProgressRequest();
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
			}
		}

	};

	/**
	 * Delegates to BaseActivity unchanged.
	 */
	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private JobApplyRemoveDialog jobApplyRemoveDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expand:
			// A new dialog is built on each tap. Its positive button closes it and starts the
			// delete unless one is still pending.
			jobApplyRemoveDialog = new JobApplyRemoveDialog(this);
			jobApplyRemoveDialog.setPositiveButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					jobApplyRemoveDialog.dismiss();
					if (!deleteing)
						sendDeleteRequest(jInfo.jobId, jInfo.companyId);
					else
						showToastMessages(getString(R.string.wait));
				}
			});

			break;
		case R.id.shure_job:
			// Declared final so that the anonymous button listeners can dismiss it.
			final AlertDialog alertDialog = new AlertDialog(this);
			alertDialog.setTitle(R.string.shureJobTitle);
			alertDialog.setMessage(R.string.shureJobTip);
			alertDialog.setPositiveButton(getString(R.string.shureJob), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					if (!sending)
						sendShureJobRequest();
					else
						showToastMessages(getString(R.string.wait));
				}
			});
			alertDialog.setNegativeButton(getString(R.string.noShureJob), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			break;
		case R.id.call_Phone:
			// ACTION_DIAL only opens the dialer with the number filled in. No call is placed, so
			// no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jInfo.phoneNumber));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.report:
			// This activity is passed as the listener, so the chosen reason comes back through
			// onReportTopicDialogClick.
			new ReportJobDialog(this, this);
			break;
		case R.id.checkJob:
			// Opens the detail screen with the same jInfo. In notice mode this is the object
			// filled by the detail request.
			Intent intent1 = new Intent(getApplicationContext(), JobDetailActivity.class);
			intent1.putExtra("jobMessageInfo", jInfo);
			startActivity(intent1);
			break;
		}
	}

	private ReportCompanyRequest reportCompanyRequest;
	private DeleteSingleJobRequest deleteSingleJobRequest;

	/**
	 * The busy flag and spinner are set before the request is built. The switch picks which id to
	 * send with the numeric kind: types 1 and -1 send noticeId with 4, type 2 sends jobId with 1,
	 * and type 0 sends applyId with 3.
	 */
	private void sendDeleteRequest(String jobId, String companyId) {
		loading.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
		loading.startAnimation(animation);
		deleteing = true;
		switch (selectType) {
		case 1:// 通知
		case -1:
			deleteSingleJobRequest = new DeleteSingleJobRequest(application.getMe().uid, jobId, companyId,
					jInfo.noticeId, 4);
			break;
		case 2:
			deleteSingleJobRequest = new DeleteSingleJobRequest(application.getMe().uid, jobId, companyId, jobId,
					1);

			break;
		case 0: // 申请
			deleteSingleJobRequest = new DeleteSingleJobRequest(application.getMe().uid, jobId, companyId,
					jInfo.applyId, 3);
			break;
		}
		// For a type outside the switch, the field keeps its earlier value. The delete is sent
		// only when that value is non-null, and otherwise the failure toast shows.
		if (deleteSingleJobRequest != null)
			RequestManager.sendRequest(getApplicationContext(), deleteSingleJobRequest,
					requestHandler.obtainMessage(5));
		else
			showToastMessages(getString(R.string.removejob_bad));

	}

	private void sendReportCompanyRequest(String reasonType, String content) {
		// Set first, so the guard in onReportTopicDialogClick holds until handler case 4 clears
		// it.
		reporting = true;
		loading.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
		loading.startAnimation(animation);
		// The reason id and text chosen in ReportJobDialog are passed through, together with the
		// job id, company name and the constant "1".
		reportCompanyRequest = new ReportCompanyRequest(application.getMe().uid, jInfo.jobId, jInfo.companyName,
				reasonType, content, "1");
		RequestManager.sendRequest(getApplicationContext(), reportCompanyRequest, requestHandler.obtainMessage(4));
	}

	@Override
	public void onReportTopicDialogClick(String reasonId, String reason) {
		// Reason "5" opens ReportCompanyActivity with the job id and company name instead of
		// sending a request here. Every other reason is sent directly, unless a report is already
		// pending.
		if ("5".equals(reasonId)) {
			Intent intent = new Intent(getApplicationContext(), ReportCompanyActivity.class);
			intent.putExtra("jobId", jInfo.jobId);
			intent.putExtra("companyName", jInfo.companyName);
			startActivity(intent);
		} else {
			if (!reporting)
				sendReportCompanyRequest(reasonId, reason);
			else
				showToastMessages(getString(R.string.wait));
		}
	}
}
