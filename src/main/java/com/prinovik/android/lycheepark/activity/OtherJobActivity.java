/*
 * Shows a paged list of out-of-town part-time jobs, filtered by a chosen category and the city
 * held in AppConfig. Loads start from onCreate, pull-to-refresh, load-more, a category picked in
 * IntentionListActivity, and a city-change broadcast. Each load builds a GetOtherJobsRequest from
 * the current page counter and sends it through RequestManager with a handler message tagged 2.
 * The handler then replaces or appends mJobList depending on flag, and advances the counter.
 * Tapping a row opens the detail screen for result, marks the row read and records the browse;
 * returning from it bumps that row's hit count locally.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.dataBase.RecordJobBrowseDatabase;
import com.prinovik.android.lycheepark.entity.JobInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetOtherJobsRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.ui.RoundView;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  外地兼职
 *
 */
public class OtherJobActivity extends Activity implements View.OnClickListener{

	/**
	 * Jobs requested per page; the page counter starts at 1 and rises by one after each non-empty
	 * successful page.
	 */
	private static final int PAGESIZE = 100;   //单页count  100

	private MyApplication mApplication;        //全局变量,数据库

	private Button all_intentions,back;  //兼职类别选择身份
	private TextView empty_bg;           //无数据提示
	private MyListView job_list;         //兼职里列表

	private View view;

	private MyAdapter mAdapter;
	private GetOtherJobsRequest mGetOtherJobsRequest;
	/**
	 * Next page index to request; reset to 1 before a fresh load and incremented in the handler,
	 * so load-more asks for the page after the last one received.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(1);//页码
	/**
	 * Sent as partJobName on every load; "-1" means all categories, and intentionId is handed to
	 * the category picker each time it opens.
	 */
	private String intention = "-1";                            //兼职身份  默认全部兼职 -1
	private String intentionId = "-1";

	/**
	 * Read by the handler when the reply arrives, so it must be set before the request is sent:
	 * "0" replaces the list, "1" appends to it.
	 */
	private String flag = "0";                                	//下拉刷新时为“0”，加载更多时为“1”
	/**
	 * Index into mJobList of the row last tapped, used when the detail screen returns with request
	 * code 1004.
	 */
	private int pressedPosition;
	private RecordJobBrowseDatabase recordJobBrowseDatabase;	//兼职浏览记录
	private HoneyBeeProgressDialog progressDialog;				//进度条
	/**
	 * Backing list read directly by MyAdapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<JobInfo> mJobList = new ArrayList<JobInfo>();	//兼职列表

	MyReceiver myReceiver;      						//广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = MyApplication.getInstance();
		setContentView(R.layout.fragment_otherjob_layout);
		pressedPosition = 1;
		// The receiver is registered here and unregistered in onDestroy.
		registerReceiver();
		initView();
		try {
			// The first load uses page 1 with flag "0", so it fills an empty list.
			getOtherJobsList(intention);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The browse database is used only when a row is tapped, so obtaining it after the first
		// request is sent is enough.
		recordJobBrowseDatabase = RecordJobBrowseDatabase.getInstance(getApplicationContext());
	}

	// 初始化界面
	private void initView(){
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		all_intentions = (Button) findViewById(R.id.all_intentions);
		all_intentions.setOnClickListener(new MyOnClickListener());
		empty_bg = (TextView) findViewById(R.id.empty_bg);
		job_list = (MyListView) findViewById(R.id.job_list);
		job_list.setCacheColorHint(0);
		job_list.setonRefreshListener(new MyOnRefreshListener());
		job_list.setOnItemClickListener(new MyOnItemClickListener());
		mAdapter = new MyAdapter();
		job_list.setAdapter(mAdapter);
		showEmptyTips(false);
	}

	private void registerReceiver(){
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Must match the action string that MyReceiver checks.
		filter.addAction("com.prinovik.action.CityDataRefash");
		registerReceiver(myReceiver, filter);
	}

	//根据参数加载外地兼职列表
	private void getOtherJobsList(String partJobName) {
		// A fresh request object replaces the field on each load, so the handler can tell the
		// newest load from older replies by identity.
		mGetOtherJobsRequest = new GetOtherJobsRequest();
		// A logged-out user has an empty uid, which is sent as "-1".
		String userId = "-1";
		if (!mApplication.getMe().uid.equals("")) {
			userId = mApplication.getMe().uid;
		}
		mGetOtherJobsRequest.setUserId(userId);
		mGetOtherJobsRequest.setPartJobName(partJobName);
		// An empty AppConfig.addresscity is sent as "-1"; the city is read anew on each load.
		String city = "-1";
		if (!AppConfig.addresscity.equals("")) {
			city = AppConfig.addresscity;
		}

		mGetOtherJobsRequest.setCity(city);
		mGetOtherJobsRequest.setPageIndex(mAtomicInteger.intValue());
		mGetOtherJobsRequest.setPageSize(PAGESIZE);
		mGetOtherJobsRequest.setContext(getApplicationContext());
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// The request itself rides as the message obj, which the handler compares with
		// mGetOtherJobsRequest.
		RequestManager.sendRequest(getApplicationContext(),
				mGetOtherJobsRequest, mHandler.obtainMessage(2, mGetOtherJobsRequest));
	}

	//根据参数加载外地兼职列表（不显示进度条）
	private void getOtherJobsListQuietly(String partJobName) {
		// Same request as getOtherJobsList but without a progress dialog; the city broadcast uses
		// this form.
		mGetOtherJobsRequest = new GetOtherJobsRequest();
		String userId = "-1";
		if (!mApplication.getMe().uid.equals("")) {
			userId = mApplication.getMe().uid;
		}
		mGetOtherJobsRequest.setUserId(userId);
		mGetOtherJobsRequest.setPartJobName(partJobName);
		String city = "-1";
		if (!AppConfig.addresscity.equals("")) {
			city = AppConfig.addresscity;
		}
		mGetOtherJobsRequest.setCity(city);
		mGetOtherJobsRequest.setPageIndex(mAtomicInteger.intValue());
		mGetOtherJobsRequest.setPageSize(PAGESIZE);
		mGetOtherJobsRequest.setContext(getApplicationContext());
		RequestManager.sendRequest(getApplicationContext(),
				mGetOtherJobsRequest, mHandler.obtainMessage(2, mGetOtherJobsRequest));
	}

	/**
	 * INVISIBLE rather than GONE keeps both views' layout space while swapping them.
	 */
	public void showEmptyTips(boolean isShow) {
		if (isShow) {
			empty_bg.setVisibility(View.VISIBLE);
			job_list.setVisibility(View.INVISIBLE);
		} else {
			empty_bg.setVisibility(View.INVISIBLE);
			job_list.setVisibility(View.VISIBLE);
		}
	}

