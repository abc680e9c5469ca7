/*
 * Hosts the app's four bottom tabs as fragments in one container and sends the user on to other
 * screens. onCreate builds the views, registers a broadcast receiver, asks for recent chat entries
 * and may upload a log file; selectFragment then shows one tab by hiding every fragment already
 * created and adding or showing the chosen one. Two handlers take server replies: requestHandler
 * turns notice counts and topic timestamps into tip markers, and mHandler stores chat entries in
 * IMDB and refreshes the unread state. hasNewMsgTips and hasTopicNotice are set by the receiver
 * and the handlers and drawn only through showMessageTip. Navigation arrives as go_type/go_url on
 * the application object, consumed in onResume and onNewIntent, or as a skipURI extra handled by
 * skipActivityPage.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.talkZoon.FriendSocialProfileActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.MySocialProfileActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.TalkZoonMainFragment;
import com.prinovik.android.lycheepark.activity.talkZoon.TopicDetailActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.DynamicButtonInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetTopicMaxTime;
import com.prinovik.android.lycheepark.base64.BASE64Decoder;
import com.prinovik.android.lycheepark.dataBase.MaxTopicTimeDataBase;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.entity.NoticeTipInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetMicroTipsRequest;
import com.prinovik.android.lycheepark.http.request.GetNoticeRequest;
import com.prinovik.android.lycheepark.http.request.GetResourceUrlREquest;
import com.prinovik.android.lycheepark.http_v2.HttpRequestManager;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.FileHelper;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.PictureCallBack;
import com.prinovik.android.lycheepark.util.PictureTransfer;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.db.IMDB;
import com.renrilio.android.im.domain.ChatMsg;
import com.renrilio.android.im.domain.ChatRecent;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import system.util.NetUtils;

/**
 * Implements View.OnClickListener so the four tab views share the one onClick below.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener{
	 
	 /**
	  * Marker for new chat or topic activity; hidden in initView and afterwards toggled only by
	  * showMessageTip.
	  */
	 private TextView find_notice;
	 /**
	  * Marker for job notices; shown when any of the five has*Notice flags is true, hidden again
	  * by the HintNoticeTip broadcast.
	  */
	 private TextView tip_TextView;
	 private FragmentManager fragmentManager;
	 
	 private TextView main_function;//主功能
	 private TextView credit_job;//信用求职
	 private TextView other_job;//其他
	 private TextView setting;//设置
	 
	 /**
	  * The four tab fragments are created lazily on first selection and kept, so later selections
	  * only show them again.
	  */
	 private HomePageFragment homePageFragment;//我的界面
	 private CreditJobFragment creditJobFragment;//信用求职
	 private TalkZoonMainFragment talkZoonMainFragment;//吐槽
	 private MyMainFunctionFragment myMainFunctionFragment;//首页
	 
	 private MyReceiver receiver;
	 private  MyApplication application;
	 private GetResourceUrlREquest getResourceUrlREquest;
	 private GetNoticeRequest getNoticeRequest;
	 /**
	  * Time in milliseconds of the previous back press; starts at 0, so the first press always
	  * shows the quit toast.
	  */
	 private long lastBackPressed;
	 /**
	  * Latest notice result from the server, null until the first successful reply; passed as an
	  * extra to the screens opened by messageSkip and skipActivityPage.
	  */
	 private NoticeTipInfo noticeTipInfo=null;
	 /**
	  * Each of these five flags is derived from one field of noticeTipInfo in requestHandler case
	  * 0.
	  */
	 private boolean hasEmploymentNotice=false;
	 private boolean hasNoPaymentNotice=false;
	 private boolean hasEvaluationNotice=false;
	 private boolean hasRefuseNotice=false;
	 private boolean hasSalaryNotice=false;
	 
	 /**
	  * True while a topic max-time request is outstanding; set in sendGetTopicMaxTime and cleared
	  * in requestHandler case 1, so onResume and tab 2 do not send a second one meanwhile.
	  */
	 private boolean sendMaxTime = false;
	 private boolean hasTopicNotice = false;//是否有话题新帖通知
	 private boolean hasNewMsgTips = false;//是否有新的消息提醒
	 private GetTopicMaxTime getTopicMaxTime;
	 private GetMicroTipsRequest mGetMicroTipsRequest;
	 /**
	  * Receives replies sent through RequestManager; msg.what names the request (0 notices, 1
	  * topic max times) and the data bundle carries the HTTP status under "httpCode".
	  */
	 private Handler requestHandler = new Handler() {
		 
			@Override
			public void handleMessage(Message msg) {
				// getInt yields 0 when the bundle has no "httpCode", which falls through every
				// status branch below.
				int httpCode=msg.getData().getInt("httpCode");
				switch (msg.what) {
				case 0:
					if (httpCode==200) {
						
						// Reads from the field getNoticeRequest, i.e. the request most recently
						// sent by sendGetNoticeRequest.
						int	code=	getNoticeRequest.getResultCode();
						if (code==0) {
						    noticeTipInfo=	getNoticeRequest.getNotice();
						    if (noticeTipInfo!=null) {
						    	// job_count stays 0 when NoPaymentNotice does not parse as an
						    	// integer; the exception is caught and printed, so e.g. "abc"
						    	// leaves the no-payment flag false.
						    	int job_count = 0;
						  	    try{
						  	    	 job_count = Integer.valueOf(noticeTipInfo.NoPaymentNotice);
						      	  }catch(Exception e){
						      		e.printStackTrace();
						      	  }
						      	// The other four counts are compared as trimmed text against "0":
						      	// any other text sets its flag, so "00" sets hasEmploymentNotice
						      	// while "00" in NoPaymentNotice parses to 0 and leaves that flag
						      	// false.
						      	if("0".equals(noticeTipInfo.EmploymentNotice.trim())){
						      		hasEmploymentNotice=false;
							  	}else{
							  		hasEmploymentNotice=true;
							  	}
							  	if(job_count==0){
							  		hasNoPaymentNotice=false;
							  	}else{
							  		hasNoPaymentNotice=true;
							  	}
							  	if("0".equals(noticeTipInfo.EvaluationNotice.trim())){
							  		hasEvaluationNotice=false;
							  	}else{
							  		hasEvaluationNotice=true;
							  	}
							  	if("0".equals(noticeTipInfo.refuse_count.trim())){
							  		hasRefuseNotice=false;
							  	}else{
							  		hasRefuseNotice=true;
							  	}
							  	if("0".equals(noticeTipInfo.salaryLines.trim())){
									hasSalaryNotice=false;
									}else{
									hasSalaryNotice=true;
									}
							  	  // The job notice marker is hidden only when all five flags are
							  	  // false; one non-zero count is enough to show it.
							  	  if (!hasEmploymentNotice&&!hasNoPaymentNotice&&!hasEvaluationNotice&&!hasRefuseNotice&&!hasSalaryNotice) {
							  		  tip_TextView.setVisibility(View.GONE);//消息提示
									}else {
										tip_TextView.setVisibility(View.VISIBLE);//消息提示
									}
						     }
						}
					}
					break;
				// Topic max-time reply: a map from key to the latest time string the server
				// reports for that key.
				case 1:
					if (httpCode==200) {
						int code=getTopicMaxTime.getResultCode();
						if (code==0) {
                         Map<String,String> dataMap=getTopicMaxTime.getMaxBarTimeInfos();
                         if (dataMap!=null&&dataMap.size()>0) {
                        	 // When the talk fragment is not attached, the comparison against
                        	 // stored times is done here; otherwise the fragment does it itself.
                        	 if (talkZoonMainFragment == null || !talkZoonMainFragment.isAdded()) {
                        		 Iterator iter = dataMap.entrySet().iterator();
                        		 // Reset before the loop so a true left from an earlier reply does
                        		 // not survive when nothing differs now.
                        		 hasTopicNotice = false;
                        		 while (iter.hasNext()) {
                        			 Map.Entry entry = (Map.Entry) iter.next();
                        			 String key = (String) entry.getKey();
                        			 String val = (String) entry.getValue();
                        			 // Any key whose server time differs from the time stored in
                        			 // MaxTopicTimeDataBase marks a topic notice; a stored
                        			 // datetime of null also counts as different.
                        			 String oldTime = MaxTopicTimeDataBase.getMaxBarTimeInfo(getApplicationContext(), key).datetime;
                        			 if(!val.equals(oldTime)){
                        				 hasTopicNotice = true;
                        			 }
                        		 }
                        		 showMessageTip();
 							} else {
 								// The attached fragment compares the map against its own state and
 								// returns whether anything is new.
 								hasTopicNotice = talkZoonMainFragment.setMaxBarTimeInfo(dataMap);
 								showMessageTip();
 							}
						}
						}
					} else if (httpCode == 500) {
						Toast.makeText(MainActivity.this.getApplicationContext(),
								R.string.server_error, Toast.LENGTH_SHORT).show();
					} else if (httpCode == 8002) {
						Toast.makeText(MainActivity.this.getApplicationContext(),
								R.string.network_error, Toast.LENGTH_SHORT)
								.show();
					}
			         // Cleared after every reply with what 1, whatever its status, so the next
			         // onResume or tab-2 selection may send again.
			         sendMaxTime = false;
					break;
				default:
					break;
				}
			}
		};
		/**
		 * Makes the receiver build the relogin dialog only for the first relogin broadcast this
		 * activity gets.
		 */
		private boolean firstRelogin = true;
	/**
	 * Order matters: the layout must be set before initView finds views, and fragmentManager must
	 * exist before initView, because initView ends with selectFragment(0).
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmain_layout);
		application = (MyApplication)getApplication();
	 application.addActivity(this);
		fragmentManager=getSupportFragmentManager();
		 initView();
		 getMicroTipsList();
	     skipActivityPage();
	     
	     // A log file in the download directory is uploaded only on Wi-Fi, outside debug mode and
	     // with a non-empty uid; otherwise it waits for a later launch.
	     final String	filePath=FileHelper.DOWNLOAD_DIR+ "/" + "log.txt";
	     final File file=new File(filePath);
	     if (file.exists()) {
	    	 // The file is deleted only when the reply JSON holds a resultCode that parses to 0;
	    	 // any parse failure is printed and the file is kept.
	    	 PictureCallBack	callBack=	new PictureCallBack() {
	    	    	 
	    	    	 @Override
	    	    	 public void onFileTransferSuccessed(String result) {
	    	    		 try{
	    	         		JSONObject job = new JSONObject(result);
	    	         		// getString also returns a numeric JSON value as text, so resultCode 0
	    	         		// and "0" both reach Integer.valueOf as "0".
	    	         		int resultCode = Integer.valueOf(job.getString("resultCode"));
	    	         		if (resultCode==0) {
								file.delete();
							}
	    	         		}catch(Exception e){
	    	         			e.printStackTrace();
	    	    	 
	    	    	 }
	    	    	 }
	    	    	 @Override
	    	    	 public void onFileTransferFailed(String ex) {
	    	    	 
	    	    	 }}; 
	    	  if (NetUtils.isWIFIConnected(getApplicationContext())&&!AppConfig.debugMode&&!TextUtils.isEmpty(application.getMe().uid)) {
	    		  PictureTransfer.upload(callBack, filePath,HttpRequest.PIC_UPLOAD_PATH, application.getMe().uid, "6");
				}
		}
	}
		/*微聊逻辑*/
		    private void getMicroTipsList() {
			        // A new request object replaces the field each call; mHandler reads results
			        // from that field, so it always sees the latest request.
			        mGetMicroTipsRequest = new GetMicroTipsRequest();
			        String userId = MyApplication.getInstance().getMe().uid;
				 	// No request is sent when uid is empty.
				 	if (!userId.equals("")) {
				 		mGetMicroTipsRequest.setUserId(userId);
				 		RequestManager.sendRequest(getApplicationContext(), mGetMicroTipsRequest,
									 mHandler.obtainMessage(1));
			        }
		    }	
		    /**
		     * Handles the chat-tips reply (what 1); entries are stored only when the result code
		     * is 0 and the list is non-empty.
		     */
		    private Handler mHandler = new Handler() {
		 		public void handleMessage(android.os.Message msg) {
		 			super.handleMessage(msg);
		 			switch (msg.what) {
		 			case 1:
		 				switch (mGetMicroTipsRequest.getResultCode()) {
		 				case 0:
		 					List<ChatRecent> RecentList = mGetMicroTipsRequest.getRecentList();
		 					if (RecentList!=null&&RecentList.size()>0) {
		 						// The recent-conversation rows are saved in bulk first, then one
		 						// ChatMsg per entry holding that entry's last message.
		 						IMDB.create(getApplicationContext()).saveMultiRecents(RecentList);
		 						ChatRecent chatRecent = null;
		 						for(int i =0; i < RecentList.size() ; i++){
		 							chatRecent = RecentList.get(i);
		 						int type = chatRecent.getMsgtype();
		 						String from = chatRecent.getUid();
		 						String to = MyApplication.getInstance().getMe().uid;
		 						String date = chatRecent.getCreateDate();
		 						String content = chatRecent.getLastmessage();
		 						String avatar = chatRecent.getAvatar();
		 						String nickname = chatRecent.getNick();
		 						long msgtime = chatRecent.getMsgtime();
		 						int unreadCount = chatRecent.getIsreaded();   
		 						// The message key joins sender and current user with an
		 						// underscore, e.g. sender 42 and own uid 7 give "42_7".
		 						ChatMsg chatMessage = new ChatMsg(from+"_"+to, type, from, to, date, content, avatar, msgtime, nickname);
		 						IMDB.create(getApplicationContext()).saveMessage(chatMessage);
		 					}
		 						// Runs once after all entries are saved, so the unread count and
		 						// marker reflect the new rows.
		 						updateMsgStatus();
		 					}
		 					break;
		 				default:
		 					break;
		 				}
		 				break;
		 			default:
		 				break;
		 			}
		 		}
		    };
	
	
	private void initView() {
		// 绑定布局中的组件
		find_notice=(TextView) findViewById(R.id.find_notice);
		// Hidden at start; showMessageTip decides its visibility once flags are known.
		find_notice.setVisibility(View.GONE);
		tip_TextView=(TextView) findViewById(R.id.tip_img);
		main_function=(TextView) findViewById(R.id.main_function);
		credit_job=(TextView) findViewById(R.id.credit_job);
		other_job=(TextView) findViewById(R.id.other_job);
		setting=(TextView) findViewById(R.id.setting);
		main_function.setOnClickListener(this);
		credit_job.setOnClickListener(this);
		other_job.setOnClickListener(this);
		setting.setOnClickListener(this);
		
		 // Actions handled by MyReceiver; each is tested separately in onReceive, so one intent
		 // may trigger several branches.
		 IntentFilter mFilter=new IntentFilter();
		 mFilter.addAction("com.prinovik.action.relogin");
		 mFilter.addAction("com.prinovik.action.micro.tips");
		 mFilter.addAction("com.prinovik.action.no.micro.tips");
		 mFilter.addAction("broadcast_new_message");
		 mFilter.addAction("com.prinovik.action.GET_SERVICEDATA");
		 mFilter.addAction("com.action.webview.gohome");
		 mFilter.addAction("com.prinovik.action.HintNoticeTip");
		 receiver=new MyReceiver();
		// On Android 13 and later the receiver is registered as not exported; on older versions
		// senders must hold the package's ".permission.INTERNAL" permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, mFilter, getPackageName() + ".permission.INTERNAL", null);
		}
		// 第一次启动时选中第0个tab
		selectFragment(0); 

		
	}
	
    /*
     * 发消息给服务端，取通知提示
     */
	private void sendGetNoticeRequest(String uid){
		// Replaces the field read by requestHandler case 0, so the reply is read from this newest
		// request.
		getNoticeRequest =new GetNoticeRequest(uid); 
		RequestManager.sendRequest(getApplicationContext(), getNoticeRequest, requestHandler.obtainMessage(0));
		
	}
    private int selectedTab=0;
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页 1表示信用求职,2表示吐槽，3表示我的界面
	 */
	private void selectFragment(int index) {
		// Every created fragment is hidden first and the tab bar restyled, then the chosen
		// fragment is added on first use or shown again.
		selectedTab=index;
		// 重置所有选项
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		hintFragment(transaction);
		refashView(index);
		switch (index) {
		case 0:
			if (myMainFunctionFragment == null) {
				myMainFunctionFragment=new MyMainFunctionFragment();
				transaction.add(R.id.fragment_content, myMainFunctionFragment);
			} else {
			
				transaction.show(myMainFunctionFragment);
				// Showing a hidden fragment does not run its lifecycle onResume, so the fragment's
				// own resume() is called to refresh it.
				myMainFunctionFragment.resume();
			}
			
			// AppConfig.firstshow is cleared on the first visit to tab 0, so the first-dialog
			// check runs at most once while that flag stays false, and only for a logged-in user
			// with authentication 0.
			if (AppConfig.firstshow) {
				AppConfig.firstshow=false;
				if(!TextUtils.isEmpty(application.getMe().uid)){
					if (application.getMe().authentication==0) {
						SharedPrefUtil.getFirstDialog(getApplicationContext(),application.getMe().uid);
					}
				}
			}
			break;
		case 1:
			if (creditJobFragment==null) {
				creditJobFragment=new CreditJobFragment();
				transaction.add(R.id.fragment_content, creditJobFragment);
			} else {
				transaction.show(creditJobFragment);
			}

			break;
		case 2:
		    // Opening the talk tab asks for topic max times unless a request is already in flight.
		    if (!sendMaxTime) {
		    sendGetTopicMaxTime();
			}
			if (talkZoonMainFragment == null) {
				talkZoonMainFragment = new TalkZoonMainFragment();
				transaction.add(R.id.fragment_content, talkZoonMainFragment);
			} else {
				transaction.show(talkZoonMainFragment);
			}
			break;
		case 3:  
			if (homePageFragment==null) {
				homePageFragment=new HomePageFragment();
				transaction.add(R.id.fragment_content, homePageFragment);
			} else {
				transaction.show(homePageFragment);
				// Re-showing the home page tab refreshes its approval and notice data; on first
				// creation the fragment loads on its own.
				homePageFragment.getApproveAndNotice();
			}
			
			break;
		default:
			  
			break;
		}	  
		try{			
		// commitAllowingStateLoss lets a switch triggered after state is saved, e.g. from the
		// receiver, go through instead of throwing; other exceptions are caught and printed.
		transaction.commitAllowingStateLoss();
		}catch(Exception e){
          e.printStackTrace();
      }
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hintFragment(FragmentTransaction transaction) {
		// Only fragments that have been created are hidden; null ones were never added to the
		// container.
		if (myMainFunctionFragment != null) {
			transaction.hide(myMainFunctionFragment);
		}
		if (creditJobFragment != null) {
			transaction.hide(creditJobFragment);
		}
		if (talkZoonMainFragment != null) {
			transaction.hide(talkZoonMainFragment);
		}
		if(homePageFragment!=null)
			transaction.hide(homePageFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			selectFragment(3);
			break;
		case R.id.main_function:
			selectFragment(0);
			break;
		case R.id.credit_job:  	
			// The credit job tab needs a city: with none set the province selector opens, a toast
			// explains why, and the current tab stays selected.
			if (AppConfig.addresscity==null || TextUtils.isEmpty(AppConfig.addresscity)){
				Intent intent=new Intent(getApplicationContext(), ProvienceSelectorActivity.class);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), R.string.location_bad, Toast.LENGTH_SHORT).show();
			}else {
				selectFragment(1);
			}
			break;
		case R.id.other_job:
			 selectFragment(2);
			break;
		default:
			break;
		}
	}
	 
	/**
	 * The tab at index gets its selected drawable and title color, the other three their normal
	 * drawable and table text color; an unknown index leaves all unchanged.
	 */
	private void refashView(int index){
		switch (index) {
		case 0:
			//首页获取焦点
			main_function.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_home_selected_selector, 0, 0);
			main_function.setTextColor(getResources().getColor(R.color.app_title_bg_color));
			
			credit_job.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_job_normal_selector, 0, 0);
			credit_job.setTextColor(getResources().getColor(R.color.table_textcolor));
			
			other_job.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_parttime_normal_selector, 0, 0);
			other_job.setTextColor(getResources().getColor(R.color.table_textcolor));
			setting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_profile_normal_selector, 0, 0);
			setting.setTextColor(getResources().getColor(R.color.table_textcolor));
			break;
		case 1:
			main_function.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_home_normal_selector, 0, 0);
			main_function.setTextColor(getResources().getColor(R.color.table_textcolor));
			//信用求职
			credit_job.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_job_selected_selector, 0, 0);
			credit_job.setTextColor(getResources().getColor(R.color.app_title_bg_color));
			
			other_job.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_parttime_normal_selector, 0, 0);
			other_job.setTextColor(getResources().getColor(R.color.table_textcolor));
			setting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_profile_normal_selector, 0, 0);
			setting.setTextColor(getResources().getColor(R.color.table_textcolor));
			break;
		case 2:
			main_function.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_home_normal_selector, 0, 0);
			main_function.setTextColor(getResources().getColor(R.color.table_textcolor));
			credit_job.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_job_normal_selector, 0, 0);
			credit_job.setTextColor(getResources().getColor(R.color.table_textcolor));
			other_job.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_parttime_selected_selector, 0, 0);
			other_job.setTextColor(getResources().getColor(R.color.app_title_bg_color));
			setting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_profile_normal_selector, 0, 0);
			setting.setTextColor(getResources().getColor(R.color.table_textcolor));
			break;
		case 3:
			main_function.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_home_normal_selector, 0, 0);
			main_function.setTextColor(getResources().getColor(R.color.table_textcolor));
			credit_job.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_job_normal_selector, 0, 0);
			credit_job.setTextColor(getResources().getColor(R.color.table_textcolor));
			other_job.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_parttime_normal_selector, 0, 0);
			other_job.setTextColor(getResources().getColor(R.color.table_textcolor));
			setting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_profile_selected_selector, 0, 0);
			setting.setTextColor(getResources().getColor(R.color.app_title_bg_color));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		
		// Notices are refreshed on every resume for a logged-in user.
		if (!TextUtils.isEmpty(application.getMe().uid)) {
			sendGetNoticeRequest(application.getMe().uid);	
		}
			
		// go_type and go_url are read and reset to -1 and "" at once, so each navigation request
		// set by the receiver is acted on a single time.
		int goType=application.go_type;
		application.go_type = -1;
		String goUrl =  application.go_url;
		application.go_url = "";
		// Overwrites any goType extra on the current intent with -1.
		getIntent().putExtra("goType", -1);
		if (goType!=-1) {
		getResourceUrlREquest = new GetResourceUrlREquest(getApplicationContext());
		// The reply arrives with what -1, which requestHandler's switch passes to its default
		// branch.
		RequestManager.sendRequest(getApplicationContext(), getResourceUrlREquest, requestHandler.obtainMessage(-1));
		}
		
		messageSkip(goType, goUrl);
		LogX.e("onResume", "onResume=>" + goType);
	   if (!sendMaxTime) {
		  sendGetTopicMaxTime();
		}
	   // Recounts unread chat messages on every resume so the marker matches IMDB.
	   updateMsgStatus();
		    
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes skipActivityPage and later getIntent calls see this new intent instead
		// of the one that first started the activity.
		setIntent(intent);
		LogX.e("onNewIntent", "onNewIntent");
		
		int goType=application.go_type;
		application.go_type = -1;
		String goUrl =  application.go_url;
		application.go_url = "";
		messageSkip(goType, goUrl);
		
		skipActivityPage();
	}
	
    /**
     *是否有新通知 
     */
	   public void updateMsgStatus() {
		   // A positive unread count also broadcasts broadcast_notify_sub_pages so other pages can
		   // refresh their markers.
		   int count = IMDB.create(getApplicationContext()).getUnreadCount();
			if (count > 0) {
				sendBroadcast(new Intent("broadcast_notify_sub_pages"));
				updateTagStatus(true);
			}else{
				updateTagStatus(false);
			}
			
		}
	   /**
	    * Both branches store the flag and redraw the marker; only the stored value differs.
	    */
	   private void updateTagStatus(final boolean status) {
		   if (status) {
				hasNewMsgTips = true;;
				showMessageTip();
			} else {
				hasNewMsgTips = false;;
				showMessageTip();
			}
		}
	   
	   
	/**
	 * goType 2 and 9 open the part-time job screen on tabs 1 and 2, 3 opens the notice list, 8
	 * opens a web page; -1 and all other values do nothing, and each case requires a logged-in
	 * user.
	 */
	private void messageSkip(int goType, String goUrl) {
		LogX.e("messageSkip=>", goType+"="+goUrl);
		switch (goType) {
		case 2://切换到支付页
			if (!TextUtils.isEmpty(application.getMe().uid)) {
				Intent intent = new Intent(getApplicationContext(),
						MyPartTimeJobActivity.class);
				intent.putExtra("type", 1);
				if(noticeTipInfo!=null){
					intent.putExtra("noticeTipInfo", noticeTipInfo);
				}
				
				startActivity(intent);
			}
			break;
		case 9://切换到已核实页
			if (!TextUtils.isEmpty(application.getMe().uid)) {
				Intent intent = new Intent(getApplicationContext(),
						MyPartTimeJobActivity.class);
				intent.putExtra("type", 2);
				if(noticeTipInfo!=null){
					intent.putExtra("noticeTipInfo", noticeTipInfo);
				}
				startActivity(intent);
			}
			break;
		case 3://跳转到通知列表
			if (!TextUtils.isEmpty(application.getMe().uid)) {
				Intent intent = new Intent(getApplicationContext(),
						NoticeListActivity.class);
				
				
				startActivity(intent);
			}
			break;
		
		case 8://跳转到webview页面
			if (!TextUtils.isEmpty(application.getMe().uid)) {
				 // Case 8 also needs a non-empty goUrl; the page then gets the user's type, phone,
				 // id, platform, app version and city appended after a "?".
				 if (goUrl!=null&&!TextUtils.isEmpty(goUrl)) {
					 Intent intent = new Intent(getApplicationContext(),WebViewPageActivity.class);
						intent.putExtra("url",goUrl+ "?userType=0&phoneNumber="
								+ application.getMe().phone
								+ "&userId="
								+ application.getMe().uid
								+ "&platform=android&version=" + AppConfig.version
								+ "&city=" + AppConfig.city);
						startActivity(intent);
				} 
			}
			
			break;
		
		default:
			break;
		}
	}
	

	/**
	 * Back presses more than 1500 ms apart only show the quit toast; a second press within 1500 ms
	 * finishes, e.g. presses at 10,000 and 11,200 ms differ by 1,200 and close the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long currentBackPressed = System.currentTimeMillis();
			if (currentBackPressed - lastBackPressed > 1500) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.quit), 1000).show();
			} else {
				finish();
			}
			// Updated on every back press, so a slow third press shows the toast again rather than
			// finishing.
			lastBackPressed = currentBackPressed;
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * Reacts to the actions registered in initView; runs on the main thread, so it may touch views
	 * directly.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if ("com.prinovik.action.relogin".equals(intent.getAction())) {

				if (firstRelogin) {
					logOut();
				}
				firstRelogin = false;
			}
			 // getAction is non-null here because only intents matching the filter's actions are
			 // delivered.
			 if (intent.getAction().equals("com.prinovik.action.micro.tips")) {
				 hasNewMsgTips = true;//有离线消息
			} else if(intent.getAction().equals("com.prinovik.action.no.micro.tips")) {
				hasNewMsgTips = false;
			}else if(intent.getAction().equals("broadcast_new_message")){
				getMicroTipsList();//取微聊消息
			}
			 // Runs for every received action, so the marker is redrawn even when no flag changed.
			 showMessageTip();
			
			 // Stores navigation targets on the application object for the next onResume or
			 // onNewIntent; go_url is replaced only when a url extra is present.
			 if ("com.prinovik.action.GET_SERVICEDATA".equals(intent.getAction())) {
				 int gotp=intent.getIntExtra("goType", -1);
				 String gourl=intent.getStringExtra("url");
				 application.go_type = gotp;	 
				 if (gourl!=null) {
					 application.go_url = gourl;
				}
					LogX.e("MainActivity==MyReceiver>", gotp+"--"+gourl);
			}
			 if ("com.action.webview.gohome".equals(intent.getAction())) {
				// Switches to tab 3.
				selectFragment(3);
				
			}
			 if ("com.prinovik.action.HintNoticeTip".equals(intent.getAction())) {
				tip_TextView.setVisibility(View.GONE);
				
			}
		}

	}
	
	   @Override
	   protected void onDestroy() {
		   // Unregisters the receiver registered in initView and shuts down HttpRequestManager.
		   unregisterReceiver(receiver);
		   HttpRequestManager.shutDown();
		   super.onDestroy();
	   }
	   /**
	    * find_notice is visible when there are new chat messages or new topic posts, hidden
	    * otherwise.
	    */
	   private void showMessageTip() { 
		   if((hasNewMsgTips || hasTopicNotice)){
				find_notice.setVisibility(View.VISIBLE);//消息提示
			}else {
				find_notice.setVisibility(View.GONE);//消息提示
			}
	}
	/**
	 * Builds a non-cancelable dialog whose button broadcasts CloseHotPush, dismisses itself and
	 * finishes this activity; any exception while building it is swallowed.
	 */
	private void logOut() {
		try {
			final AlertDialog myAlertDialog = new AlertDialog(this,
					1);
			myAlertDialog.setCancelable(false);
			myAlertDialog.setMessage(R.string.reLonin);
			myAlertDialog.setPositiveButton(getString(R.string.exit),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							sendBroadcast(new Intent(
									"com.prinovik.action.CloseHotPush"));
							myAlertDialog.dismiss();
							finish();
						}
					});
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 发送请求最大时间的请求
	 */
	private void sendGetTopicMaxTime(){
		// Set before sending so a resume or tab switch arriving before the reply does not send a
		// duplicate.
		sendMaxTime = true;
		getTopicMaxTime = new GetTopicMaxTime();
		RequestManager.sendRequest(getApplicationContext(), getTopicMaxTime, requestHandler.obtainMessage(1));
	}
	
	/**
	 * 通过URI跳转到指定页面
	 */
	private void skipActivityPage(){
		// Runs only when the intent has a non-empty skipURI extra; the target and its parameters
		// are read from AppConfig.uri, not from the extra itself.
		String skipURI = getIntent().getStringExtra("skipURI");
		if(!TextUtils.isEmpty(skipURI)){
			try{
				LogX.e("MainActivity==skipURI=>", skipURI+"");
				String typeString = AppConfig.uri.getQueryParameter("Type");
				// A missing or non-numeric Type throws and is caught at the end, so no screen is
				// opened.
				int type = Integer.valueOf(typeString);
				Intent intent  = null;
				switch (type) {
				case 0://兼职成功
					// Screens needing a login send a logged-out user to LoginActivity with a
					// nologin toast instead.
					if (!TextUtils.isEmpty(application.getMe().uid)) {
						intent = new Intent(getApplicationContext(),
								MyPartTimeJobActivity.class);
						intent.putExtra("type", 1);
						if(noticeTipInfo!=null){
							intent.putExtra("noticeTipInfo", noticeTipInfo);
						}
						startActivity(intent);
					}else{
						intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
					}
					
					break;
				case 1://招聘信息
					String jobId = AppConfig.uri.getQueryParameter("jobId");
					String partJobId = AppConfig.uri.getQueryParameter("partJobId");
					// Both jobId and partJobId must be non-empty, though only jobId is put into
					// the JobMessageInfo.
					if(!TextUtils.isEmpty(jobId) && !TextUtils.isEmpty(partJobId)){
						JobMessageInfo jobMessageInfo = new JobMessageInfo();
						jobMessageInfo.jobId = jobId;
						intent = new Intent(getApplicationContext(), JobDetailActivity.class);
						intent.putExtra("jobMessageInfo", jobMessageInfo);
						startActivity(intent);
						
					}
					break;
				case 2://吐槽
					// The topic id is read from the jobId query parameter.
					String topicId = AppConfig.uri.getQueryParameter("jobId");
					intent = new Intent(getApplicationContext(), TopicDetailActivity.class);
					intent.putExtra("topicId", topicId);
					startActivity(intent);
					break;
				case 3://跟招通知
					if (!TextUtils.isEmpty(application.getMe().uid)) {
					intent = new Intent(getApplicationContext(), NoticeListActivity.class);
					intent.putExtra("index", 0);
					if(noticeTipInfo!=null){
						intent.putExtra("noticeTipInfo", noticeTipInfo);
					}
					startActivity(intent);
					}else {
						intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
					}
					break;
				case 5://个人sns
					String userId = AppConfig.uri.getQueryParameter("userId");
					if(application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)){
						// A matching uid opens the user's own profile; any other id opens the
						// friend profile for that id.
						if(userId.equals(application.getMe().uid)){
							intent = new Intent(getApplicationContext(), MySocialProfileActivity.class);
							startActivity(intent);
						}else{
							intent = new Intent(getApplicationContext(), FriendSocialProfileActivity.class);
							intent.putExtra("userId", userId);
							startActivity(intent);
						}
					}else{
						Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
						intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
					}
					
					break;
				case 9://兼职失败
					if (!TextUtils.isEmpty(application.getMe().uid)) {
						intent = new Intent(getApplicationContext(), MyPartTimeJobActivity.class);
						intent.putExtra("type", 2);
						if(noticeTipInfo!=null){
							intent.putExtra("noticeTipInfo", noticeTipInfo);
						}
						startActivity(intent);
					}else{
						intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
					}
					
					break;
				case 10://活动信息
					if (!TextUtils.isEmpty(application.getMe().uid)) {
						intent = new Intent(getApplicationContext(), NoticeListActivity.class);
						intent.putExtra("index", 1);
						if(noticeTipInfo!=null){
							intent.putExtra("noticeTipInfo", noticeTipInfo);
						}
						startActivity(intent);
						}else {
							intent = new Intent(getApplicationContext(), LoginActivity.class);
							startActivity(intent);
							Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
						}
					
					
					break;
				case 11://webView
					
					BASE64Decoder base64Decoder = new BASE64Decoder();
					String b_url = AppConfig.uri.getQueryParameter("Url");
                   if (!TextUtils.isEmpty(b_url)) {
					// The Url parameter is base64-decoded and then gets "&userId=" with the uid,
					// or -1 when logged out, so the decoded URL is expected to already hold a
					// query.
					String url = new	String(base64Decoder.decodeBuffer(b_url));
					intent = new Intent(getApplicationContext(), WebViewPageActivity.class);
					if (!TextUtils.isEmpty(application.getMe().uid)) {
					intent.putExtra("url", url+"&userId="+application.getMe().uid);	
					}else {
						intent.putExtra("url", url+"&userId=-1");	
					}
					
					startActivity(intent);
				}
					break;
				case 12://综合求职界面
					
					String menuName = AppConfig.uri.getQueryParameter("menuName");
					String businessFunName = AppConfig.uri.getQueryParameter("businessFunName");
					if(!TextUtils.isEmpty(menuName) && !TextUtils.isEmpty(businessFunName)){
						DynamicButtonInfo buttonInfo = new DynamicButtonInfo();
						buttonInfo.buttonType = businessFunName;
						buttonInfo.buttonName = menuName;
						intent = new Intent(getApplicationContext(), GeneralJobShowActivity.class);
						intent.putExtra("buttonInfo", buttonInfo);
						startActivity(intent);
					}
					break;
				case 13://  申请的通知
					String noticeId = AppConfig.uri.getQueryParameter("noticeId");
					String companyId = AppConfig.uri.getQueryParameter("fromUserId");
					String jId = AppConfig.uri.getQueryParameter("jobId");
					String applyId = AppConfig.uri.getQueryParameter("applyId");
					String prog_type = AppConfig.uri.getQueryParameter("approvestatus");
					// All five parameters must be non-empty; otherwise nothing opens.
					if(!TextUtils.isEmpty(noticeId) && !TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(jId) 
							&& !TextUtils.isEmpty(applyId) && !TextUtils.isEmpty(prog_type)){
						NoticeInfo noticeInfo = new NoticeInfo();
						noticeInfo.noticeId = noticeId;
						noticeInfo.companyId = companyId;
						noticeInfo.jobId = jId;
						noticeInfo.applyId = applyId;
						noticeInfo.prog_type = prog_type;
						intent = new Intent(getApplicationContext(), JobApplyProgressActivity.class);
						intent.putExtra("noticeInfos", noticeInfo);
						startActivity(intent);
					}
					break;
				case 14://钱包
					if (!TextUtils.isEmpty(application.getMe().uid)) {
						intent = new Intent(getApplicationContext(), MyWalletActivity.class);
						if(noticeTipInfo!=null){
							intent.putExtra("noticeTipInfo", noticeTipInfo);
						}
						startActivity(intent);
					}else{
						intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
					}
					
					break;
				case 100:
					try {
						// Starts the component named by className inside this app's package; a
						// name that cannot be started throws and is caught, so nothing opens.
						String	msg = AppConfig.uri.getQueryParameter("className");
						if(msg!=null&&!TextUtils.isEmpty(msg)){
							ComponentName cn = new ComponentName(this.getPackageName(), msg);
							intent= new Intent();
							intent.setComponent (cn);
							startActivity(intent);	
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				case 200:
					// Same as 100 but only for a logged-in user; others go to LoginActivity.
					if(application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)){
				try {
					String	msg = AppConfig.uri.getQueryParameter("className");
					if(msg!=null&&!TextUtils.isEmpty(msg)){
						ComponentName cn = new ComponentName(this.getPackageName(), msg);
						intent= new Intent();
						intent.setComponent (cn);
						startActivity(intent);	
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
					}else{
						Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
						intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
					}
					
					break;
				default:
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	
}
