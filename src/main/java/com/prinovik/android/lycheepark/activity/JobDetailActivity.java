/*
 * Shows one job posting and lets the signed-in user take it, bookmark it, share or report it, and
 * open related screens. The posting arrives as a JobMessageInfo intent extra, and inputData draws
 * it at once. A Baidu location client then waits for the first fix with nonzero coordinates, stops
 * itself and sends GetJobDetailRequest with that location; on success inputData runs again and the
 * job is saved in BrowseJobDataBase. Every network call goes through RequestManager with a message
 * from requestHandler, and the message's what value picks the reply branch: 1 take job, 2 detail,
 * 3 favorite, 4 approval status, 5 report. The flags sended, sendingFavorite and reporting are set
 * before a request and cleared in its handler branch, so a repeat tap while one is pending gets a
 * wait toast instead of a second request.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.activity.talkZoon.NearByUserActivity;
import com.prinovik.android.lycheepark.dataBase.BrowseJobDataBase;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.FavoritesRequest;
import com.prinovik.android.lycheepark.http.request.GetApproveStatusRequest;
import com.prinovik.android.lycheepark.http.request.GetJobDetailRequest;
import com.prinovik.android.lycheepark.http.request.ReportCompanyRequest;
import com.prinovik.android.lycheepark.http.request.SendWorkRequest;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.ApproveDialog;
import com.prinovik.android.lycheepark.ui.DialogWithHead;
import com.prinovik.android.lycheepark.ui.DynamicImageContainerView;
import com.prinovik.android.lycheepark.ui.ReportJobDialog;
import com.prinovik.android.lycheepark.ui.ReportJobDialog.OnReportTopicDialogListener;
import com.prinovik.android.lycheepark.ui.ShareDialog;
import com.prinovik.android.lycheepark.ui.WelfareView;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * Serves as the click listener for every button in the layout and the popup, and as the listener
 * that receives the reason picked in ReportJobDialog.
 */
public class JobDetailActivity extends BaseActivity implements OnClickListener, OnReportTopicDialogListener {

	private MyApplication application;
	private ImageView loading;
	private LocationClient mLocClient;
	private PopupWindow functionPopupWindow;
	private Button jubaoBtn;
	/**
	 * The posting on screen. It is read from the intent in initView and handed to
	 * GetJobDetailRequest. Handler branches change its isMyJob, applyCount and isMyLike fields and
	 * then call inputData, so the screen updates without fetching the job again.
	 */
	private JobMessageInfo jobMessageInfo;
	private RelativeLayout img_container;
	private DynamicImageContainerView dynamicImageContainer;
	private WelfareView welfareview;
	private TextView job_detailtime, job_detailshow, job_sexlimit,
			job_theme, job_distance, job_company, authentication, reallocation_authentication,
			wagetype, paytype, paytime, job_pay, job_time, job_show, job_address,
			job_contact, job_phone, job_requestCount, applyCount , publishTime, aplayCount
			,userCount,vip_text;
	private BrowseJobDataBase browseJobDataBase;
	/**
	 * True while a take-job request is in flight. sendGetJobRequest sets it, and handler branch 1
	 * clears it after any reply.
	 */
	private boolean sended = false;
	/**
	 * True while a favorite toggle is in flight. sendFavoritesRequest sets it, and handler branch
	 * 3 clears it after any reply.
	 */
	private boolean sendingFavorite = false;
	/**
	 * Read from the "hintButton" intent extra. When true, the company row cannot be clicked and
	 * its arrow is hidden.
	 */
	private boolean hintButton = false;
	/**
	 * Set by MyLocationListenner from the first usable fix and passed to GetJobDetailRequest. It
	 * stays null until a fix arrives.
	 */
	private MyLocationData locationData;
	/**
	 * Each request object is kept in a field so the handler can read its result code when the
	 * reply comes back. Sending again replaces the previous object.
	 */
	private GetApproveStatusRequest getApproveStatusRequest;
	private ReportCompanyRequest reportCompanyRequest;
	private SendWorkRequest sendWorkRequest;
	private GetJobDetailRequest getJobDetailRequest;
	private FavoritesRequest favoritesRequest;
	private LinearLayout inerview_container;
	private TextView inerview_time, inerview_address;
	/**
	 * A single instance, so the same listener that initGPSLocation registers can be unregistered
	 * after the first fix or in onDestroy.
	 */
	private MyLocationListenner myLocListener = new MyLocationListenner();
	private boolean isrealJob = false;
	private boolean located = false;
	/**
	 * True while a report request is in flight. sendReportCompanyRequest sets it, and handler
	 * branch 5 clears it.
	 */
	private boolean reporting = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jobdetail_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		// A user whose status is already 2 needs no refresh. Any other status is checked with the
		// server, and handler branch 4 stores the answer.
		if (application.getMe().authentication != 2) {
			getApproveStatusRequest = new GetApproveStatusRequest(application
					.getMe().uid);
			RequestManager.sendRequest(getApplicationContext(),
					getApproveStatusRequest,
					requestHandler.obtainMessage(4));
		}
		// initView draws the intent's copy of the job before location starts, so the page has
		// content while the detail request waits for a fix.
		initView();

