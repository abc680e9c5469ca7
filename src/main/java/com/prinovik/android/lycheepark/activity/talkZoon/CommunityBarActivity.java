/*
 * Shows the discussion bars in a pull-to-refresh list, with a popup menu of three account
 * shortcuts and a banner pager with indicator dots that advances by itself. onCreate builds the
 * views and requests the bar list right away, and onResume asks for the unread notice count
 * whenever a user id is present. RequestManager replies come back to requestHandler, where the
 * message what value tells them apart: 0 for banners, 1 for the bar list, 2 for the notice count.
 * That handler updates the lists, adapters and badges on the main thread. Once banners are shown,
 * a single-thread scheduler moves a shared static page index every 15 seconds and posts to a
 * second handler, which turns the pager; onDestroy stops that scheduler.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.LoginActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.BarInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.MaxBarTimeInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetBarListrequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetTopicNoticeRequest;
import com.prinovik.android.lycheepark.adapter.BarAdapter;
import com.prinovik.android.lycheepark.adapter.MyBannerPageAdapter;
import com.prinovik.android.lycheepark.dataBase.BannerInfoDataBase;
import com.prinovik.android.lycheepark.dataBase.MaxTopicTimeDataBase;
import com.prinovik.android.lycheepark.entity.BannerInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetAdvertisementRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.ui.LoopViewPager;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CommunityBarActivity extends BaseActivity implements
		MyBannerPageAdapter.OnBannerClickListener, ViewPager.OnPageChangeListener,
		MyListView.OnRefreshListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private LoopViewPager myPager;
	private MyApplication application;
	private LinearLayout dot_container;
	private BannerInfoDataBase bannerInfoDataBase;
	private MyBannerPageAdapter myPageAdapter;
	private List<BannerInfo> bannerInfos;
	private List<TextView> dot_list;
	private LayoutInflater headInflater;
	private View headView;
	private MyListView listView;
	private List<BarInfo> barList;
	private BarAdapter adapter;
	private HoneyBeeProgressDialog progressDialog;
	private Button func1;
	private Button func2;
	private Button func3;
	private PopupWindow functionPopupWindow;
	/** 通知数 */
	private TextView notice_count;
	private GetBarListrequest getBarListrequest;
	private GetAdvertisementRequest getAdvertisementRequest;
	private GetTopicNoticeRequest getTopicNoticeRequest;
	/**
	 * Set by getBarListMessage and cleared only when requestHandler handles the bar list reply, so
	 * onStartRefreshing can refuse a second overlapping request.
	 */
	private boolean gettingdata = false;
	private boolean noMorePages = false;
	private TextView notice_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityzoon_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		bannerInfoDataBase = BannerInfoDataBase.getInstance(
				getApplicationContext(), "1");
		intitView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (application.getMe().uid != null
				&& !TextUtils.isEmpty(application.getMe().uid)) {
			getTopicNoticeRequest = new GetTopicNoticeRequest(
					getApplicationContext(), application.getMe().uid);
			RequestManager.sendRequest(getApplicationContext(),
					getTopicNoticeRequest,
					requestHandler.obtainMessage(2));
		}
	}

	/**
	 * Bar id to datetime pairs from the launching intent, null when that extra is absent; passed
	 * to every bar list request and used in onItemClick to record the time for the bar that was
	 * opened.
	 */
	private Map<String, String> mBarTimeMap = null;

	/**
	 * The intent extra is read first because getBarListMessage, called at the end, passes
	 * mBarTimeMap to the request. The pager and dot container come from a separately inflated
	 * banner layout. notice_tip is found in the activity layout, while its partner notice_count
	 * lives in the popup built by initFunctionPopUpWindow.
	 */
	private void intitView() {
		MaxBarTimeInfo info = (MaxBarTimeInfo) getIntent().getSerializableExtra(
				"mBarTimeInfos");
		if (info != null) {
			mBarTimeMap = info.mBarTimeMap;
		}
		headInflater = LayoutInflater.from(getApplicationContext());
		headView = headInflater.inflate(R.layout.fragment_banner_layout, null);
		myPager = (LoopViewPager) headView.findViewById(R.id.my_page);
		notice_tip = (TextView) findViewById(R.id.notice_tip);
		myPager.setBackgroundResource(R.drawable.banner_image_default);
		dot_container = (LinearLayout) headView.findViewById(R.id.dot_container);
		bannerInfos = new ArrayList<BannerInfo>();

		listView = (MyListView) findViewById(R.id.list);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);
		// A zero (transparent) cache color hint keeps the list from painting a solid color behind
		// its rows while it scrolls.
		listView.setCacheColorHint(0);
		barList = new ArrayList<BarInfo>();
		adapter = new BarAdapter(getApplicationContext(), barList);
		listView.setAdapter(adapter);
		initFunctionPopUpWindow();
		// The dialog must exist before getBarListMessage, which shows it at once.
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		getBarListMessage();
	}

	private void initFunctionPopUpWindow() {
		View mView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popwind_commbar_layout, null);
		functionPopupWindow = new PopupWindow(mView,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// On older Android versions a PopupWindow needs a background drawable for outside touches
		// and the back key to dismiss it.
		functionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		functionPopupWindow.setOutsideTouchable(true);
		functionPopupWindow.setFocusable(true);
		notice_count = (TextView) mView.findViewById(R.id.notice_count);
		func1 = (Button) mView.findViewById(R.id.func1);
		func2 = (Button) mView.findViewById(R.id.func2);
		func3 = (Button) mView.findViewById(R.id.func3);
		func1.setOnClickListener(this);
		func2.setOnClickListener(this);
		func3.setOnClickListener(this);
	}

	/**
	 * Each request is sent with obtainMessage(n), so msg.what names the request and its result is
	 * read back from the matching request field. httpCode 200 is success, and 500 and 80002 lead
	 * to server and network error toasts; any other code is ignored without feedback.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			// banners
			case 0:
				// On success with result code 0, the banners are stored in the database and then
				// shown. On either error code, the cached rows from the database are shown
				// instead. The list is cleared first in every branch because insertBanner appends
				// to it.
				if (httpCode == 200) {
					int code = getAdvertisementRequest.getResultCode();
					if (code == 0) {
						bannerInfos.clear();
						List<BannerInfo> tpInfos = getAdvertisementRequest
								.getBannerInfos();
						if (tpInfos != null && tpInfos.size() > 0) {
							bannerInfoDataBase.insertBanner(tpInfos);
							insertBanner(tpInfos);
						}
					}
				} else if (httpCode == 500) {
					bannerInfos.clear();
					List<BannerInfo> tpInfos = bannerInfoDataBase.getAllData();
					if (tpInfos != null && tpInfos.size() > 0) {
						insertBanner(tpInfos);
					}
					Toast.makeText(getApplicationContext(),
							R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					bannerInfos.clear();
					List<BannerInfo> tpInfos = bannerInfoDataBase.getAllData();
					if (tpInfos != null && tpInfos.size() > 0) {
						insertBanner(tpInfos);
					}
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			// bar list
			case 1:
				// The refresh header and progress dialog are closed whatever the outcome. On a 200
				// reply the list is emptied before the result code is checked, so a nonzero code
				// leaves the list empty, while an error code keeps the previous rows.
				if (listView != null) {
					listView.onRefreshComplete();
				}
				progressDialog.dismiss();
				if (httpCode == 200) {
					barList.clear();
					int code = getBarListrequest.getResultCode();
					if (code == 0) {
						List<BarInfo> data = getBarListrequest.getBarInfos();
						if (data != null && data.size() > 0) {
							barList.addAll(data);
						}
					}
					// The list view is told the current row count, e.g. 5 bars give 5.
					listView.setMaxCount(barList.size());
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared for every httpCode, so pull-to-refresh is always re-enabled after a
				// reply.
				gettingdata = false;
				break;
			// notice count
			case 2:
				if (httpCode == 200) {
					int code = getTopicNoticeRequest.getResultCode();
					if (code == 0) {
						int count = getTopicNoticeRequest.getNoticeCount();
						// A positive count shows the number on the popup badge and the tip on the
						// main screen; zero or a negative count hides both.
						if (count > 0) {
							notice_count.setVisibility(View.VISIBLE);
							notice_count.setText(String.valueOf(count));
							notice_tip.setVisibility(View.VISIBLE);
						} else {
							notice_count.setVisibility(View.GONE);
							notice_tip.setVisibility(View.GONE);
						}
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A new request object is made each time, and the field always points to the latest one, which
	 * the case 1 branch reads its results from.
	 */
	private void getBarListMessage() {
		progressDialog.show();
		gettingdata = true;
		getBarListrequest = new GetBarListrequest(getApplicationContext());
		if (mBarTimeMap != null) {
			getBarListrequest.setMaxBarTimeInfo(mBarTimeMap);
		}
		RequestManager.sendRequest(getApplicationContext(), getBarListrequest,
				requestHandler.obtainMessage(1));
	}

	/**
	 * Appends the data, then builds one 8dp dot with 8dp side margins for each banner, with only
	 * the first marked active (com_dot1). For example, 3 banners give 3 dots with dot 0
	 * highlighted. The scheduler then first fires after 15 seconds, and again 15 seconds after
	 * each run ends.
	 */
	private void insertBanner(List<BannerInfo> data) {
		if (data != null && data.size() > 0) {
			bannerInfos.addAll(data);
		}
		if (bannerInfos.size() > 0) {
			dot_list = new ArrayList<TextView>();
			for (int i = 0; i < bannerInfos.size(); i++) {
				TextView image = new TextView(getApplicationContext());
				image.setBackgroundResource(R.drawable.com_dot2);
				if (i == 0) {
					image.setBackgroundResource(R.drawable.com_dot1);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(
						getApplicationContext(), 8), Util.dip2px(
						getApplicationContext(), 8));
				params.leftMargin = Util.dip2px(getApplicationContext(), 8);
				params.rightMargin = Util.dip2px(getApplicationContext(), 8);
				image.setLayoutParams(params);
				dot_list.add(image);
				dot_container.addView(image);
			}
			myPageAdapter = new MyBannerPageAdapter(getApplicationContext(),
					bannerInfos, this);
			myPager.setAdapter(myPageAdapter);
			myPager.setOnPageChangeListener(this);
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleWithFixedDelay(
					new ViewPageTask(), 15, 15, TimeUnit.SECONDS);
		}
	}

	/**
	 * Created on the main thread, so setCurrentItem runs there even though ViewPageTask, which
	 * triggers it, runs on the scheduler thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			myPager.setCurrentItem(ItemIndex);
		}

	};

	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Static, so every instance of this activity shares it; onPageSelected writes it on the main
	 * thread and ViewPageTask writes it on the scheduler thread.
	 */
	private static int ItemIndex = 0;

	/**
	 * Resets every dot to inactive, then highlights the one at index; an index outside the list
	 * leaves all dots inactive.
	 */
	private void initDotList(int index) {
		if (dot_list != null && dot_list.size() > 0) {
			for (int i = 0; i < dot_list.size(); i++) {
				dot_list.get(i).setBackgroundResource(R.drawable.com_dot2);
			}
			for (int i = 0; i < dot_list.size(); i++) {
				if (i == index) {
					dot_list.get(i).setBackgroundResource(R.drawable.com_dot1);
					break;
				}
			}
		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	public void onBannerClick(int index) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Syncing the shared index makes auto-advance continue from the page the user swiped to.
		ItemIndex = index;
		initDotList(index);
	}

	/**
	 * List positions are one ahead of barList indexes, so position 1 reads barList.get(0). The
	 * bar's id and name go to TopicListActivity. If the map holds a datetime for that bar, it is
	 * saved as the latest seen topic time and the bar's new-topic flag is cleared, then the list
	 * is redrawn.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getApplicationContext(),
				TopicListActivity.class);
		intent.putExtra("barType", barList.get(position - 1).barId);
		intent.putExtra("barName", barList.get(position - 1).barName);
		startActivity(intent);
		if (mBarTimeMap != null
				&& mBarTimeMap.containsKey(barList.get(position - 1).barId)) {
			MaxBarTimeInfo maxBarTimeInfo = new MaxBarTimeInfo();
			maxBarTimeInfo.postBarId = barList.get(position - 1).barId;
			maxBarTimeInfo.datetime = mBarTimeMap
					.get(barList.get(position - 1).barId);
			MaxTopicTimeDataBase.saveMaxTopicTime(getApplicationContext(),
					maxBarTimeInfo);
			barList.get(position - 1).isnewTopic = false;
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scheduledExecutorService != null) {
			if (!scheduledExecutorService.isShutdown()) {
				// shutdownNow also interrupts a pending ViewPageTask, so no page change is posted
				// after the activity is gone.
				scheduledExecutorService.shutdownNow();
			}
		}
	}

	private class ViewPageTask implements Runnable {
		@Override
		public void run() {
			// Wraps around the banner count, e.g. with 3 banners index 2 becomes 0.
			ItemIndex = (ItemIndex + 1) % bannerInfos.size();
			handler.obtainMessage().sendToTarget();
		}
	}

	@Override
	public void onStartRefreshing() {
		// While a bar list request is in flight, a pull-to-refresh only shows the wait toast.
		if (!gettingdata) {
			getBarListMessage();
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		// The expand button drops the popup below itself. Each of func1 to func3 opens its screen
		// and closes the popup only when the user id is non-empty; otherwise it shows the
		// not-logged-in toast and opens LoginActivity, leaving the popup open.
		switch (v.getId()) {
		case R.id.expand:
			functionPopupWindow.showAsDropDown(v);
			break;
		case R.id.func1:
			if (application.getMe().uid != null
					&& !TextUtils.isEmpty(application.getMe().uid)) {
				Intent intent = new Intent(getApplicationContext(),
						MyTopicListActivity.class);
				startActivity(intent);
				if (functionPopupWindow != null
						&& functionPopupWindow.isShowing()) {
					functionPopupWindow.dismiss();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.nologin,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.func2:
			if (application.getMe().uid != null
					&& !TextUtils.isEmpty(application.getMe().uid)) {
				Intent intent = new Intent(getApplicationContext(),
						ReplayMeListActivity.class);
				startActivity(intent);
				if (functionPopupWindow != null
						&& functionPopupWindow.isShowing()) {
					functionPopupWindow.dismiss();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.nologin,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.func3:
			if (application.getMe().uid != null
					&& !TextUtils.isEmpty(application.getMe().uid)) {
				Intent intent = new Intent(getApplicationContext(),
						MySocialProfileActivity.class);
				startActivity(intent);

				if (functionPopupWindow != null
						&& functionPopupWindow.isShowing()) {
					functionPopupWindow.dismiss();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.nologin,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