	//Handler处理异步请求处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Dismissed before the message is checked, so even a reply to a replaced load closes
			// the dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Bundle data = msg.getData();
			// httpCode comes from the message Bundle; besides HTTP codes it carries 80002 for
			// network errors and 80001 for JSON errors, each shown as a toast.
			int httpCode = data.getInt("httpCode");
			switch (msg.what) {
				case 2:
					// A reply to a load that a newer load has replaced is dropped; only the newest
					// load fills the list and advances the page index.
					if (msg.obj != mGetOtherJobsRequest) {
						break;
					}
					// Resets the list's refresh or load-more state for every current reply,
					// successful or not.
					job_list.onRefreshComplete();
					if (httpCode == 200) {
						switch (mGetOtherJobsRequest.getResultCode()) {
							case 0: // 成功
								List<JobInfo> jobList = mGetOtherJobsRequest.getJobList();
								// A successful but empty page leaves the list, empty tip and page
								// counter unchanged.
								if (jobList != null && jobList.size() > 0) {
									showEmptyTips(false);
									// The server's total count is parsed with Integer.parseInt,
									// which throws NumberFormatException if the text is not a
									// whole number.
									job_list.setMaxCount(Integer.parseInt(mGetOtherJobsRequest.getCount()));

									// Example: after pages 1 and 2 of 100 jobs, load-more with
									// flag "1" appends page 3 for 300 rows; a refresh sets flag
									// "0" and counter 1, so page 1 replaces all 300.
									if (flag.equals("0")) {
										mJobList.clear();
										mJobList.addAll(jobList);
										mAdapter.notifyDataSetChanged();
									} else{
										mJobList.addAll(jobList);
										mAdapter.notifyDataSetChanged();
									}

									mAdapter.notifyDataSetChanged();
									// The counter advances only after a non-empty page, so a
									// failed load-more retries the same page.
									mAtomicInteger.incrementAndGet();
								}
								break;
							// Result code 6 shows the no-city-job text; 2 and any other code show
							// the no-data text.
							case 2:
								showEmptyTips(true);
								empty_bg.setText(R.string.no_data);
								break;
							case 6:
								showEmptyTips(true);
								empty_bg.setText(R.string.no_city_job);
								break;
							default:
								showEmptyTips(true);
								empty_bg.setText(R.string.no_data);
								break;
						}
					} else if (httpCode == 80002) {
						Toast.makeText(getApplicationContext(),
								R.string.network_error, Toast.LENGTH_SHORT)
								.show();
					} else if (httpCode == 80001) {
						Toast.makeText(getApplicationContext(),
								R.string.json_error, Toast.LENGTH_SHORT).show();
					} else if (httpCode == 500) {
						Toast.makeText(getApplicationContext(),
								R.string.server_error, Toast.LENGTH_SHORT)
								.show();
					}
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 兼职类别小分类，搜索兼职
				case 1003:
					// An empty intention leaves the filter and list as they were; "-1" shows the
					// all-jobs label instead of the category name.
					intention = data.getStringExtra("intention");
					intentionId = data.getStringExtra("intentionId");
					if (!intention.equals("")) {
						if (intention.equals("-1")) {
							all_intentions.setText("全部兼职");
						} else {
							all_intentions.setText(intention);
						}
						// Counter and flag are reset so the new category's first page replaces the
						// list.
						mAtomicInteger.set(1);
						flag = "0";
						getOtherJobsList(intention);
					}
					break;
				case 1004:
					// The detail screen returns RESULT_OK on back; the tapped row's hit count is
					// raised by one locally instead of reloading.
					if (mJobList != null && mJobList.size() > 0) {
						int hitsCount = mJobList.get(pressedPosition).getHitsCount();
						mJobList.get(pressedPosition).setHitsCount(hitsCount + 1);
						mAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(myReceiver != null){
			unregisterReceiver(myReceiver);
		}
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
			case R.id.back:{   //返回操作
				finish();
			}break;
			default:break;
		}
	}

