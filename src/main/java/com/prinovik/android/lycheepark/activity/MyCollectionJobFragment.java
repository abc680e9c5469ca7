/*
 * Shows the signed-in user's saved job list in a swipeable list, loaded page by page from the
 * server and reloaded whenever a favourites-change broadcast arrives. When requestType is 1, the
 * list load waits for a location fix: initGPSLocation starts the location client, the listener
 * keeps the first valid fix, stops the client and then calls sendGetMyJobRequest. When requestType
 * is 2, rows come from the local BrowseJobDataBase instead. Swiping a row removes one favourite,
 * and cleanData removes all of them; both return through requestHandler as message 2 or 3. The
 * flags gettingdata and deleteing block new loads and deletes while one is still in flight.
 */
package com.prinovik.android.lycheepark.activity;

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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.adapter.JobAdapter;
import com.prinovik.android.lycheepark.dataBase.BrowseJobDataBase;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.DeleteMyJobRequest;
import com.prinovik.android.lycheepark.http.request.FavoritesRequest;
import com.prinovik.android.lycheepark.http.request.GetMyJobRequest;
import com.prinovik.android.lycheepark.listView.SwipeMenu;
import com.prinovik.android.lycheepark.listView.SwipeMenuCreator;
import com.prinovik.android.lycheepark.listView.SwipeMenuItem;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏、足迹、职位列表
 */
public class MyCollectionJobFragment extends Fragment implements AdapterView.OnItemClickListener {

	private MyApplication application;
	private Context appContext;

	private View view;

	private SwipeMenuListView listView;
	private List<JobMessageInfo> jobList;
	private GetMyJobRequest getMyJobRequest;
	private DeleteMyJobRequest deleteMyJobRequest;
	private FavoritesRequest favoritesRequest;
	private JobAdapter adapter;

	private TextView empty_bg;

	private ImageView smloading;

	/**
	 * True from the moment a list request is sent until its reply is handled; refashData refuses
	 * to reload while it is set.
	 */
	private boolean gettingdata = false;
	
	/**
	 * Chooses the data source: 1 loads from the server after a location fix, and 2 reads the local
	 * browse database and retitles the screen.
	 */
	private int requestType = 1;

	private HoneyBeeProgressDialog progressDialog;

	private LocationClient mLocClient;

	private MyLocationListenner myLocListener = new MyLocationListenner();
	private MyLocationData locationData;
	private boolean located = false;

	private BrowseJobDataBase browseJobDataBase;
	
	private MyReceiver receiver;

	/**
	 * Server page to ask for next; it is reset to 1 on a clean reload and goes up by one after
	 * each successful page.
	 */
	private int pageIndex = 1;

	private boolean firstLocate = false;// 是否第一次定位

