/*
 * Shows one user's experience entries in a pull-to-refresh list and opens an entry's detail screen
 * when the entry has a picture. onCreate builds the list, adapter and progress dialog, reads the
 * target user ID from the intent, then sends the list request, and a refresh resends the same
 * request. The response comes back as message 0 on requestHandler. That handler replaces the
 * contents of experienceInfos, the same list the adapter was built on, and then notifies the
 * adapter. The getting flag stays set while a request is in flight, so a refresh started during
 * that time only shows a wait message.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.MyExeprienceDetailActivity;
import com.prinovik.android.lycheepark.adapter.MyExperienceAdapter;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetExperienceListRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户经验列表
 */
public class UserExperienceActivity extends BaseActivity implements MyListView.OnRefreshListener,
		AdapterView.OnItemClickListener {

	private MyListView listView;
	private List<MyExperienceInfo> experienceInfos;

	private String userId;
	private MyExperienceAdapter adapter;
	private MyApplication application;

	private boolean getting = false;
	private int pageIndex = 1;

	private GetExperienceListRequest getExperienceListRequest;

	private HoneyBeeProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userexperience_layout);
		application = (MyApplication) this.getApplication();
		application.addActivity(this);
		// initView must run before the request is sent, because the request shows progressDialog
		// and the handler later updates listView and the adapter.
		initView();

		userId = getIntent().getStringExtra("userId");

		sendGetExperienceListRequest();
	}

	private void initView() {
		listView = (MyListView) findViewById(R.id.my_listview);
		listView.setCacheColorHint(0);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);
		experienceInfos = new ArrayList<MyExperienceInfo>();
		adapter = new MyExperienceAdapter(getApplicationContext(), experienceInfos, false);
		listView.setAdapter(adapter);

		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
	}

	private void sendGetExperienceListRequest() {
		progressDialog.show();
		getting = true;
		// The request carries both the signed-in user's uid and the user ID from the intent, which
		// is null if the extra was absent.
		getExperienceListRequest = new GetExperienceListRequest(getApplicationContext(),
				application.getMe().uid, userId);
		RequestManager.sendRequest(getApplicationContext(), getExperienceListRequest,
				requestHandler.obtainMessage(0));
	}

	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Bundle.getInt returns 0 when httpCode is missing, which matches none of the branches
			// below, so only the refresh state, the dialog and the getting flag are reset.
			int httpCode = msg.getData().getInt("httpCode");
			int code;
			List<MyExperienceInfo> datas;
			switch (msg.what) {
			case 0:
				if (listView != null) {
					listView.onRefreshComplete();
				}
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				if (httpCode == 200) {
					// Old entries are cleared on any HTTP 200, so a non-zero result code or an
					// empty result leaves the list empty rather than showing stale entries.
					experienceInfos.clear();
					code = getExperienceListRequest.getResultCode();
					if (code == 0) {
						datas = getExperienceListRequest.getExperience();
						if (datas != null && datas.size() > 0) {
							experienceInfos.addAll(datas);
						}
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				getting = false;
				break;
			}
		}
	};

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStartRefreshing() {
		if (!getting) {
			sendGetExperienceListRequest();
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked position is one more than the index in experienceInfos, so position 1 reads
		// element 0; entries without a picture do nothing on click.
		if (!TextUtils.isEmpty(experienceInfos.get(arg2 - 1).experiencePic)) {
			Intent intent = new Intent(getApplicationContext(), MyExeprienceDetailActivity.class);
			intent.putExtra("MyExperienceInfo", experienceInfos.get(arg2 - 1));
			intent.putExtra("title", getString(R.string.experience_detail));
			intent.putExtra("url", HttpRequest.PIC_DOWNLOAD_PATH2);
			startActivity(intent);
		}
	}

}