	/**
	 * Adapter positions are mJobList indexes, and getItemId returns the position itself.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mJobList.size();
		}

		@Override
		public Object getItem(int position) {
			return mJobList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a newly inflated row looks up its child views; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.list_item_job, null);
				holder = new ViewHolder();
				holder.job_img = (RoundView) convertView
						.findViewById(R.id.job_img);
				holder.job_name = (TextView) convertView
						.findViewById(R.id.job_name);
				holder.job_publish_date = (TextView) convertView
						.findViewById(R.id.job_publish_date);
				holder.job_brower_nums = (TextView) convertView
						.findViewById(R.id.job_brower_nums);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JobInfo jobInfo = mJobList.get(position);
			holder.job_img.setText(jobInfo.getPartJobName(), "");
			try {
				// A failed color lookup is printed and the row is still filled.
				holder.job_img.setStrokeColor(getResources().getColor(
						R.color.app_title_bg_color));
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.job_name.setText(jobInfo.getTitle());
			// Rows marked read show the hint color, others the normal text color.
			if (jobInfo.isRead) {
				holder.job_name.setTextColor(getResources().getColor(R.color.app_hint_color));
			} else {
				holder.job_name.setTextColor(getResources().getColor(R.color.app_text_color));
			}
			holder.job_publish_date.setText(jobInfo.getCreateDate());
			int hitsCount = jobInfo.getHitsCount();
			holder.job_brower_nums.setText(hitsCount + "");
			return convertView;
		}

		final class ViewHolder {
			RoundView job_img;
			TextView job_name;
			TextView job_publish_date;
			TextView job_brower_nums;
		}
	}

	//兼职类别:全部兼职、候选意向
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.all_intentions:
					Intent intent = new Intent(getApplicationContext()
							.getApplicationContext(), IntentionListActivity.class);
					intent.putExtra("intentionId", intentionId);
					startActivityForResult(intent, 1003);
					break;
			}
		}
	}


	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// The click position is one ahead of the mJobList index; list position 1 maps to the
			// first job.
			pressedPosition = position -1;
			JobInfo jobinfo = (JobInfo) mAdapter.getItem(position - 1);
			Intent intent = new Intent(getApplicationContext(),
					OtherJobDetailActivity.class);
			intent.putExtra("jobId", jobinfo.getJobId());
			// Opened with request code 1004 so onActivityResult can bump this row's hit count on
			// return.
			startActivityForResult(intent, 1004);
			((JobInfo) mAdapter.getItem(pressedPosition)).isRead = true;
			// The tap is recorded by job id in the browse database.
			recordJobBrowseDatabase.insertOtherJobBrowse(jobinfo.getJobId());
			mAdapter.notifyDataSetChanged();
		}
	}

	private class MyOnRefreshListener implements MyListView.OnRefreshListener {
		@Override
		public void onStartRefreshing() {
			// A refresh restarts at page 1 and replaces the list.
			mAtomicInteger.set(1);
			flag = "0";
			getOtherJobsList(intention);
		}

		@Override
		public void onLoadMore() {
			// The counter is kept, since it already points at the page after the last one loaded.
			flag = "1";
			getOtherJobsList(intention);
		}
	}

	// 广播接收器
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The city may have changed, so the list reloads from page 1 without a dialog, and the
			// load reads AppConfig.addresscity afresh.
			if(intent.getAction().equals("com.prinovik.action.CityDataRefash")){//更新城市字段
				mAtomicInteger.set(1);
				flag = "0";
				getOtherJobsListQuietly(intention);
			}
		}
	}
}