	private boolean noMorePages = false;
	/**
	 * Set while a single delete or clear-all request is pending, so only one delete runs at a
	 * time.
	 */
	private boolean deleteing = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_myjob_layout, container, false);
		application = (MyApplication) getActivity().getApplication();
		appContext = application.getApplicationContext();

		initView();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.prinovik.action.favorites");//接收收藏状态变化
		receiver = new MyReceiver();
		// Registered here and unregistered in onDestroy, so each created view is paired with
		// exactly one unregister.
		getActivity().registerReceiver(receiver, mFilter);
		return view;
	}

	private void initView() {
		smloading = (ImageView) view.findViewById(R.id.smloading);
		smloading.setVisibility(View.GONE);

		empty_bg = (TextView) view.findViewById(R.id.empty_bg);
		empty_bg.setVisibility(View.GONE);

		// In mode 2 the same layout is reused, with different title and empty-state text.
		if (requestType == 2) {
			((TextView) view.findViewById(R.id.title)).setText(R.string.jl);
			empty_bg.setText(R.string.no_jl);
		}

		listView = (SwipeMenuListView) view.findViewById(R.id.job_list);
		listView.setDivider(getResources().getDrawable(R.drawable.com_bg_transparent_bg));
		listView.setCacheColorHint(0);
		listView.setSelector(R.drawable.com_transparentbutton_selector);
		jobList = new ArrayList<JobMessageInfo>();
		listView.setOnItemClickListener(this);
		adapter = new JobAdapter(this.getActivity().getApplicationContext(), jobList,
				false, false);
		listView.setAdapter(adapter);

		// The menu has one item, the delete button, so the click listener below only handles index
		// 0.
		SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// set item background
				deleteItem
						.setBackground(R.drawable.com_item_delete_bg);
				// set item width
				deleteItem.setWidth(Util.dip2px(getActivity()
						.getApplicationContext(), 90));
				// set a icon
				deleteItem.setIcon(R.drawable.com_navbar_delete_white_selector);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		listView.setMenuCreator(swipeMenuCreator);

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					LogX.e("delete=>", position + "");
					// Mode 2 deletes the row from the local database and then reloads the whole
					// list from it, rather than removing by position.
					if(requestType==2){
						browseJobDataBase.removeDataByJobId(jobList.get(position).jobId);
						synchronized (jobList) {
							jobList.clear();
							List<JobMessageInfo> data = browseJobDataBase
									.selectAllData();
							if (data != null && data.size() > 0) {
								jobList.addAll(data);
								empty_bg.setVisibility(View.GONE);
							} else {
								empty_bg.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						}
						break;
					}
					// del_position must be set before sendDeleteMyJobRequest, because that method
					// and the handler's case 2 both read the row at that position.
					if(!deleteing){
						del_position = position;
						sendDeleteMyJobRequest(0);
					}else{
						Toast.makeText(appContext, R.string.wait,
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				return false;
			}
		});

		progressDialog = new HoneyBeeProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		// The browse database is opened per user id, so each account sees only its own history.
		browseJobDataBase = BrowseJobDataBase.getInstance(getActivity(),
				application.getMe().uid);
		// In mode 1 the progress dialog stays up until the list reply reaches requestHandler case
		// 1, which dismisses it.
		if (requestType == 1) {
			progressDialog.show();
			initGPSLocation();
		} else if (requestType == 2) {
			synchronized (jobList) {
				jobList.clear();
				List<JobMessageInfo> data = browseJobDataBase
						.selectAllData();
				
				if (data != null && data.size() > 0) {
					jobList.addAll(data);
				}
				adapter.notifyDataSetChanged();
			}
			if(jobList.size()>0){
				empty_bg.setVisibility(View.GONE);
			}else{
				empty_bg.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 初始化GPS定位
	 */
	private void initGPSLocation() {

		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myLocListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The scan span is 5 * 60000 = 300000 ms, so five minutes between periodic fixes, but the
		// listener stops the client after its first valid fix anyway.
		option.setScanSpan(5 * 60000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 刷新数据
	 */
	private void refashData() {
		// A reload only starts a new fix; the list request itself is sent later by the listener.
		if (!gettingdata) {
			if (mLocClient != null) {
				// Clearing firstLocate lets the next fix trigger a fresh, cleaned list load.
				firstLocate = false;
				if (!mLocClient.isStarted()) {
					// The listener was unregistered and the client stopped after the last fix, so
					// both have to be restored before a new location can arrive.
					mLocClient.registerLocationListener(myLocListener);
					mLocClient.start();
					mLocClient.requestLocation();
					LogX.e("eeee", "开启GPS");
				} else {
					mLocClient.requestLocation();
				}
			}
		} else {
			Toast.makeText(appContext, R.string.wait,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the client if it is still running and also removes the favourites receiver
		// registered in onCreateView.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		
		/**
		 * 销毁广播接收器
		 */
		getActivity().unregisterReceiver(receiver);	
	}

	/**
	 * 获取我的收藏、足迹、简历列表
	 */
	private void sendGetMyJobRequest(boolean cleanData) {
		// With cleanData true the list restarts at page 1 and is emptied first; with false the
		// next page is appended to the rows already shown.
		gettingdata = true;
		noMorePages = false;
		if (cleanData) {
			pageIndex = 1;
			jobList.clear();
			adapter.notifyDataSetChanged();
		}

		// The latest fix goes with the request, and the request object is kept in a field because
		// the handler reads its result from it.
		getMyJobRequest = new GetMyJobRequest(getActivity().getApplicationContext(),
				application.getMe().uid, locationData, requestType);
		getMyJobRequest.setPageIndex(pageIndex);

		RequestManager.sendRequest(getActivity().getApplicationContext(), getMyJobRequest,
				requestHandler.obtainMessage(1));
	}

	/**
	 * 删除我的收藏、足迹、简历
	 */
	private void sendDeleteMyJobRequest(int type) {
		deleteing = true;
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
				R.anim.rotate));

		// 只取消这一条收藏（deleteCollection 会清空全部收藏）
		favoritesRequest = new FavoritesRequest(application.getMe().uid,
				jobList.get(del_position).jobId, 1);

		// The reply comes back as message 2; the other delete path, cleanData, uses message 3.
		RequestManager.sendRequest(getActivity().getApplicationContext(), favoritesRequest,
				requestHandler.obtainMessage(2));
	}

	/**
	 * Replies arrive here on the main thread: what 1 is the list load, 2 is a single favourite
	 * removal, and 3 is clear-all.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 200 and 500 are HTTP statuses, and 80002 shows the network-error toast; any
			// other code shows no toast, but the flags are still reset and the empty view is still
			// updated.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			// 获取我的收藏、足迹、简历列表
			case 1:

				progressDialog.dismiss();

				if (httpCode == 200) {
					int code = getMyJobRequest.getResultCode();
					if (code == 0) {
						// The page counter only advances on result code 0; for example, after
						// pages 1 and 2 succeed, the next request asks for page 3.
						pageIndex++;
						List<JobMessageInfo> datatp = getMyJobRequest.getJobMessage();
						if (datatp != null && datatp.size() > 0) {
							jobList.addAll(datatp);
						}
					} else if (code == 2) {
						// Result code 2 sets noMorePages and adds no rows.
						noMorePages = true;
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					Toast.makeText(appContext, R.string.server_error,
							Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(appContext, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
				// The flag is cleared after every reply, including failures, so the user can
				// reload again.
				gettingdata = false;
				if (jobList.size() > 0) {
					empty_bg.setVisibility(View.GONE);
				} else {
					empty_bg.setVisibility(View.VISIBLE);
				}
				break;
			// 删除我的收藏、足迹、简历
			case 2:
				smloading.setVisibility(View.GONE);
				smloading.clearAnimation();
				if (httpCode == 200) {
					int code = favoritesRequest.getResultCode();
					if (code == 0) {
						try {
							// The row is removed locally only after the server confirms the
							// delete; del_position still points to the row that was swiped.
							jobList.remove(del_position);
							adapter.notifyDataSetChanged();
							Toast.makeText(appContext, R.string.del_ok,
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
						}
					} else {
						Toast.makeText(appContext, R.string.del_bad,
								Toast.LENGTH_SHORT).show();
					}
				} else if (httpCode == 500) {
					Toast.makeText(appContext, R.string.server_error,
							Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(appContext, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
				deleteing = false;
				if (jobList.size() > 0) {
					empty_bg.setVisibility(View.GONE);
				} else {
					empty_bg.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				smloading.setVisibility(View.GONE);
				smloading.clearAnimation();
				if (httpCode == 200) {
					int code = deleteMyJobRequest.getResultCode();
					if (code == 0) {
						Toast.makeText(appContext, R.string.del_ok,
								Toast.LENGTH_SHORT).show();
						// A confirmed clear-all empties the local list, so the empty view is shown
						// below.
						jobList.clear();
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(appContext, R.string.del_bad,
								Toast.LENGTH_SHORT).show();
					}
				} else if (httpCode == 500) {
					Toast.makeText(appContext, R.string.server_error,
							Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(appContext, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
				deleteing = false;
				if (jobList.size() > 0) {
					empty_bg.setVisibility(View.GONE);
				} else {
					empty_bg.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix with a null location or a zero latitude or longitude is ignored, and the
			// client keeps running until a usable fix arrives.
			if (location == null || location.getLatitude() == 0
					|| location.getLongitude() == 0) {
				return;
			}
			// Only the location is used from this data; direction is fixed at 100.
			locationData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).longitude(location.getLongitude())
					.latitude(location.getLatitude())
					.satellitesNum(location.getSatelliteNumber())
					.speed(location.getSpeed()).build();
			located = true;
			// The client is stopped after one good fix, so each load uses a single fix; refashData
			// restarts it.
			if (mLocClient.isStarted()) {
				mLocClient.unRegisterLocationListener(myLocListener);
				mLocClient.stop();
				LogX.e("eeee", "关闭GPS");
			}
			// firstLocate stops a second fix from starting a duplicate list load before refashData
			// clears the flag.
			if (!firstLocate) {
				sendGetMyJobRequest(true);
			}
			firstLocate = true;
		}
	}

	/**
	 * Position of the row whose delete is pending; it is read again when the reply arrives.
	 */
	private int del_position = 0;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		Intent intent = new Intent(getActivity().getApplicationContext(),
				JobDetailActivity.class);
		// The detail screen gets the whole job object as an extra, so it needs no extra fetch.
		intent.putExtra("jobMessageInfo", jobList.get(arg2));
		startActivity(intent);

		try {
			synchronized (jobList) {
				// The view count is raised only in the local copy, so the list shows the visit at
				// once.
				jobList.get(arg2).hitsCount++;
			}
		} catch (Exception e) {
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Public entry point for deleting all favourites at once; it shares the deleteing guard and
	 * the spinner with single deletes.
	 */
	public void cleanData() {
		if(!deleteing){
			deleteing = true;
			smloading.setVisibility(View.VISIBLE);
			smloading.startAnimation(AnimationUtils.loadAnimation(
					getActivity().getApplicationContext(), R.anim.rotate));

			// The reply is handled as message 3, which clears the whole local list on success.
			deleteMyJobRequest = new DeleteMyJobRequest(application
					.getMe().uid, 1, 0);

			RequestManager.sendRequest(getActivity().getApplicationContext(),
					deleteMyJobRequest, requestHandler.obtainMessage(3));
		}else{
			Toast.makeText(appContext, R.string.wait,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 广播接收器
	 */
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// This action is the same one registered in onCreateView.
			if("com.prinovik.action.favorites".equals(intent.getAction())){
				// Only mode 1 reloads here: it shows the dialog and requests a new fix, and that
				// fix then triggers a cleaned list load.
				if(requestType!=2){
					progressDialog.show();
					refashData();
				}			
			}
		}
	}
	
}