		initGPSLocation();
	}

	private void initView() {
		img_container= (RelativeLayout) findViewById(R.id.img_container);
		dynamicImageContainer = (DynamicImageContainerView) findViewById(R.id.dynamicImageContainer);
		userCount = (TextView)findViewById(R.id.userCount);
		// The student avatar strip and the VIP line start hidden; inputData shows them only when
		// the posting has data for them.
		img_container.setVisibility(View.GONE);
		vip_text = (TextView) findViewById(R.id.vip_text);
		vip_text.setVisibility(View.GONE);
		inerview_container = (LinearLayout) findViewById(R.id.inerview_container);
		inerview_time = (TextView)findViewById(R.id.inerview_time);
		inerview_address = (TextView)findViewById(R.id.inerview_address);

		welfareview = (WelfareView) findViewById(R.id.welfareview);
		// Used for display only; it lists the job's welfare tags and cannot be selected.
		welfareview.setCanSelect(false);
		welfareview.setTextSize(12);
		welfareview.setViewPadding(0, 6, 2, 2);

		job_exp = (TextView) findViewById(R.id.job_exp);
		job_exp.setOnClickListener(this);
		// Hidden until inputData finds an introduction longer than 100 characters.
		job_exp.setVisibility(View.GONE);
		hintButton = getIntent().getBooleanExtra("hintButton", false);
		isrealJob = getIntent().getBooleanExtra("reallyJob", false);
		jobMessageInfo = (JobMessageInfo) getIntent().getSerializableExtra(
				"jobMessageInfo");
		loading = (ImageView) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		job_detailtime = (TextView) findViewById(R.id.job_detailtime);
		job_detailshow = (TextView) findViewById(R.id.job_detailshow);
		job_sexlimit = (TextView) findViewById(R.id.limit);
		job_theme = (TextView) findViewById(R.id.job_theme);
		job_distance = (TextView) findViewById(R.id.job_distance);
		job_company = (TextView) findViewById(R.id.job_company);
		authentication = (TextView) findViewById(R.id.authentication);
		reallocation_authentication=(TextView) findViewById(R.id.reallocation_authentication);
		wagetype = (TextView) findViewById(R.id.wagetype);
		paytype = (TextView) findViewById(R.id.paytype);
		paytime = (TextView) findViewById(R.id.paytime);
		job_pay = (TextView) findViewById(R.id.job_pay);
		job_time = (TextView) findViewById(R.id.job_time);
		job_show = (TextView) findViewById(R.id.job_show);
		job_address = (TextView) findViewById(R.id.job_address);
		job_contact = (TextView) findViewById(R.id.job_contact);
		job_phone = (TextView) findViewById(R.id.job_phone);
		job_requestCount = (TextView) findViewById(R.id.job_requestCount);
		aplayCount = (TextView)findViewById(R.id.aplayCount);
		applyCount = (TextView) findViewById(R.id.applyCount);
		publishTime = (TextView) findViewById(R.id.publishTime);
		// Per-user browsing history. The job is added to it only after a successful detail reply.
		browseJobDataBase = BrowseJobDataBase.getInstance(
				getApplicationContext(), application.getMe().uid);
		initFunctionPopUpWindow();
		// The dial button appears only once the job is known to be taken, which is checked in
		// handler branches 1 and 2.
		findViewById(R.id.callPhone).setVisibility(View.GONE);
		// This must come after all the view lookups above, because inputData writes into those
		// views.
		inputData();
		// When hintButton is set, the company-details row is disabled, so onClick's
		// check_authentication case cannot be reached from it.
		if(hintButton){
			findViewById(R.id.check_authentication).setClickable(false);
			findViewById(R.id.img_r).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.check_authentication).setClickable(true);
			findViewById(R.id.img_r).setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.text_ttp)).setLinkTextColor(getResources()
				.getColor(R.color.app_title_bg_color));
	}

	private void initGPSLocation() {
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myLocListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The interval would repeat every 5 × 60 × 1000 = 300000 ms, but the listener stops the
		// client after its first usable fix.
		option.setScanSpan(5 * 60 * 1000);// 5分钟定位一次
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The spinner keeps turning until handler branch 2 hides it after the detail reply.
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));
	}

	private void initFunctionPopUpWindow() {
		View mView;
		LayoutInflater mInflater = LayoutInflater
				.from(getApplicationContext());
		mView = mInflater.inflate(R.layout.popwind_commentary_layout, null);
		functionPopupWindow = new PopupWindow(mView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Setting a background drawable along with outside-touchable and focusable lets a tap
		// outside the popup, or Back, close it.
		functionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		functionPopupWindow.setOutsideTouchable(true);
		functionPopupWindow.setFocusable(true);
		// The popup's report button goes to the R.id.jubao case of onClick.
		jubaoBtn = (Button) mView.findViewById(R.id.jubao);
		jubaoBtn.setOnClickListener(this);
	}

	private TextView job_exp;

	private void inputData() {
		// Nothing is drawn when no posting was passed, so the views keep their layout defaults.
		// Distance divided by 1000 at or below 100 is shown as a number plus "km": for example,
		// 2345 is divided to 2.345, passed to Util.round with scale 2, and gets "km" added. A
		// distance of 150000 gives 150, which shows "99+km".
		if (jobMessageInfo != null) {

			// 职位主题
			if (!TextUtils.isEmpty(jobMessageInfo.jobTheme))
				job_theme.setText(jobMessageInfo.jobTheme);

			// 距离
			if (jobMessageInfo.distance / 1000.0 <= 100.0)
				job_distance.setText(Util.round(Util.divideBigDecimal(
						String.valueOf(jobMessageInfo.distance), "1000"), 2)
						+ "km");
			else
				job_distance.setText("99+km");

			// 公司名称
			if (!TextUtils.isEmpty(jobMessageInfo.companyName))
				job_company.setText(jobMessageInfo.companyName);

			// 认证公司
			if (jobMessageInfo.authentication != -1) {
				// Values -1 and 0 hide the company badge, 1 shows the pending text, and 2 shows
				// the company's approveinfo. Any other value leaves the badge as it was.
				if (jobMessageInfo.authentication == 0) {
					authentication.setText(R.string.no_authentication);
					authentication.setVisibility(View.GONE);
				} else if (jobMessageInfo.authentication == 1) {
					authentication.setText(R.string.g_aing);
					authentication.setVisibility(View.VISIBLE);
				} else if (jobMessageInfo.authentication == 2) {
					authentication.setText(jobMessageInfo.approveinfo);
					authentication.setVisibility(View.VISIBLE);
				}
			} else {
				authentication.setText(jobMessageInfo.approveinfo);
				authentication.setVisibility(View.GONE);
			}
			// 报酬.格式调整
			if (!TextUtils.isEmpty(jobMessageInfo.wage)) {
				// The wage is split at the first localized yuan marker. The number before it is
				// formatted by Util.numberAdapter with 2, and the marker plus everything after it
				// is appended unchanged. A wage with no marker is shown as is.
				int yuanIndex = jobMessageInfo.wage.indexOf(getString(R.string.yuan));
				if (yuanIndex >= 0) {
					String wageString = jobMessageInfo.wage.substring(yuanIndex);
					String wage = jobMessageInfo.wage.substring(0, yuanIndex);
					job_pay.setText(Util.numberAdapter(wage, 2) + wageString);
				} else
					job_pay.setText(jobMessageInfo.wage);
				job_pay.setTextColor(getResources().getColor(R.color.red));
			} else
				job_pay.setText(getString(R.string.wage_empty));

			// 时间
			if (!TextUtils.isEmpty(jobMessageInfo.jobStartTime)
					&& !TextUtils.isEmpty(jobMessageInfo.jobEndTime))
				job_time.setText(Util.toDayString(Util
						.parseServerDate(jobMessageInfo.jobStartTime))
						+ getString(R.string.to)
						+ Util.toDayString(Util
								.parseServerDate(jobMessageInfo.jobEndTime)));

			// 职位详细
			if (!TextUtils.isEmpty(jobMessageInfo.introduction)) {
				// 超出100字，就可以点击展开
				if (jobMessageInfo.introduction.length() > 100) {
					// For example, a 250-character introduction shows characters 0 to 99 plus the
					// expand toggle. The job_exp click handler switches between this cut and the
					// full text by comparing their lengths.
					job_exp.setVisibility(View.VISIBLE);
					job_show.setText(jobMessageInfo.introduction.subSequence(0,
							100));
				} else {
					job_exp.setVisibility(View.GONE);
					job_show.setText(jobMessageInfo.introduction);
				}
			}

			// 地址
			if (!TextUtils.isEmpty(jobMessageInfo.jobAddress))
				job_address.setText(jobMessageInfo.jobAddress);
			if (!TextUtils.isEmpty(jobMessageInfo.jobcontactor))
				job_contact.setText(jobMessageInfo.jobcontactor);
			// For a job the user has taken, the phone number is revealed and the take button
			// becomes a disabled "done" state. Otherwise the number stays hidden behind a hint,
			// and the button is reset to active before the checks below can disable it again.
			if(jobMessageInfo.isMyJob){
				job_phone.setText(jobMessageInfo.phoneNumber);
				job_phone.setTextColor(getResources().getColor(
						R.color.app_text_color));
				((Button)this.findViewById(R.id.getjob)).setText(R.string.job_get_ok);
				((Button)this.findViewById(R.id.getjob)).setTextColor(getResources().getColor(R.color.jbf_txt));
				((Button)this.findViewById(R.id.getjob)).setClickable(false);
				((Button)this.findViewById(R.id.getjob)).setBackgroundColor(getResources().getColor(R.color.jobfinish));
				findViewById(R.id.alreadyApplay).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.alreadyApplay).setVisibility(View.GONE);
				job_phone.setText(getString(R.string.hint_phone));
				job_phone.setTextColor(getResources().getColor(
						R.color.app_hint_color));
				((Button)this.findViewById(R.id.getjob)).setText(R.string.job_get);
				((Button)this.findViewById(R.id.getjob)).setTextColor(getResources().getColor(R.color.app_white));
				((Button)this.findViewById(R.id.getjob)).setClickable(true);
				((Button)this.findViewById(R.id.getjob)).setBackgroundResource(R.drawable.com_solidbutton_selector);
				// The job counts as unshelved when its Recruitment field equals the localized
				// unShelve string.
				if(getString(R.string.unShelve).equals(jobMessageInfo.Recruitment)){
					((Button)this.findViewById(R.id.getjob)).setText(R.string.unShelve);
					((Button)this.findViewById(R.id.getjob)).setTextColor(getResources().getColor(R.color.jbf_txt));
					((Button)this.findViewById(R.id.getjob)).setClickable(false);
					((Button)this.findViewById(R.id.getjob)).setBackgroundColor(getResources().getColor(R.color.jobfinish));
				}

				// If peoples is empty or not a number, the empty catch leaves totalCount at 0, so
				// the next test marks the job full whenever replyCount is 0 or more. Example:
				// peoples "3" with replyCount 3 gives 3 ≤ 3, so the button shows full and is
				// disabled.
				int totalCount = 0;
				try{
					totalCount = Integer.valueOf(jobMessageInfo.peoples);
				}catch(Exception e){
				}
				if(totalCount<=jobMessageInfo.replyCount){
					((Button)this.findViewById(R.id.getjob)).setText(R.string.job_get_finish);
					((Button)this.findViewById(R.id.getjob)).setTextColor(getResources().getColor(R.color.jbf_txt));
					((Button)this.findViewById(R.id.getjob)).setClickable(false);
					((Button)this.findViewById(R.id.getjob)).setBackgroundColor(getResources().getColor(R.color.jobfinish));
				
				}
			}

			// The bookmark icon follows isMyLike; handler branch 3 flips that flag and calls
			// inputData again.
			if (jobMessageInfo.isMyLike)
				((Button) findViewById(R.id.save))
						.setBackgroundResource(R.drawable.com_navbar_collect_selected);
			else
				((Button) findViewById(R.id.save))
						.setBackgroundResource(R.drawable.com_navbar_collect_selector);

			if (!TextUtils.isEmpty(jobMessageInfo.job_detailTime)) {
				job_detailtime.setText(jobMessageInfo.job_detailTime);
			}

			// The key-description block appears only when PartJobId is the string "1".
			if("1".equals(jobMessageInfo.PartJobId)){
				findViewById(R.id.job_detailshow_container).setVisibility(View.VISIBLE);
				job_detailshow.setText(jobMessageInfo.job_keydesc);
			}else{
				findViewById(R.id.job_detailshow_container).setVisibility(View.GONE);
			}

			// This runs after the take-button states above, so a sex mismatch overwrites their
			// text. A user with sex code 1 is blocked from jobs with the first sextype value, and
			// code 0 from jobs with the second. Any other value hides the limit label. sextype
			// must not be null here, since equals is called on it.
			if (jobMessageInfo.sextype.equals("女")) {
				job_sexlimit.setVisibility(View.VISIBLE);
				job_sexlimit.setText(R.string.limit_w);
				job_sexlimit.setTextColor(getResources().getColor(
						R.color.app_text_second_color));
				if(application.getMe().sex == 1){
					((Button)this.findViewById(R.id.getjob)).setText(R.string.li_w);
					((Button)this.findViewById(R.id.getjob)).setTextColor(getResources().getColor(R.color.jbf_txt));
					((Button)this.findViewById(R.id.getjob)).setClickable(false);
					((Button)this.findViewById(R.id.getjob)).setBackgroundColor(getResources().getColor(R.color.jobfinish));
				}
			} else if (jobMessageInfo.sextype.equals("男")) {
				job_sexlimit.setVisibility(View.VISIBLE);
				job_sexlimit.setText(R.string.limit_m);
				job_sexlimit.setTextColor(getResources().getColor(
						R.color.app_text_second_color));
				if(application.getMe().sex == 0){
					((Button)this.findViewById(R.id.getjob)).setText(R.string.li_m);
					((Button)this.findViewById(R.id.getjob)).setTextColor(getResources().getColor(R.color.jbf_txt));
					((Button)this.findViewById(R.id.getjob)).setClickable(false);
					((Button)this.findViewById(R.id.getjob)).setBackgroundColor(getResources().getColor(R.color.jobfinish));
				}
			} else {
				job_sexlimit.setVisibility(View.GONE);
			}

			// Shows the head count, for example peoples "5" followed by the localized people
			// suffix.
			if (!TextUtils.isEmpty(jobMessageInfo.peoples)) {
				String pcount = jobMessageInfo.peoples
						+ getString(R.string.people);
				job_requestCount.setText(pcount);
			}

			// The wage badge shows only when paywageStatus is neither -1 nor 0. The reallocation
			// badge below follows the same rule.
			if (jobMessageInfo.paywageStatus != -1) {
				if (jobMessageInfo.paywageStatus == 0) {
					wagetype.setVisibility(View.GONE);
				} else {
					wagetype.setVisibility(View.VISIBLE);
				}
			} else {
				wagetype.setVisibility(View.GONE);
			}

			if (jobMessageInfo.reallocationStatus != -1) {
				if (jobMessageInfo.reallocationStatus == 0) {
					reallocation_authentication.setVisibility(View.GONE);
				} else {
					reallocation_authentication.setVisibility(View.VISIBLE);
				}
			} else {
				reallocation_authentication.setVisibility(View.GONE);
			}

			// Pay type 0 means daily pay and any other value except -1 means monthly; -1 clears
			// the label.
			if (jobMessageInfo.paytype != -1) {
				if (jobMessageInfo.paytype == 0) {
					paytype.setText(getString(R.string.daypay));
				} else {
					paytype.setText(getString(R.string.monthpay));
				}
			} else {
				paytype.setText("");
			}

			// replace swaps every "x" in the template, so the count goes wherever the resource
			// puts x. For example, replyCount 7 puts 7 in place of each x.
			String replaceString = getString(R.string.already_use).replace("x", String.valueOf(jobMessageInfo.replyCount));
			aplayCount.setText(replaceString);
			String replaceString2 = getString(R.string.already).replace("x", String.valueOf(jobMessageInfo.applyCount));
			applyCount.setText(replaceString2);

			// 发工资时间
			if (!TextUtils.isEmpty(jobMessageInfo.settlementMemo)) {
				// The pay-time row is shown only when settlementMemo has text.
				findViewById(R.id.paytime_container).setVisibility(View.VISIBLE);
				paytime.setText(jobMessageInfo.settlementMemo);
			} else {
				findViewById(R.id.paytime_container).setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(jobMessageInfo.jobPublishTime))
				publishTime.setText(Util.toDayString(Util
						.parseServerDate(jobMessageInfo.jobPublishTime)));

			// The welfare tags come from a JSON string that the WelfareView parses itself.
			if (!TextUtils.isEmpty(jobMessageInfo.welfareJsonArray))
				welfareview
						.parseWelfareJsonString(jobMessageInfo.welfareJsonArray);

			if (!TextUtils.isEmpty(jobMessageInfo.interviewTime))
				inerview_time.setText(jobMessageInfo.interviewTime);

			if (!TextUtils.isEmpty(jobMessageInfo.interviewAddress))
				inerview_address.setText(jobMessageInfo.interviewAddress);
			// The interview block is hidden only when both time and address are empty; either one
			// alone shows it.
			if(TextUtils.isEmpty(jobMessageInfo.interviewTime)&&TextUtils.isEmpty(jobMessageInfo.interviewAddress)){
				inerview_container.setVisibility(View.GONE);
			}else{
				inerview_container.setVisibility(View.VISIBLE);
			}

			// When vRemark is 1, the VIP line fills x with vtagname and y with vmemo.
			if(jobMessageInfo.vRemark == 1){
				vip_text.setVisibility(View.VISIBLE);
				vip_text.setText(getString(R.string.vip_text).replace("x", jobMessageInfo.vtagname).replace("y", jobMessageInfo.vmemo));
			}else{
				vip_text.setVisibility(View.GONE);
			}
			// A non-null avatar list shows the strip, even when the list is empty.
			if(jobMessageInfo.stuHeadPics!=null){
				img_container.setVisibility(View.VISIBLE);
				dynamicImageContainer.setImageFiles(jobMessageInfo.stuHeadPics);
			}else{
				img_container.setVisibility(View.GONE);
			}
			userCount.setText(getString(R.string.stu_already).replace("x", jobMessageInfo.students+""));
			try{
				// The students value is parsed so that zero students disables the row that opens
				// NearByUserActivity. A value that cannot be parsed falls into the empty catch,
				// and the row keeps its earlier clickability.
				if(Integer.valueOf(jobMessageInfo.students)==0){
					findViewById(R.id.userContainer).setClickable(false);
				}else{
					findViewById(R.id.userContainer).setClickable(true);
				}
			}catch(Exception e){}

		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	protected void onDestroy() {
		// The client may already have stopped after its first fix; isStarted keeps stop from being
		// called twice, and unregistering stops any further location callbacks.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myLocListener);
			if (mLocClient.isStarted())
				mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * The handler is created as a field on the main thread, so its branches run on the UI thread
	 * and may touch views.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// The HTTP status is read from the message data. A missing entry reads as 0, which
			// matches no status branch.
			int httpCode = data.getInt("httpCode");
			switch (msg.what) {
			case 1:
				// 接取工作请求返回
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				if (httpCode == 200) {
					// The server result code is read from the request object kept in a field,
					// which is why each send method stores its request before sending it.
					int code = sendWorkRequest.getResultCode();
					// Result code 0 means the job was taken. Local state is updated only when the
					// posting has a phone number; the Notice broadcast below goes out either way.
					if (code == 0) {
						if (!TextUtils.isEmpty(jobMessageInfo.phoneNumber)) {
							job_phone.setText(jobMessageInfo.phoneNumber);
							jobMessageInfo.isMyJob = true;
							// The count is raised by one locally (for example 4 becomes 5) so
							// inputData shows the new number without fetching the job again.
							jobMessageInfo.applyCount = jobMessageInfo.applyCount+1;
							inputData();
							Intent intent = new Intent("com.prinovik.action.HotPushSend");
							intent.putExtra("action", 1);
							intent.putExtra("companyId", jobMessageInfo.companyId);
							UserInfo info = application.getMe();
							// The message names the user by remark unless remark is null, the text
							// "null" or empty; in that case it uses name.
							if(info.remark!=null&&!"null".equals(info.remark)&&!TextUtils.isEmpty(info.remark)){
								intent.putExtra("message", info.remark + getString(R.string.tellB));
							}else{
								intent.putExtra("message", info.name + getString(R.string.tellB));
							}
							if(jobMessageInfo.isMyJob)
								findViewById(R.id.callPhone).setVisibility(View.VISIBLE);
							else
								findViewById(R.id.callPhone).setVisibility(View.GONE);
							sendBroadcast(intent);
						}
						sendBroadcast(new Intent("com.prinovik.action.Notice"));
					} else if (code == 4) {
						// 未招聘
						Toast.makeText(JobDetailActivity.this,
								R.string.unShelve, Toast.LENGTH_SHORT).show();
					} else {
						// 接取工作失败。
						Toast.makeText(JobDetailActivity.this,
								R.string.work_bad, Toast.LENGTH_SHORT).show();
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared after every outcome, including status codes not handled above, so the
				// user can try again.
				sended = false;
				break;

			case 2:
				// 职位详细请求返回
				loading.setVisibility(View.GONE);
				loading.clearAnimation();
				if (httpCode == 200) {
					int code = getJobDetailRequest.getResultCode();
					// On success the job detail is drawn again, the dial button is shown if the
					// job is already taken, and the job is added to browsing history. Result code
					// 2 means the job was taken down.
					if (code == 0) {
						inputData();
						if(jobMessageInfo.isMyJob)
							findViewById(R.id.callPhone).setVisibility(View.VISIBLE);
						else
							findViewById(R.id.callPhone).setVisibility(View.GONE);
						browseJobDataBase.insertData(jobMessageInfo);
					} else if (code == 2) {
						Toast.makeText(JobDetailActivity.this,
								R.string.work_down, Toast.LENGTH_LONG).show();
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}

				break;

			case 3:
				// 收藏请求返回
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				if (httpCode == 200) {
					int code = favoritesRequest.getResultCode();
					if (code == 0) {
						// On success isMyLike is flipped to match the request just sent, and a
						// broadcast tells other screens that favorites changed.
						if (jobMessageInfo.isMyLike) {
							Toast.makeText(JobDetailActivity.this,
									R.string.favorites_ok_c, Toast.LENGTH_SHORT)
									.show();
							jobMessageInfo.isMyLike = false;
						} else {
							Toast.makeText(JobDetailActivity.this,
									R.string.favorites_ok, Toast.LENGTH_SHORT)
									.show();
							jobMessageInfo.isMyLike = true;
						}
						inputData();
						sendBroadcast(new Intent("com.prinovik.action.favorites"));
					} else {
						showToastMessages(getString(R.string.favorites_bad));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				sendingFavorite = false;
				break;

			// The approval-status request was sent silently from onCreate, so this branch touches
			// no spinner or flag. It ignores any reply except 200 with code 0.
			case 4:
				// 认证状态请求返回
				if (httpCode == 200) {
					int code = getApproveStatusRequest.getResultCode();
					if (code == 0) {
						UserInfo me = application.getMe();
						me.authentication = getApproveStatusRequest
								.getApproveStatus();
						me.remark = getApproveStatusRequest.getReallyName();
						me.school = getApproveStatusRequest.getSchoolName();
						// The refreshed status, real name and school are saved to shared
						// preferences and announced, so the getjob checks use the new values.
						SharedPrefUtil
								.setUserInfo(getApplicationContext(), me);
						sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
					}
				}
				break;

			case 5:
				// 举报请求返回
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				if (httpCode == 200) {
					int code = reportCompanyRequest.getResultCode();
					if (code == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.jubao, Toast.LENGTH_SHORT)
								.show();
					} else {
						showToastMessages(getString(R.string.jubao_bad));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared after any reply so that another report can be sent.
				reporting = false;
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Called only from the confirmation dialogs in onClick, after they check that sended is false.
	 */
	private void sendGetJobRequest() {
		sended = true;
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));
		sendWorkRequest = new SendWorkRequest(application.getMe().uid,
				jobMessageInfo.jobId);
		RequestManager.sendRequest(getApplicationContext(), sendWorkRequest,
				requestHandler.obtainMessage(1));
	}

	/**
	 * Called from the location listener once a fix exists, so the request always carries a
	 * location.
	 */
	private void sendGetJobDetailRequest() {
		getJobDetailRequest = new GetJobDetailRequest(getApplicationContext(),
				application.getMe().uid, jobMessageInfo.jobId, jobMessageInfo,locationData);
		RequestManager.sendRequest(getApplicationContext(),
				getJobDetailRequest,
				requestHandler.obtainMessage(2));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The share dialog's report button needs a logged-in uid. It opens ReportJobDialog with
		// this activity as the listener, so the chosen reason comes back through
		// onReportTopicDialogClick.
		case R.id.expand:
			final ShareDialog shareDialog = new ShareDialog(this,true);
			shareDialog.setCancelable(true);

			// 分享内容
			shareDialog.setMessage("http://share.example/jobDetail.html?jobId=" + jobMessageInfo.jobId, jobMessageInfo.jobTheme + "", getString(R.string.jobshareContent));
			shareDialog.setReportButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dimsses();
					// Logged in means uid is non-null and non-empty; the same check is used for
					// save, getjob and jubao.
					if(application.getMe().uid!=null&&!TextUtils.isEmpty(application.getMe().uid)){
						new ReportJobDialog(JobDetailActivity.this, JobDetailActivity.this);
					}else{
						Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			break;

		case R.id.save:
			if (application.getMe().uid != null
					&& !TextUtils.isEmpty(application.getMe().uid)) {
				if (!sendingFavorite) {
					sendFavoritesRequest();
				} else {
					showToastMessages(getString(R.string.wait));
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT)
						.show();
				intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		// Taking a job goes through these gates in order: login, a complete profile (remark and
		// school), then the approval status if the job requires it, and finally a confirmation
		// dialog that sends the request.
		case R.id.getjob:
			if (application.getMe().uid != null
					&& !TextUtils.isEmpty(application.getMe().uid)) {
				
				// The profile counts as incomplete when remark is null, empty or the text "null",
				// or when school is empty. The dialog then leads to UserRegistMessageActivity.
				if (application.getMe().remark == null
						|| TextUtils.isEmpty(application.getMe().remark)
						|| "null".equals(application.getMe().remark)
						|| TextUtils.isEmpty(application.getMe().school)) {
					final DialogWithHead dialogWithHead = new DialogWithHead(this,0);
					dialogWithHead.setTitle(R.string.dlg_finishinfo_title);
					dialogWithHead.setMessage(R.string.dlg_finishinfo_msg);
					dialogWithHead.hintNegativeButton(R.string.vip_msgmdf);
					dialogWithHead.setPositiveButton(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialogWithHead.dimss();
							Intent intent = new Intent(getApplicationContext(),
									UserRegistMessageActivity.class);
							intent.putExtra("canQuit", true);
							startActivity(intent);
						}
					});
				} else {
					// Jobs with isapprovedFlag 1 check the user's status: 0 shows a prompt to get
					// approved, 1 shows a "pending" notice, and 2 goes on to the confirmation
					// dialog. Any other status shows nothing.
					if(jobMessageInfo.isapprovedFlag==1){
						if (application.getMe().authentication == 0) {
							final ApproveDialog approveDialog = new ApproveDialog(
									this);
							approveDialog.setTitle(getString(R.string.dialog_vip_title).replace("x", jobMessageInfo.vtagname));
							approveDialog.setMessage(getString(R.string.dialog_vip_content).replace("y", jobMessageInfo.vmemo));
							approveDialog.setPositiveClickListener(R.string.dialog_vip_ok,
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											approveDialog.dismiss();
											Intent intent = new Intent(
													getApplicationContext(),
													ApproveStatusActivity.class);
											startActivity(intent);
										}
									});
	
							approveDialog.setNegativeClickListener(R.string.dialog_vip_cancel,
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											approveDialog.dismiss();
										}
									});
	
						} else if (application.getMe().authentication == 1) {
							final AlertDialog myAlertDialog = new AlertDialog(
									this, 1);
							myAlertDialog.setMessage(R.string.job_wait);
							myAlertDialog.setPositiveButton(
									getString(R.string.confirm),
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											myAlertDialog.dismiss();
										}
									});
						} else if (application.getMe().authentication == 2) {
							// 已经通过认证,可以接取工作
							final DialogWithHead dialogWithHead = new DialogWithHead(this,0);
							// req_tip fills x with vtagname and y with a fixed suffix for VIP
							// jobs; for other jobs both placeholders are removed.
							if(jobMessageInfo.vRemark==1){
								dialogWithHead.setMessage(getString(R.string.req_tip).replace("x", jobMessageInfo.vtagname).replace("y", ",认证特权！"));
							}else{
								dialogWithHead.setMessage(getString(R.string.req_tip).replace("x", "").replace("y", ""));
							}
							dialogWithHead.setPositiveButton(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 接取工作请求
									dialogWithHead.dimss();
									// If a take request is already pending, confirming again only
									// shows a wait toast.
									if (!sended) {
										sendGetJobRequest();
									} else {
										showToastMessages(getString(R.string.wait));
									}
								}
							});
						}
					}else{
						// Jobs that do not require approval skip the status check and go straight
						// to the same confirmation.
						final DialogWithHead dialogWithHead = new DialogWithHead(this,0);
						if(jobMessageInfo.vRemark==1){
							dialogWithHead.setMessage(getString(R.string.req_tip).replace("x", jobMessageInfo.vtagname).replace("y", ",认证特权！"));
						}else{
							dialogWithHead.setMessage(getString(R.string.req_tip).replace("x", "").replace("y", ""));
						}
						dialogWithHead.setPositiveButton(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 接取工作请求
								dialogWithHead.dimss();
								if (!sended) {
									sendGetJobRequest();
								} else {
									showToastMessages(getString(R.string.wait));
								}
							}
						});
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT)
						.show();
				Intent it = new Intent(getApplicationContext(), LoginActivity.class);
				// Only the login screen opened from this path gets the completePrograme extra.
				it.putExtra("completePrograme", true);
				startActivity(it);
			}
			break;

		case R.id.callPhone:
			// ACTION_DIAL only fills in the number in the dialer; the user still places the call,
			// so no call permission is needed.
			Intent intent_phone = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + jobMessageInfo.phoneNumber));
			intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_phone);
			break;

		case R.id.check_authentication:
			// An empty companyId shows a wait toast, since there is no company to open yet.
			if (!TextUtils.isEmpty(jobMessageInfo.companyId)) {
				intent = new Intent(getApplicationContext(),
						CompanyMessageShowActivity.class);
				intent.putExtra("companyId", jobMessageInfo.companyId);
				startActivity(intent);
			}else{
				showToastMessages(getString(R.string.wait));
			}
			break;

		case R.id.map_btn:
			intent = new Intent(getApplicationContext(), MyLocationActivity.class);
			if(jobMessageInfo!=null){
				intent.putExtra("jobMessageInfo", jobMessageInfo);
			}
			startActivity(intent);
			break;

		// The toggle compares the full length with the length shown: if more text remains, the
		// full text is shown and the arrow points up; otherwise the text goes back to the first
		// 100 characters.
		case R.id.job_exp:
			if (jobMessageInfo.introduction != null) {
				if (jobMessageInfo.introduction.length() > job_show.getText()
						.toString().length()) {
					job_show.setText(jobMessageInfo.introduction);
					job_exp.setText(R.string.expend_text2);
					job_exp.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.job_arrow_up, 0);
				} else {
					job_exp.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.job_arrow_down, 0);
					job_exp.setText(R.string.expend_text);
					job_show.setText(jobMessageInfo.introduction.subSequence(0,
							100));
				}
			}
			break;
		// The row lists the students linked to this job; inputData disables it when the count is
		// zero.
		case R.id.userContainer:
			intent = new Intent(getApplicationContext(), NearByUserActivity.class);
			intent.putExtra("isWorkUser", true);
			if(jobMessageInfo!=null){
				intent.putExtra("jobMessageInfo",jobMessageInfo);
			}
			startActivity(intent);
			break;
		case R.id.jubao:
			if (application.getMe().uid != null
					&& !TextUtils.isEmpty(application.getMe().uid)) {
				// The popup is closed before the report screen opens, so it does not stay over the
				// returning activity.
				if (functionPopupWindow != null
						&& functionPopupWindow.isShowing()) {
					functionPopupWindow.dismiss();
				}
				Intent intent1 = new Intent(getApplicationContext(),
						ReportCompanyActivity.class);
				intent1.putExtra("jobId", jobMessageInfo.jobId);
				intent1.putExtra("companyName", jobMessageInfo.companyName);
				startActivity(intent1);
			} else {
				Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT)
						.show();
				Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The request carries 1 when the job is already bookmarked and 0 when it is not. Handler
	 * branch 3 flips isMyLike only after a successful reply.
	 */
	private void sendFavoritesRequest() {
		sendingFavorite = true;
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));
		if (jobMessageInfo.isMyLike)
			favoritesRequest = new FavoritesRequest(application.getMe().uid,
					jobMessageInfo.jobId, 1);
		else
			favoritesRequest = new FavoritesRequest(application.getMe().uid,
					jobMessageInfo.jobId, 0);

		RequestManager.sendRequest(getApplicationContext(), favoritesRequest,
				requestHandler.obtainMessage(3));
	}

	private void sendReportCompanyRequest(String reasonTye, String reason) {
		reporting = true;
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));
		// The report sends the job id, the company name, the reason id and text from
		// ReportJobDialog, and a fixed "1".
		reportCompanyRequest = new ReportCompanyRequest(application.getMe().uid,
				jobMessageInfo.jobId, jobMessageInfo.companyName, reasonTye,
				reason,"1");
		RequestManager.sendRequest(getApplicationContext(),
				reportCompanyRequest,
				requestHandler.obtainMessage(5));
	}

	@Override
	public void onReportTopicDialogClick(String reason_id, String reason) {
		// Reason id "5" opens the full ReportCompanyActivity form instead of sending the report
		// directly; other reasons are sent at once unless a report is still pending.
		if("5".equals(reason_id)){
			Intent intent = new Intent(getApplicationContext(), ReportCompanyActivity.class);
			intent.putExtra("jobId", jobMessageInfo.jobId);
			intent.putExtra("companyName", jobMessageInfo.companyName);
			startActivity(intent);
		}else{
			if(!reporting)
				sendReportCompanyRequest(reason_id, reason);
			else
				showToastMessages(getString(R.string.wait));
		}
	}

	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or one with latitude or longitude equal to 0 counts as no fix and is
			// ignored, so the client keeps waiting.
			if (location == null || location.getLatitude() == 0
					|| location.getLongitude() == 0) {
				return;
			}
			// 构造定位数据
			locationData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).longitude(location.getLongitude())
					.latitude(location.getLatitude())
					.satellitesNum(location.getSatelliteNumber())
					.speed(location.getSpeed()).build();
			// After the first usable fix the client is unregistered and stopped, so the detail
			// request below goes out once per activity even though the scan interval would repeat.
			located = true;
			if (mLocClient.isStarted()){
				mLocClient.unRegisterLocationListener(myLocListener);
				mLocClient.stop();
				LogX.e("eeee", "关闭GPS");
			}
			sendGetJobDetailRequest();
		}
	}
}
