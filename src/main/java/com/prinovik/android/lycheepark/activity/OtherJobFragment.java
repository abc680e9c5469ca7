/*
 * Shows a paged list of other jobs fetched from the server, filtered by the chosen job name, the
 * current user and the configured city. Loads start from onCreate, pull-to-refresh, load-more, a
 * city-refresh broadcast and the intention picker's result. Each load builds a new
 * GetOtherJobsRequest in mGetOtherJobsRequest, and the reply comes back to mHandler as message 2.
 * They share the page index mAtomicInteger, the replace-or-append switch flag and the name filter
 * intention. The handler fills mJobList, which MyAdapter reads, and advances the page only after a
 * non-empty successful page.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class OtherJobFragment extends Fragment{
	private HoneyBeeProgressDialog progressDialog;
	private View view;
	private TextView empty_bg;
	private MyListView job_list;
	private MyAdapter mAdapter;

	private Button all_intentions;
	private MyApplication mApplication;
	private GetOtherJobsRequest mGetOtherJobsRequest;

	/**
	 * Next page index to request, starting at 1; reset to 1 on every full reload and incremented
	 * by mHandler only after a successful, non-empty page.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(1);//页数
	private static final int PAGESIZE = 100;//每页显示条数
	/**
	 * Job name filter sent as partJobName; replaced by the picker result in onActivityResult.
	 */
	private String intention = "-1";// 兼职名称
	/**
	 * Passed to IntentionListActivity as the current selection and replaced from its result.
	 */
	private String intentionId = "-1";// 兼职Id
	/**
	 * "0" makes the next successful page replace mJobList and "1" makes it append; every caller
	 * sets it before loading.
	 */
	private String flag = "0";

	private List<JobInfo> mJobList = new ArrayList<JobInfo>();
	/**
	 * Index into mJobList of the last tapped job, used when the detail screen returns to raise
	 * that job's hit count.
	 */
	private int pressedPosition = 1;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	MyReceiver myReceiver;   

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MyApplication) getActivity().getApplication();
		registerReceiver();		
		// The first load is sent from onCreate with page 1 and flag "0".
		getOtherJobsList(intention);
	}
	
	/**
	 * Registers on the hosting activity for the city refresh action, so a city change reloads the
	 * list.
	 */
	private void registerReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinovik.action.CityDataRefash");
		getActivity().registerReceiver(myReceiver, filter);
	}
	
	//接收定位广播
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {					
			// Restarts from page 1 without a progress dialog. flag is set to "0", so the result
			// replaces the current list.
			if (intent.getAction().equals("com.prinovik.action.CityDataRefash")) {
				mAtomicInteger.set(1);
				flag = "0";
				getOtherJobsListQuietly(intention);//刷新
			}			
		}		
	}

	/**
	 * An empty uid or city is sent as "-1". The request also carries the current page index. A
	 * cancelable progress dialog is shown. The reply arrives in mHandler as message 2 with this
	 * request as msg.obj.
	 */
	private void getOtherJobsList(String partJobName) {// 获取兼职历表
		// Replacing the field marks any earlier request still in flight as stale, because mHandler
		// compares msg.obj with this field.
		mGetOtherJobsRequest = new GetOtherJobsRequest();
		String userId = "-1";
		if(!mApplication.getMe().uid.equals("")){
			userId = mApplication.getMe().uid;
		}
		mGetOtherJobsRequest.setUserId(userId);
		mGetOtherJobsRequest.setPartJobName(partJobName);
		
		String city = "-1";
		if(!AppConfig.addresscity.equals("")){
			city = AppConfig.addresscity;
		}
		
		mGetOtherJobsRequest.setCity(city);
		// The index is read when the request is built; the handler increments it after success, so
		// the next load-more asks for the following page.
		mGetOtherJobsRequest.setPageIndex(mAtomicInteger.intValue());
		mGetOtherJobsRequest.setPageSize(PAGESIZE);
		mGetOtherJobsRequest
				.setContext(getActivity().getApplicationContext());

		// Creates a new dialog on each call; mHandler dismisses whichever dialog this field refers
		// to when a reply arrives.
		progressDialog = new HoneyBeeProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.show();

		RequestManager.sendRequest(getActivity(), mGetOtherJobsRequest,
				mHandler.obtainMessage(2, mGetOtherJobsRequest));
	}
	
	/**
	 * Builds the same request as getOtherJobsList but shows no progress dialog; used for the
	 * background city refresh.
	 */
	private void getOtherJobsListQuietly(String partJobName) {// 获取兼职历表
		mGetOtherJobsRequest = new GetOtherJobsRequest();
		String userId = "-1";
		if(!mApplication.getMe().uid.equals("")){
			userId = mApplication.getMe().uid;
		}
		mGetOtherJobsRequest.setUserId(userId);
		mGetOtherJobsRequest.setPartJobName(partJobName);
		
		String city = "-1";
		if(!AppConfig.addresscity.equals("")){
			city = AppConfig.addresscity;
		}
		
		mGetOtherJobsRequest.setCity(city);
		mGetOtherJobsRequest.setPageIndex(mAtomicInteger.intValue());
		mGetOtherJobsRequest.setPageSize(PAGESIZE);
		mGetOtherJobsRequest.setContext(getActivity().getApplicationContext());

		RequestManager.sendRequest(getActivity(), mGetOtherJobsRequest,
				mHandler.obtainMessage(2, mGetOtherJobsRequest));
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_otherjob_layout, container, false);
		
		all_intentions = (Button) view.findViewById(R.id.all_intentions);
		all_intentions.setOnClickListener(new MyOnClickListener());
		empty_bg = (TextView) view.findViewById(R.id.empty_bg);
		job_list = (MyListView) view.findViewById(R.id.job_list);
		job_list.setCacheColorHint(0);// 拖动时背景为白色
		job_list.setonRefreshListener(new MyOnRefreshListener());// 刷新监听
		job_list.setOnItemClickListener(new MyOnItemClickListener());

		mAdapter = new MyAdapter();
		job_list.setAdapter(mAdapter);

		showEmptyTips(false);	
		return view;
	}

	/**
	 * Shows either the empty-state text or the list, not both; INVISIBLE keeps the hidden view's
	 * layout space.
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

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every reply, stale ones included.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 2:
				// A reply to a load that a newer load has replaced is dropped; only the newest
				// load fills the list and advances the page index.
				if (msg.obj != mGetOtherJobsRequest) {
					break;
				}
				// Ends the refresh or load-more state for every current reply, whatever its
				// outcome.
				job_list.onRefreshComplete();
				if (httpCode == 200) {
					int resultCode = mGetOtherJobsRequest.getResultCode();
					switch (resultCode) {
					case 0:
						List<JobInfo> jobInfos = mGetOtherJobsRequest.getJobList();						
						// A null or empty page with result 0 changes nothing: the list stays and
						// the page index is not advanced.
						if(jobInfos != null && jobInfos.size()>0){
							showEmptyTips(false);
							// Integer.parseInt throws NumberFormatException if the count string is
							// not a decimal integer.
							job_list.setMaxCount(Integer.parseInt(mGetOtherJobsRequest.getCount()));
							
							// For example, a refresh at page 1 with flag "0" clears and refills
							// the list, while a load-more with flag "1" adds page 2 after page 1.
							if (flag.equals("0")) {
								mJobList.clear();
								mJobList.addAll(jobInfos);
								mAdapter.notifyDataSetChanged();
							} else {
								mJobList.addAll(jobInfos);
								mAdapter.notifyDataSetChanged();
							}
							
							mAdapter.notifyDataSetChanged();
							// After page 1 loads the index becomes 2, so the next onLoadMore
							// requests page 2.
							mAtomicInteger.incrementAndGet();// 刷新数据并请求下页数据
						}
						break;
					// Result 6 shows the no-city-job text; result 2 and any other non-zero result
					// show the no-data text.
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
				} else if (httpCode == 500) {
					// HTTP codes other than 200, 500, 80001 and 80002 show nothing.
					Toast.makeText(
							getActivity().getApplicationContext(),
							R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80001) {
					Toast.makeText(
							getActivity().getApplicationContext(),
							R.string.json_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(
							getActivity().getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/* 刷新监听类 */
	private class MyOnRefreshListener implements MyListView.OnRefreshListener {

		@Override
		public void onStartRefreshing() {
			// Pull-to-refresh restarts at page 1 and replaces the list.
			mAtomicInteger.set(1);// 页数
			flag = "0";
			getOtherJobsList(intention);// 获取数据1
		}

		@Override
		public void onLoadMore() {
			// Load-more keeps the page index, which already points past the last loaded page, and
			// appends.
			flag = "1";
			getOtherJobsList(intention);// 获取数据2
		}
	}

	/* 按钮点击事件 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_intentions:

				// The picker's reply is handled in onActivityResult under request code 1003.
				Intent intent = new Intent(OtherJobFragment.this.getActivity()
						.getApplicationContext(),
						IntentionListActivity.class);
				intent.putExtra("intentionId", intentionId);				
				startActivityForResult(intent,1003);
				break;

			}

		}
	}

	/* item点击事件 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List position 1 maps to mJobList index 0, so the position is shifted down by one
			// before the lookup.
			pressedPosition = position - 1;
			JobInfo jobinfo = (JobInfo) mAdapter.getItem(pressedPosition);
			Intent intent = new Intent(OtherJobFragment.this.getActivity(),
					OtherJobDetailActivity.class);
			intent.putExtra("jobId", jobinfo.getJobId());
			startActivityForResult(intent,1004);
		}
	}

	/**
	 * Reads straight from mJobList, so changes to that list show only after notifyDataSetChanged.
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
			ViewHolder holder;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_job, null);
				holder = new ViewHolder();
				holder.job_img = (RoundView) convertView.findViewById(R.id.job_img);
				holder.job_name = (TextView) convertView.findViewById(R.id.job_name);
				holder.job_publish_date = (TextView) convertView.findViewById(R.id.job_publish_date);
				holder.job_brower_nums = (TextView) convertView.findViewById(R.id.job_brower_nums);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JobInfo mInfo = mJobList.get(position);
			/** 设置兼职图标 */
			holder.job_img.setText(mInfo.getPartJobName(),"");
			// Any exception while setting the stroke colour is logged, and the row is still
			// filled.
			try {
				holder.job_img.setStrokeColor(getResources().getColor(R.color.app_title_bg_color));
			} catch (Exception e) {				
				e.printStackTrace();
			}
			
			/** 设置兼职标题 */
			holder.job_name.setText(mInfo.getTitle());

			String time = mInfo.getCreateDate();
			holder.job_publish_date.setText(time);
			
			int HitsCount = mInfo.getHitsCount();
			// Concatenation turns the count into text; setText(int) would treat the number as a
			// resource id.
			holder.job_brower_nums.setText(""+HitsCount);

			return convertView;
		}

		final class ViewHolder {
			RoundView job_img;
			TextView job_name;
			TextView job_publish_date;
			TextView job_brower_nums;
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1003:
				intention = data.getStringExtra("intention");
				intentionId = data.getStringExtra("intentionId");
				
				// With an empty intention the new values are stored, but the button text and list
				// are not updated.
				if(!intention.equals("")){
					if(intention.equals("-1")){
						all_intentions.setText("全部兼职");//设置兼职显示
					}else{
						all_intentions.setText(intention);//设置兼职显示
					}
					
					mAtomicInteger.set(1);// 页数
					flag = "0";
					getOtherJobsList(intention);// 获取数据1
				}
				
				break;
			case 1004:
				// Raises the tapped job's hit count by one locally, e.g. a shown 5 becomes 6, with
				// no reload.
				if(mJobList != null && mJobList.size()>0){
					int HitsCount = mJobList.get(pressedPosition).getHitsCount();
					HitsCount ++;
					mJobList.get(pressedPosition).setHitsCount(HitsCount);
					mAdapter.notifyDataSetChanged();
				}
				break;
			}		
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		// Undoes the registration made in onCreate on the same activity.
		if (myReceiver != null){
			getActivity().unregisterReceiver(myReceiver);
		}		
	}
}
