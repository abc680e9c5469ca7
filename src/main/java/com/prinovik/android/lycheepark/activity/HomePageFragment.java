/*
 * Fragment for the user's personal centre: it switches between a logged-out and a logged-in panel
 * depending on whether the shared user's uid is empty, and fills in the avatar, name, school,
 * authentication badge and per-section count badges. onCreateView registers a receiver for five
 * broadcast actions and, when logged in, sends an approval-status request and a notice request
 * whose replies come back on requestHandler as what 2 and what 3. A successful what-2 reply writes
 * status, name and school into the shared UserInfo, saves it and broadcasts the refresh action,
 * which the receiver answers by redrawing and requesting notices again. noticeTipInfo is shared by
 * the receiver, the handler and onClick, which forwards it to several screens; the receiver is
 * registered in onCreateView and unregistered in onDestroy.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.activity.talkZoon.MySocialProfileActivity;
import com.prinovik.android.lycheepark.entity.NoticeTipInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetApproveStatusRequest;
import com.prinovik.android.lycheepark.http.request.GetNoticeRequest;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

public class HomePageFragment extends Fragment implements View.OnClickListener{
	private View view;
	
	private RelativeLayout alreadyfinish_btn;
	
	private LinearLayout log_before,log_after;
	
	private RelativeLayout myapplay_btn,myjob_btn,nocommentary_btn;	
	
	private ImageView my_head,smloading;
	
	private UserInfo userInfo;
	
	private Button login_btn;
	
	private RelativeLayout experience_list,commentary_list,wage_list,job_collection,present_list,setting_list,redpacket_collection,home_detail;
	
	/**
	 * Kept in a field so the what-3 branch of requestHandler can read the parsed result from the
	 * same object after the reply arrives.
	 */
	private GetNoticeRequest getNoticeRequest;
	
	/**
	 * Kept in a field for the same reason, read by the what-2 branch of requestHandler.
	 */
	private GetApproveStatusRequest getApproveStatusRequest;
	
	private TextView user_name,trace_job_count,my_job_count,nocommentary_count,user_school,wallet_notice,tip_notice;
	
	private Button setting,authentication_btn;
	
	private MyReceiver receiver;
	
	private MyApplication application;
	
	/**
	 * Latest notice counts, set either by a GetServerMessage broadcast or by a what-3 reply; while
	 * null, onClick starts screens without the "noticeTipInfo" extra.
	 */
	private NoticeTipInfo noticeTipInfo=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_home_layout,container,false);
		// Supplies getMe(), the single UserInfo that this fragment reads and that the what-2
		// handler branch updates in place.
		application = (MyApplication) getActivity().getApplication();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.prinovik.action.usermsgrefash");
		mFilter.addAction("com.prinovik.action.GetServerMessage");
		mFilter.addAction("com.prinovik.action.Notice");
		mFilter.addAction("com.prinovik.action.HintNoticeTip");
		mFilter.addAction("com.MySocialProfileActivity.refashfreeday");
		receiver = new MyReceiver();
		// Registered on the hosting activity, and onDestroy unregisters from getActivity() too, so
		// the pair must keep using the same context.
		getActivity().registerReceiver(receiver,mFilter);
		
    	// Must run before the login check below, because it assigns log_before, log_after and
    	// every other view field those calls use.
    	initView();
    	//判断是否登陆
    	if(!TextUtils.isEmpty(application.getMe().uid)){
    		log_before.setVisibility(View.INVISIBLE); 		
    		log_after.setVisibility(View.VISIBLE);
    		// Fills the panel from cached data first, then asks the server for fresh status and
    		// counts; smloading, started in initView, stops only when the what-2 reply arrives, so
    		// in the logged-out branch it keeps spinning.
    		updateUserMessage();
    		getApproveAndNotice();
    	}
    	else {
	    	log_before.setVisibility(View.VISIBLE);
	    	log_after.setVisibility(View.INVISIBLE);	    	
		}
    	return view;
	}
	
	private void initView() {
		wallet_notice = (TextView) view.findViewById(R.id.wallet_notice);
		// Wallet badge starts hidden and becomes visible only when a notice reports salaryLines
		// other than "0".
		wallet_notice.setVisibility(View.GONE);
		tip_notice=(TextView)view.findViewById(R.id.tip_notice);
		nocommentary_count=(TextView)view.findViewById(R.id.nocommentary_count);
		my_job_count=(TextView)view.findViewById(R.id.my_job_count);
		trace_job_count=(TextView)view.findViewById(R.id.trace_job_count);
		log_before=(LinearLayout)view.findViewById(R.id.log_before);
		log_after=(LinearLayout)view.findViewById(R.id.log_after);
		login_btn=(Button)view.findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		my_head=(ImageView)view.findViewById(R.id.my_head);
		user_name=(TextView)view.findViewById(R.id.user_name);
		user_school=(TextView)view.findViewById(R.id.user_school);
		smloading=(ImageView)view.findViewById(R.id.smloading);
		smloading.setVisibility(View.VISIBLE);
		// Spinner runs until requestHandler receives the approval-status reply and clears the
		// animation.
		smloading.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate));
		myapplay_btn=(RelativeLayout)view.findViewById(R.id.myapplay_btn);
		myjob_btn=(RelativeLayout)view.findViewById(R.id.myjob_btn);
		nocommentary_btn=(RelativeLayout)view.findViewById(R.id.nocommentary_btn);
		setting_list=(RelativeLayout)view.findViewById(R.id.setting_list);
		alreadyfinish_btn=(RelativeLayout)view.findViewById(R.id.alreadyfinish_btn);
		alreadyfinish_btn.setOnClickListener(this);
		setting_list.setOnClickListener(this);
		
		
		myapplay_btn.setOnClickListener(this);
		myjob_btn.setOnClickListener(this);
		nocommentary_btn.setOnClickListener(this);
		
		setting=(Button)view.findViewById(R.id.setting);
		setting.setOnClickListener(this);
		authentication_btn=(Button)view.findViewById(R.id.authentication_btn);
		authentication_btn.setOnClickListener(this);
		
		home_detail=(RelativeLayout)view.findViewById(R.id.home_detail);
		home_detail.setOnClickListener(this);
		
		experience_list=(RelativeLayout)view.findViewById(R.id.experience_list);
		commentary_list=(RelativeLayout)view.findViewById(R.id.commentary_list);
		wage_list=(RelativeLayout)view.findViewById(R.id.wage_list);
		job_collection=(RelativeLayout)view.findViewById(R.id.job_collection);
		present_list=(RelativeLayout)view.findViewById(R.id.present_list);
		redpacket_collection=(RelativeLayout)view.findViewById(R.id.redpacket_collection);
		
		redpacket_collection.setOnClickListener(this);
		
		experience_list.setOnClickListener(this);
		commentary_list.setOnClickListener(this);
		wage_list.setOnClickListener(this);
		job_collection.setOnClickListener(this);
		present_list.setOnClickListener(this);
		// The same flag check is repeated in the receiver's refashfreeday branch, so the tip can
		// be refreshed without recreating the view.
		if(SharedPrefUtil.getFreeTimeFlag(getActivity().getApplicationContext())){
			tip_notice.setVisibility(View.GONE);
		}else{
			tip_notice.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * 刷新个人中心信息
	 */
	private void updateUserMessage(){
		// Reads the current user and redraws the avatar, authentication badge, name and school; it
		// changes only text and images, and the callers handle panel visibility.
		userInfo=application.getMe();
		if(userInfo!=null){
			//设置头像
			getBitMap(userInfo);
			// authentication 0 shows a grey badge with an arrow, 1 a grey badge with dimmed text,
			// 2 a badge with no text; any other value leaves the button as it was.
			if(userInfo.authentication==0){//普通
				authentication_btn.setTextColor(getResources().getColor(R.color.app_white));
				authentication_btn.setText(R.string.g_a);
				authentication_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_btn_v_gray, 0, R.drawable.profile_arrow_right_tiny, 0);
			}
			else if(userInfo.authentication==1){//认证中
				authentication_btn.setText(R.string.g_aing);
				authentication_btn.setTextColor(getResources().getColor(R.color.app_white50));
				authentication_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_btn_v_gray, 0, 0, 0);

			}
			else if(userInfo.authentication==2){//认证完成
				authentication_btn.setText("");
				authentication_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_btn_v, 0, 0, 0);
			}
			// A remark that is empty or the literal text "null" is treated as no name, and the
			// placeholder string is shown.
			if(!TextUtils.isEmpty(userInfo.remark)&&!"null".equals(userInfo.remark))
				user_name.setText(userInfo.remark);
			else
				user_name.setText(R.string.name_empty);
			if(!TextUtils.isEmpty(userInfo.school))
				user_school.setText(userInfo.school+"");
			else
				user_school.setText(getString(R.string.school_empty));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Read once per click; every gated case checks its uid, and an empty uid opens
		// LoginActivity with a "not logged in" toast instead of the target screen.
		UserInfo myUserInfo=application.getMe();
		switch (v.getId()) {
		// Both the settings button and the settings row fall through to the same screen, with no
		// login check.
		case R.id.setting:
		case R.id.setting_list:
			Intent intent=new Intent(getActivity().getApplicationContext(),SystemSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.commentary_list:
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				intent=new Intent(getActivity().getApplicationContext(),CommentaryListActivity.class);
				startActivity(intent);
			}
			else {
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.home_detail:
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				intent=new Intent(getActivity().getApplicationContext(),MySocialProfileActivity.class);
				startActivity(intent);
			}
			else{
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login_btn:
			intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
			startActivity(intent);
			Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			break;
		case R.id.authentication_btn:
			
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				intent=new Intent(getActivity().getApplicationContext(),WebViewPageActivity.class);
				intent.putExtra("title", "认证特权");
				intent.putExtra("hintShare", true);
				// Only the base address goes through HttpRequest.local; the status number and
				// sysType are appended afterwards, so authentication 1 yields local(...) followed
				// by "1&sysType=0".
				intent.putExtra("url", HttpRequest.local("http://phone.parttime.example/approvemark.html?approvestatus=")+application.getMe().authentication+"&sysType=0");
				startActivity(intent);
				
			}
			else{
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}
			break;	
		case R.id.myapplay_btn:
			//我的兼职
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				intent=new Intent(getActivity().getApplicationContext(),MyPartTimeJobActivity.class);
				// Counts are passed along only when a notice has already arrived; otherwise the
				// target screen gets no extra.
				if(noticeTipInfo!=null){
					intent.putExtra("noticeTipInfo", noticeTipInfo);
				}
				startActivity(intent);
			}
			else {
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.myjob_btn:
			//完成的兼职
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				intent=new Intent(getActivity().getApplicationContext(),MyFinishJobActivity.class);
				if(noticeTipInfo!=null){
					intent.putExtra("noticeTipInfo", noticeTipInfo);
				}
				startActivity(intent);						
			}
			else {
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.nocommentary_btn:
			//完成的兼职
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				intent=new Intent(getActivity().getApplicationContext(),MyFinishJobActivity.class);
				// Opens the same screen as myjob_btn, but the extra type 1 tells it apart from
				// that entry.
				intent.putExtra("type", 1);
				if(noticeTipInfo!=null){
					intent.putExtra("noticeTipInfo", noticeTipInfo);
				}
				startActivity(intent);						
			}
			else {
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.alreadyfinish_btn:
			//已完成订单
			intent=new Intent(getActivity().getApplicationContext(),MyFinishOrderActivity.class);
			startActivity(intent);
			
			break;
		case R.id.wage_list:
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				intent=new Intent(getActivity().getApplicationContext(),MyWalletActivity.class);
				if(noticeTipInfo!=null){
					intent.putExtra("noticeTipInfo", noticeTipInfo);
				}
				startActivity(intent);
			}
			else{
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.present_list:
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				intent=new Intent(getActivity().getApplicationContext(),MyPresentActivity.class);
				startActivity(intent);
			}
			else {
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.job_collection:
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				intent=new Intent(getActivity().getApplicationContext(),MyLikeAndCollectionActivity.class);
				startActivity(intent);
			}
			else{
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.experience_list:
			//我的体验申请记录
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				intent=new Intent(getActivity().getApplicationContext(),MyExperienceActivity.class);
				startActivity(intent);
			}
			else {
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}
			break;
		// Has no break, so after starting a screen it falls into default, which only breaks.
		case R.id.redpacket_collection:
			if(!TextUtils.isEmpty(myUserInfo.uid)){
				startActivity(new Intent(getActivity(),ShareGetAwardActivity.class));
				
			}
			else{
				intent= new Intent(getActivity().getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity().getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}
		
	}
	
	/**
	 * 设置头像
	 * @param userInfo
	 */
	private void getBitMap(UserInfo userInfo) {
		if(userInfo!=null){
			// Loading, empty-URI and failed loads all show the default avatar; images are cached
			// on disk but not in memory, decoded as RGB_565 and drawn with a rounded radius of
			// 100.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.com_avatar_default) // resource or drawable 正在加载中 获取数据中
					.showImageForEmptyUri(R.drawable.com_avatar_default) // resource or drawable URL地址为空 
					.showImageOnFail(R.drawable.com_avatar_default) // resource or drawable 出错
					.cacheInMemory(false).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(100))
					.build();
			// The thumbnail URL is PIC_DOWNLOAD_PATH_Thum followed by headIconUrl2 and the suffix
			// "_thum".
			ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH_Thum+userInfo.headIconUrl2+"_thum", my_head, options, null, null);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreateView registered.
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Handles every action registered in onCreateView; the action checks are independent ifs, and
	 * each intent carries one action, so only one branch runs.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, 	Intent intent) {
			// Sent both from elsewhere and by the what-2 handler branch after saving new user
			// data.
			if("com.prinovik.action.usermsgrefash".equals(intent.getAction())){
				if(!TextUtils.isEmpty(application.getMe().uid)){
					log_before.setVisibility(View.INVISIBLE);
					log_after.setVisibility(View.VISIBLE);
					updateUserMessage();
					// Only the notice request is repeated here. Calling getApproveAndNotice
					// instead would make each successful approval reply broadcast this action
					// again and send another approval request.
					sendGetNoticeRequest();
				}
				//退出登陆
				else{
					// On logout only the avatar and panels change; the badge counts and
					// noticeTipInfo keep their last values.
					my_head.setImageResource(R.drawable.com_avatar_default_large);
					log_before.setVisibility(View.VISIBLE);
					log_after.setVisibility(View.INVISIBLE);
				}
			}
			if("com.prinovik.action.GetServerMessage".equals(intent.getAction())){
				LogX.e("HomePageFragment==>", "get_service");
				// The field is replaced even when the extra is missing, which resets it to null.
				noticeTipInfo=(NoticeTipInfo)intent.getSerializableExtra("NoticeTipInfo");
				if(noticeTipInfo!=null){

					int NoPaymentNotice=0;
					try{
						// An unparsable NoPaymentNotice leaves the count at 0, which also hides
						// its badge below.
						NoPaymentNotice=Integer.valueOf(noticeTipInfo.NoPaymentNotice);
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						// The badge shows EmploymentNotice plus refuse_count, so "2" and "1" give
						// "3"; if either fails to parse, the text becomes "0".
						trace_job_count.setText(String.valueOf(Integer.valueOf(noticeTipInfo.EmploymentNotice)+Integer.valueOf(noticeTipInfo.refuse_count)));
					}catch(Exception e){
						trace_job_count.setText("0");
					}
					my_job_count.setText(Integer.toString(NoPaymentNotice));
					nocommentary_count.setText(noticeTipInfo.EvaluationNotice);
					// Visibility is decided on the trimmed strings, separately from the parse
					// above, so the badge hides only when both are exactly "0".
					if("0".equals(noticeTipInfo.EmploymentNotice.trim())
							&&"0".equals(noticeTipInfo.refuse_count.trim())){
						trace_job_count.setVisibility(View.GONE);
					}
					else{
						trace_job_count.setVisibility(View.VISIBLE);
					}
					if(NoPaymentNotice==0){
						my_job_count.setVisibility(View.GONE);
					}
					else{
						my_job_count.setVisibility(View.VISIBLE);
					}
					if("0".equals(noticeTipInfo.EvaluationNotice.trim())){
						nocommentary_count.setVisibility(View.GONE);
					}
					else{
						nocommentary_count.setVisibility(View.VISIBLE);
					}
					if("0".equals(noticeTipInfo.salaryLines.trim())){
						wallet_notice.setVisibility(View.GONE);
					}
					else{
						wallet_notice.setVisibility(View.VISIBLE);
					}		

				}
			}
			// Re-runs both server requests; their replies redraw the panel through requestHandler.
			if("com.prinovik.action.Notice".equals(intent.getAction())){
				getApproveAndNotice();
			}			
			// Hides all four badges but keeps noticeTipInfo, so later clicks still forward the
			// last counts.
			if("com.prinovik.action.HintNoticeTip".equals(intent.getAction())){
				trace_job_count.setVisibility(View.GONE);
				my_job_count.setVisibility(View.GONE);
				nocommentary_count.setVisibility(View.GONE);
				wallet_notice.setVisibility(View.GONE);
			}
			if("com.MySocialProfileActivity.refashfreeday".equals(intent.getAction())){
				if(SharedPrefUtil.getFreeTimeFlag(getActivity().getApplicationContext())){
					tip_notice.setVisibility(View.GONE);
				}else{
					tip_notice.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	//消息
	private void sendGetNoticeRequest(){
		// Replaces the stored request each time; the what-3 handler reads whichever object was
		// stored last.
		getNoticeRequest=new GetNoticeRequest(application.getMe().uid);
		RequestManager.sendRequest(getActivity().getApplicationContext(), getNoticeRequest, requestHandler.obtainMessage(3));
	}

	/**
	 * 获取认证状态和消息通知
	 */
	public void getApproveAndNotice(){
		// The approval request is sent whether or not a uid is set; only the notice request
		// depends on the login check below.
		getApproveStatusRequest=new GetApproveStatusRequest(application.getMe().uid);
		RequestManager.sendRequest(getActivity().getApplicationContext(), getApproveStatusRequest,requestHandler.obtainMessage(2));
		if(!TextUtils.isEmpty(application.getMe().uid)){
     		sendGetNoticeRequest();
     	}	
	}
	
	private Handler requestHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Every reply carries its HTTP status in the "httpCode" bundle entry; 500 and 80002
			// show server-error and network-error toasts respectively.
			int code=msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if(code==200){
				}
				else if(code==500){
					Toast.makeText(getActivity().getApplicationContext(), R.string.server_error,  Toast.LENGTH_SHORT).show();
				}
				else if(code==80002){
					Toast.makeText(getActivity().getApplicationContext(), R.string.network_error,  Toast.LENGTH_SHORT).show();;
				}
				break;	
			case 2:
				// The spinner stops on any approval reply, whatever its status code.
				smloading.setVisibility(View.GONE);
				smloading.clearAnimation();
				//获取到用户身份认证
				if(code==200){
					int resultCode=getApproveStatusRequest.getResultCode();
					// resultCode 0 means the server accepted the request; other codes, and non-200
					// replies, leave the stored user unchanged with no message.
					if(resultCode==0){
						UserInfo mUserInfo=application.getMe();
						mUserInfo.authentication=getApproveStatusRequest.getApproveStatus();
						mUserInfo.remark=getApproveStatusRequest.getReallyName();
						mUserInfo.school=getApproveStatusRequest.getSchoolName();
						// Saves the updated user before broadcasting, so screens that respond to
						// the refresh read the new values.
						SharedPrefUtil.setUserInfo(application, mUserInfo);
						// Goes to this fragment's own receiver as well, which redraws the panel
						// and sends a new notice request.
						application.sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
					}
				}
				break;
			case 3://获取消息通知
				if(code==200){
					int resultCode=getNoticeRequest.getResultCode();
					if(resultCode==0){
						// Uses the same parsing and visibility rules as the receiver's
						// GetServerMessage branch; a change to one should be made in both.
						noticeTipInfo=getNoticeRequest.getNotice();
						if(noticeTipInfo!=null){					
							int NoPaymentNotice=0;
							try{
								NoPaymentNotice=Integer.valueOf(noticeTipInfo.NoPaymentNotice);
							}catch(Exception e){
								e.printStackTrace();
							}
							try{
								trace_job_count.setText(String.valueOf(Integer.valueOf(noticeTipInfo.EmploymentNotice)+Integer.valueOf(noticeTipInfo.refuse_count)));
							}catch(Exception e){
								trace_job_count.setText("0");
							}
							my_job_count.setText(Integer.toString(NoPaymentNotice));
							nocommentary_count.setText(noticeTipInfo.EvaluationNotice);
							if("0".equals(noticeTipInfo.EmploymentNotice.trim())
									&&"0".equals(noticeTipInfo.refuse_count.trim())){
								trace_job_count.setVisibility(View.GONE);
							}
							else{
								trace_job_count.setVisibility(View.VISIBLE);
							}
							if(NoPaymentNotice==0){
								my_job_count.setVisibility(View.GONE);
							}
							else{
								my_job_count.setVisibility(View.VISIBLE);
							}
							if("0".equals(noticeTipInfo.EvaluationNotice.trim())){
								nocommentary_count.setVisibility(View.GONE);
							}
							else{
								nocommentary_count.setVisibility(View.VISIBLE);
							}
							if("0".equals(noticeTipInfo.salaryLines.trim())){
								wallet_notice.setVisibility(View.GONE);
							}
							else{
								wallet_notice.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				else if(code==500){
					// Uses the application context for the toast, unlike the what-1 branch, which
					// goes through getActivity().
					Toast.makeText(application, R.string.server_error,  Toast.LENGTH_SHORT).show();
				}
				else if(code==80002){
					Toast.makeText(application,  R.string.network_error,Toast.LENGTH_SHORT).show();;
				}
				break;
			default:
				break;
			}
		}
		
	};

}
