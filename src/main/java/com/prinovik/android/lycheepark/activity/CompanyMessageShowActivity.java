/*
 * Shows one company's details above a paged list of its comments, with like, report, map, jobs,
 * picture, score and introduction actions. Setup starts the first comments request (message 1) and
 * then the company request (message 3); a like tap sends message 2. Every response comes back to
 * requesHandler, which reads its results from the request object kept in the matching field, so
 * that field must still hold the request the message belongs to. The gettingCommentary and
 * likesendflag flags stop overlapping comment and like requests, while pageIndex and noMorePages
 * drive paging. The adapter draws both the company header and the shared comment list.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.adapter.CommentaryAdatper;
import com.prinovik.android.lycheepark.entity.CommentaryInfo;
import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetCommentaryRequest;
import com.prinovik.android.lycheepark.http.request.GetCompanyRequest;
import com.prinovik.android.lycheepark.http.request.LikeRequest;
import com.prinovik.android.lycheepark.listView.OnLoadListener;
import com.prinovik.android.lycheepark.listView.PullRefreshListView;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司详情界面 
 *
 */
public class CompanyMessageShowActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CommentaryAdatper.OnAdapterClickListener,
		OnLoadListener, PullRefreshListView.OnStickyShowListener {

	/**
	 * Gives the current user through getMe(), whose uid decides logged-in or guest behaviour, and
	 * registers this activity.
	 */
	private MyApplication application;
	private RelativeLayout head_container;
	private CompanyInfo companyInfo; // 公司信息
	/**
	 * Set in sendLikeRequest and cleared in handler case 2 whatever the response code; while set,
	 * a like tap only shows the wait toast.
	 */
	private boolean likesendflag = false; // 喜欢或者关注的flag
	/**
	 * Set when a comments request starts and cleared at the end of handler case 1; refresh and
	 * load-more are refused while it is set.
	 */
	private boolean gettingCommentary = false; // 是否正在请求评论
	/**
	 * Reset on every comments request; set when the server returns a nonzero result or when the
	 * loaded count equals the server's total, after which onLoadMore does nothing.
	 */
	private boolean noMorePages = false;
	private int headType = 0;
	private TextView commentary_count; // 评论个数
	private PopupWindow functionPopupWindow;
	private Button jubaoBtn; // 举报
	private String companyId; // 企业id
	private String companyPic;
	/**
	 * Captured from the layout before any response, so each update substitutes into this template
	 * and not into text replaced earlier.
	 */
	private String commentaryCountText; // 评论个数的原始文字
	/**
	 * Next 1-based page to request; reset to 1 on a full reload and incremented after each
	 * response with result code 0, even an empty one.
	 */
	private int pageIndex = 1;

	// List
	private PullRefreshListView mPullRefreshListView;
	private SwipeMenuListView commentary_list;
	private CommentaryAdatper adapter;
	private List<CommentaryInfo> commInfos;
	private HoneyBeeProgressDialog progressDialog;

	// request
	private GetCommentaryRequest getCommentaryRequest;
	private LikeRequest likeRequest;// 喜欢或不喜欢请求
	private GetCompanyRequest getCompanyRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companymessage_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
		// Runs while the comments request from initView may still be pending, so the two responses
		// can arrive in either order; companyInfo stays null until case 3 succeeds.
		sendGetCompanyRequest();
	}
	
	
	private void initView() {
		// Extras read here; headType defaults to 0 and the two strings are null when absent.
		headType = getIntent().getIntExtra("headType", 0);
		companyId = getIntent().getStringExtra("companyId");
		companyPic = getIntent().getStringExtra("companyPic");
		commInfos = new ArrayList<CommentaryInfo>();
		head_container = (RelativeLayout) findViewById(R.id.head_container);
		commentary_count = (TextView) findViewById(R.id.commentary_count);
		commentaryCountText = commentary_count.getText().toString();

		mPullRefreshListView = (PullRefreshListView) findViewById(R.id.commentary_list);
		// The list styling and adapter below go to the inner SwipeMenuListView, not to the
		// pull-refresh wrapper.
		commentary_list = mPullRefreshListView.getContentView();
		commentary_list.setDivider(getResources().getDrawable(
				R.drawable.com_bg_transparent_bg));
		commentary_list.setCacheColorHint(0);
		commentary_list.setSelector(R.drawable.com_transparentbutton_selector);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadMoreListener(this);
		mPullRefreshListView.setOnStickyShowListener(this);
		// The adapter shares commInfos, so later clears and appends show only after
		// notifyDataSetChanged.
		adapter = new CommentaryAdatper(getApplicationContext(), commInfos,headType);
		adapter.setOnAdapterClickListener(this);
		commentary_list.setAdapter(adapter);

		// 弹出框的悬浮布局
		initFunctionPopUpWindow();

		// 加载动画
		progressDialog = new HoneyBeeProgressDialog(this);
		// Dismissed in handler case 1, so it closes on the first comments response, not on the
		// company response.
		progressDialog.setCancelable(true);
		progressDialog.show();
		sendCommentaryRequest(true);
		
	}
	
	/**
	 * 初始化PopUpWindow
	 */
	private void initFunctionPopUpWindow() {
		View mView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popwind_commentary_layout, null);
		functionPopupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		functionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		functionPopupWindow.setOutsideTouchable(true);
		functionPopupWindow.setFocusable(true);
		jubaoBtn = (Button) mView.findViewById(R.id.jubao);
		jubaoBtn.setOnClickListener(this);
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expand:
			functionPopupWindow.showAsDropDown(v);
			break;
		case R.id.commentary:
			if (functionPopupWindow != null && functionPopupWindow.isShowing()) {
				functionPopupWindow.dismiss();
			}
			break;
		case R.id.jubao:
			// A user counts as logged in only when uid is non-null and non-empty; the same test
			// appears in each request and action method.
			if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
				if (functionPopupWindow != null && functionPopupWindow.isShowing()) {
					functionPopupWindow.dismiss();
				}
				// The report screen needs the company name, so until case 3 has stored companyInfo
				// the tap only asks the user to wait.
				if (companyInfo == null) {
					showToastMessages(getString(R.string.wait));
					break;
				}
				Intent intent = new Intent(getApplicationContext(), ReportCompanyActivity.class);
				intent.putExtra("companyId", companyId);
				intent.putExtra("companyName", companyInfo.companyName);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), R.string.nologin,Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求评论
	 */
	private void sendCommentaryRequest(boolean allFlg) {
		// allFlg true restarts from page 1 with an emptied list; false appends the page at
		// pageIndex.
		gettingCommentary = true;
		noMorePages = false;
		if (allFlg) {
			pageIndex = 1;
			commInfos.clear();
			adapter.notifyDataSetChanged();
		}
		if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
			// Guests are sent with the uid "-1"; the final 1 is passed through unchanged.
			getCommentaryRequest = new GetCommentaryRequest(getApplicationContext(), application.getMe().uid, companyId,1);
		} else {
			getCommentaryRequest = new GetCommentaryRequest(getApplicationContext(), "-1", companyId,1);
		}
		getCommentaryRequest.setPageIndex(pageIndex);
		RequestManager.sendRequest(getApplicationContext(),getCommentaryRequest, requesHandler.obtainMessage(1));
	}

	/**
	 * 喜欢或者不喜欢公司
	 */
	private void sendLikeRequest() {
		likesendflag = true;
		// The current isMyLike picks the last argument (1 when true, 0 when false); handler case 2
		// flips isMyLike only after a successful result.
		if (companyInfo.isMyLike) {
			likeRequest = new LikeRequest(application.getMe().uid, companyId,1);
		}else{
			likeRequest = new LikeRequest(application.getMe().uid, companyId, 0);
		}
		RequestManager
				.sendRequest(getApplicationContext(),
						likeRequest,
						requesHandler
								.obtainMessage(2));
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh during an in-flight comments request is turned down with a toast instead of
		// being queued.
		if (!gettingCommentary) {
			sendCommentaryRequest(true);
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}
	
	/**
	 * 获取企业详情
	 */
	private void sendGetCompanyRequest(){
		// The two branches differ only in the uid, the real one or "-1" for guests.
		if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
			getCompanyRequest = new GetCompanyRequest(getApplicationContext(), application.getMe().uid, companyId);
			RequestManager.sendRequest(getApplicationContext(), getCompanyRequest, requesHandler.obtainMessage(3));
		}else {
			getCompanyRequest = new GetCompanyRequest(getApplicationContext(), "-1", companyId);
			RequestManager.sendRequest(getApplicationContext(), getCompanyRequest, requesHandler.obtainMessage(3));
		}
	}

	/**
	 * 头部回调接口
	 */
	@Override
	public void onAdapterClickListener(int type) {
		// Type codes come from the adapter header; cases 2 to 5 read companyInfo fields directly.
		switch (type) {
		case 0:// 喜欢
			if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
				if (!likesendflag) {
					sendLikeRequest();
				} else {
					showToastMessages(getString(R.string.wait));
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.nologin,Toast.LENGTH_SHORT).show();
				Intent loginintent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(loginintent);
			}
			break;
		case 1:// 招聘
			Intent jobintent = new Intent(getApplicationContext(),CompanyJobActivity.class);
			jobintent.putExtra("buserId", companyId);
			startActivity(jobintent);
			break;
		case 2:// 企业地图
			Intent mapintent = new Intent(getApplicationContext(),MyLocationActivity.class);
			// The map screen takes a JobMessageInfo, so only the company's coordinates are copied
			// into a new one.
			JobMessageInfo jobMessageInfo = new JobMessageInfo();
			jobMessageInfo.jobLongitude = companyInfo.longitude;
			jobMessageInfo.jobLatitude = companyInfo.latitude;
			if (jobMessageInfo != null) {
				mapintent.putExtra("jobMessageInfo", jobMessageInfo);
			}
			startActivity(mapintent);
			break;
		case 3:
			MyExperienceInfo info = new MyExperienceInfo();
			info.experiencePic = companyInfo.picString;
			// The picture screen opens only when the company has a picture string; otherwise the
			// tap does nothing.
			if (!TextUtils.isEmpty(info.experiencePic)) {
				Intent intent = new Intent(getApplicationContext(),MyExeprienceDetailActivity.class);
				intent.putExtra("MyExperienceInfo", info);
				intent.putExtra("title", getString(R.string.realpic_detail));
				intent.putExtra("url", HttpRequest.PIC_DOWNLOAD_PATH2);
				startActivity(intent);
			}
			break;
		case 4:// 分数
			Intent intent = new Intent(getApplicationContext(),ScoreDetailActivity.class);
			intent.putExtra("companyInfo", companyInfo);
			startActivity(intent);
			break;
		case 5:// 简介
			Intent introducationintent = new Intent(getApplicationContext(),CompanyIntroductionAvtivity.class);
			introducationintent.putExtra("text", companyInfo.companyIntroduction);
			startActivity(introducationintent);
			break;
		}

	}
	
	/**
	 * 加载更多回调;
	 */
	@Override
	public void onLoadMore() {
		if (!gettingCommentary) {
			// Once noMorePages is set, load-more requests stop silently with no toast.
			if (!noMorePages) {
				sendCommentaryRequest(false);
			}
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	@Override
	public void onStickyShow(int firstVisibleItem) {
		// The sticky header shows once the first visible row is past index 1: a value of 2 shows
		// it, 0 or 1 hides it.
		if (firstVisibleItem > 1) {
			head_container.setVisibility(View.VISIBLE);
		} else {
			head_container.setVisibility(View.GONE);
		}
	}
	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	private Handler requesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The HTTP status travels in the message data; 80002 is handled as a network error,
			// and other non-200 codes show no message.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1: {
				// Both the refresh and load-more indicators are stopped, since either action may
				// have started this request.
				if (mPullRefreshListView != null) {
					mPullRefreshListView.refreshComplete();
					mPullRefreshListView.loadMoreComplete();
				}
				progressDialog.dismiss();
				if (httpCode == 200) {
					int resultCode = getCommentaryRequest.getResultCode();
					if (resultCode == 0) {
						pageIndex++;
						List<CommentaryInfo> dataList = getCommentaryRequest.getCommentarData();
						// The list total is the server's comment count plus 2; a count of 30 gives
						// 32.
						mPullRefreshListView.setTotalCount(getCommentaryRequest.getMaxCount() + 2);
						if (dataList != null && dataList.size() > 0) {
							commInfos.addAll(dataList);
							String string = commentaryCountText;
							// This replaces every "0" character in the original label text with the
							// server count; a label reading "0" with a count of 12 becomes "12".
							String replace = string.replace("0", getCommentaryRequest.getMaxCount() + "");
							commentary_count.setText(replace);
							adapter.setCommentarycount(getCommentaryRequest.getMaxCount());
							adapter.notifyDataSetChanged();
							// Paging stops when the loaded size equals the server's total, e.g. a
							// total of 12 stops once 12 comments are held.
							if (getCommentaryRequest.getMaxCount() == commInfos.size()) {
								noMorePages = true;
							}
						}
					} else {
						// A nonzero result code is taken as the end of the data, so load-more
						// stops.
						noMorePages = true;
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared after every outcome, so a failed request does not block later refresh or
				// load-more.
				gettingCommentary = false;
				break;
			}
			case 3:{
				if (httpCode == 200) {
					int resultCode = getCompanyRequest.getResultCode();
					if (resultCode == 0) {
						companyInfo = getCompanyRequest.getCompanyInfo();
						if (companyInfo != null) {
							// The icon passed in the intent replaces whatever icon the company
							// response carried.
							companyInfo.companyIcon = companyPic;
							adapter.setCompanyInfo(companyInfo);
							adapter.notifyDataSetChanged();
						}
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				
				break;
			}
			case 2:
				if (httpCode == 200) {
					int resCode = likeRequest.getResultCode();
					if (resCode == 0) {
						
						//更新喜欢的个数
						
						sendBroadcast(new Intent("com.prinovik.action.LikeRefash"));
						// isMyLike still holds the state from before the request, so the true
						// branch turns a like off and the false branch turns it on.
						if (companyInfo.isMyLike) {
							Toast.makeText(CompanyMessageShowActivity.this,R.string.attention_ok_c, Toast.LENGTH_SHORT).show();
							companyInfo.isMyLike = false;
							adapter.setCompanyInfo(companyInfo);
							adapter.notifyDataSetChanged();
							
							// 取消喜欢公司 我的喜欢就减一 
							UserInfo userInfo  = application.getMe();
							// The user's like count is adjusted locally and saved, and the
							// broadcast tells other screens to reload user data.
							userInfo.likeCount -= 1;
							SharedPrefUtil.setUserInfo(getApplicationContext(), userInfo);
								
							sendBroadcast(new Intent(
									"com.prinovik.action.usermsgrefash"));
						} else {
							Toast.makeText(CompanyMessageShowActivity.this,R.string.attention_ok, Toast.LENGTH_SHORT).show();
							companyInfo.isMyLike = true;
							adapter.setCompanyInfo(companyInfo);
							adapter.notifyDataSetChanged();
							// 喜欢了公司 我的喜欢就加一 
							UserInfo userInfo  = application.getMe();
							userInfo.likeCount += 1;
							SharedPrefUtil.setUserInfo(getApplicationContext(), userInfo);
								
							
							sendBroadcast(new Intent(
									"com.prinovik.action.usermsgrefash"));
						}
					} else {
						showToastMessages(getString(R.string.op_err));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared after any response code, so a failed like can be retried.
				likesendflag = false;
				break;

			}
		}
	};

}
