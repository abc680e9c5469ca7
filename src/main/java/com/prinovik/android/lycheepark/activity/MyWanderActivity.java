/*
 * Lets the user pick items from a list loaded from the server, then either returns the picks to
 * the caller or sends them through ModifyUserMessageRequest, as the needCommit extra decides.
 * initView sets up the grid and adapter, shows a progress dialog and sends GetWandListRequest with
 * the alreadySelect list from the intent. The reply arrives on requestHandler as message 1 and
 * refills myWanderInfos. The adapter reports checkbox changes through onCheckClickListener, which
 * updates each item's flag and the count on the OK button. Message 2 handles the modify request
 * sent from the OK button.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.adapter.WanderAdapter;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetWandListRequest;
import com.prinovik.android.lycheepark.http.request.ModifyUserMessageRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的游走
 * 
 */
public class MyWanderActivity extends BaseActivity implements View.OnClickListener, WanderAdapter.OnCheckClickListener, SwipeRefreshLayout.OnRefreshListener {
	private MyApplication application;
	private HoneyBeeProgressDialog progressDialog;
	private GridView member_grid_view;

	/**
	 * myWanderInfos is the list the adapter holds. It is cleared and refilled in place so the
	 * adapter keeps the same reference.
	 */
	private List<WanderInfo> myWanderInfos, alreadySelect;
	private WanderAdapter adapter;
	private String[] wanderTable;
	private GetWandListRequest getWandListRequest;
	private ModifyUserMessageRequest modifyUserMessageRequest;
	/**
	 * Each flag is true from sending until the matching handler case runs, which keeps a request
	 * from being sent twice at once.
	 */
	private boolean gettingdata = false, sendingmod = false;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * 是否需要提交 true是的
	 */
	private boolean needCommit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wander_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
	}

	private void initView() {
		needCommit = getIntent().getBooleanExtra("needCommit", false);
		// An unchecked cast of the serializable extra. It is null when the caller sends none, and
		// it is passed to the request as it is.
		alreadySelect = (List<WanderInfo>) getIntent().getSerializableExtra("alreadySelect");
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		// Pull-to-refresh starts disabled, so onRefresh runs only once the widget is enabled.
		mSwipeRefreshWidget.setEnabled(false);
		mSwipeRefreshWidget.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		member_grid_view = (GridView) findViewById(R.id.member_grid_view);
		wanderTable = getResources().getStringArray(R.array.job_style);
		myWanderInfos = new ArrayList<WanderInfo>();
		adapter = new WanderAdapter(getApplicationContext(), myWanderInfos, 0);
		adapter.setOnCheckClickListener(this);
		member_grid_view.setAdapter(adapter);

		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		// The dialog shows before the first request, and handler case 1 dismisses it whatever the
		// result.
		progressDialog.show();
		sendGetWandListRequest();
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Only flagged items go on; an empty pick gets a toast and the screen stays open.
			List<WanderInfo> returndata = new ArrayList<WanderInfo>();
			for (int i = 0; i < myWanderInfos.size(); i++) {
				if (myWanderInfos.get(i).flag) {
					returndata.add(myWanderInfos.get(i));
				}
			}
			if (returndata.size() > 0) {
				if (!needCommit) {
					Intent intent = new Intent();
					// Cast to ArrayList so it goes in as a Serializable extra; returndata is built
					// as an ArrayList above, so the cast holds.
					intent.putExtra("myWanderInfos", (ArrayList<WanderInfo>) returndata);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					if (!sendingmod) {
						sendModifyUserMsg(returndata);
					} else {
						showToastMessages(getString(R.string.wait));
					}
				}
			} else {
				showToastMessages(getString(R.string.wander_empty));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckClickListener(int position, boolean checked) {
		LogX.e("onCheckClickListener===>", position + "<=>" + checked);
		// position indexes myWanderInfos directly, so the adapter must show the list in the same
		// order.
		myWanderInfos.get(position).flag = checked;
		showCount();
	}

	private void showCount() {
		int ct = 0;
		for (int i = 0; i < myWanderInfos.size(); i++) {
			if (myWanderInfos.get(i).flag)
				ct++;
		}
		if (ct == 0) {
			((Button) findViewById(R.id.btn_ok)).setText(getString(R.string.btn_ok));
		} else {
			((Button) findViewById(R.id.btn_ok)).setText(getString(R.string.btn_ok) + "(x)");
			// The label first gets a literal (x), then every x in the whole text becomes the
			// count, so 3 picks give the OK label followed by (3).
			String replace = ((Button) findViewById(R.id.btn_ok)).getText().toString().replace("x", ct + "");
			((Button) findViewById(R.id.btn_ok)).setText(replace);
		}
	}

	private void sendGetWandListRequest() {
		gettingdata = true;
		getWandListRequest = new GetWandListRequest(application.getMe().uid, alreadySelect);
		// The message's what value, 1, picks the branch in requestHandler that reads
		// getWandListRequest.
		RequestManager.sendRequest(getApplicationContext(), getWandListRequest, requestHandler.obtainMessage(1));
	}

	/**
	 * A no-argument Handler runs on the thread that created the activity. what 1 is the list reply
	 * and what 2 the modify reply, and the HTTP status comes in the data bundle under httpCode.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				mSwipeRefreshWidget.setRefreshing(false);
				progressDialog.dismiss();
				if (httpCode == 200) {
					// The list is cleared on any 200 reply before resultCode is checked, so a
					// non-zero resultCode or an empty list leaves myWanderInfos empty.
					myWanderInfos.clear();
					int resultCode = getWandListRequest.getResultCode();
					if (resultCode == 0) {
						// 处理数据
						List<WanderInfo> list = getWandListRequest.getWanderInfo();
						if (list != null && list.size() > 0) {
							myWanderInfos.addAll(list);
							adapter.notifyDataSetChanged();
							showCount();
						}
					} else {
						Toast.makeText(MyWanderActivity.this, R.string.empty_list, Toast.LENGTH_SHORT).show();
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Reset for every status, including ones that show no message, so refresh works
				// again.
				gettingdata = false;
				break;

			case 2:
				if (httpCode == 200) {
					int code = modifyUserMessageRequest.getResultCode();
					if (code == 0) {
						Toast.makeText(getApplicationContext(), R.string.mod_ok, Toast.LENGTH_SHORT).show();
						// On success, the new content is stored in the in-memory user as jobName
						// and saved with SharedPrefUtil. Two broadcasts then tell other screens to
						// refresh before this one closes.
						UserInfo userInfo = application.getMe();
						userInfo.jobName = modifyUserMessageRequest.getContent();
						SharedPrefUtil.setUserInfo(getApplicationContext(), userInfo);
						sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
						sendBroadcast(new Intent("com.prinovik.action.CityDataRefash"));
						finish();
					} else {
						showToastMessages(getString(R.string.mod_bad));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				sendingmod = false;
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		if (!gettingdata) {
			mSwipeRefreshWidget.setRefreshing(true);
			sendGetWandListRequest();
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	/**
	 * Builds a JSON array with one object per pick, holding partJobId and partJobName, in list
	 * order: two picks give an array of two objects. The array is sent as the content of the
	 * modify request.
	 */
	private void sendModifyUserMsg(List<WanderInfo> returndata) {
		sendingmod = true;
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject jsonObject;
			for (int i = 0; i < returndata.size(); i++) {
				jsonObject = new JSONObject();
				jsonObject.put("partJobId", returndata.get(i).PartJobId);
				jsonObject.put("partJobName", returndata.get(i).PartJobName);
				jsonArray.put(i, jsonObject);
			}
		} catch (Exception e) {
		}

		modifyUserMessageRequest = new ModifyUserMessageRequest(application.getMe().uid, 3, jsonArray.toString());
		RequestManager.sendRequest(getApplicationContext(), modifyUserMessageRequest, requestHandler.obtainMessage(2));
	}
}
