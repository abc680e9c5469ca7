/*
 * Lists the user's awards on one page of up to 100 items. onCreate sends a GetAwardListRequest
 * through RequestManager with a message for what=1. mHandler closes the progress dialog, then
 * fills MyAdapter or shows the empty view depending on the HTTP status and the result code. The
 * activity extends Activity directly, so it defines its own onBack.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.AwardInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetAwardListRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AwardListActivity extends Activity
		implements AdapterView.OnItemClickListener {
	private static final int PAGESIZE = 100;
	private MyApplication mApplication;
	private GetAwardListRequest mGetAwardListRequest;
	private ListView award_list;
	private MyAdapter mAdapter;
	/**
	 * The page index starts at 1 and is only read, so every request asks for page 1.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(1);
	private TextView empty_bg;
	private HoneyBeeProgressDialog progressDialog;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every reply, including status codes that none of the
			// branches below handle.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			Bundle data = msg.getData();
			int httpStatusCode = data.getInt("httpCode");

			switch (msg.what) {
			case 1:
				// Status 200 with result code 0 fills the list, or shows the empty view if the
				// list is null or empty. Status 500, 80001 and 80002 show the empty view with a
				// server, JSON or network error toast. Any other status leaves the views as they
				// are.
				if (httpStatusCode == 200) {
					switch (mGetAwardListRequest.getResultCode()) {
					case 0:
						showNullTips(false);
						List<AwardInfo> awardInfos = mGetAwardListRequest
								.getAwardInfos();
						if (awardInfos != null && awardInfos.size() > 0) {
							mAdapter.fillData(awardInfos);
							mAdapter.notifyDataSetChanged();
						} else {
							showNullTips(true);
						}
						break;
					default:
						// For a result code other than 0, the request's own result string is shown
						// as the message.
						Toast.makeText(getApplicationContext(),
								mGetAwardListRequest.getResultString(),
								Toast.LENGTH_LONG).show();
						showNullTips(true);
						break;
					}
				} else if (httpStatusCode == 500) {
					showNullTips(true);
					Toast.makeText(getApplicationContext(),
							R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpStatusCode == 80001) {
					showNullTips(true);
					Toast.makeText(getApplicationContext(),
							R.string.json_error, Toast.LENGTH_SHORT).show();
				} else if (httpStatusCode == 80002) {
					showNullTips(true);
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MyApplication) getApplication();
		setContentView(R.layout.activity_award_list);
		initView();
		getAwardList();
	}

	private void initView() {
		award_list = (ListView) findViewById(R.id.award_list);
		mAdapter = new MyAdapter();
		award_list.setAdapter(mAdapter);
		award_list.setOnItemClickListener(this);
		empty_bg = (TextView) findViewById(R.id.empty_bg);
	}

	/**
	 * The empty background and the list are never both visible; true shows only the background.
	 */
	public void showNullTips(boolean isShow) {
		if (isShow) {
			empty_bg.setVisibility(View.VISIBLE);
			award_list.setVisibility(View.GONE);
		} else {
			empty_bg.setVisibility(View.GONE);
			award_list.setVisibility(View.VISIBLE);
		}
	}

	private void getAwardList() {
		mGetAwardListRequest = new GetAwardListRequest();
		// An empty uid is sent as "-1" in place of a user id.
		String userId = "-1";
		if (!mApplication.getMe().uid.equals("")) {
			userId = mApplication.getMe().uid;
		}
		mGetAwardListRequest.setUserId(userId);
		mGetAwardListRequest.setPageIndex(mAtomicInteger.intValue());
		mGetAwardListRequest.setPageSize(PAGESIZE);
		mGetAwardListRequest.setContext(getApplicationContext());
		progressDialog = new HoneyBeeProgressDialog(AwardListActivity.this);
		// The progress dialog can be cancelled, but the request keeps running and mHandler still
		// dismisses the dialog if it is showing.
		progressDialog.setCancelable(true);
		progressDialog.show();
		RequestManager.sendRequest(getApplicationContext(), mGetAwardListRequest, mHandler.obtainMessage(1));

	}

	private class MyAdapter extends BaseAdapter {
		List<AwardInfo> mAwardInfos = new ArrayList<AwardInfo>();

		/**
		 * A null or empty list is ignored, so the previous items stay. The handler shows the empty
		 * view in that case.
		 */
		public void fillData(List<AwardInfo> awardInfos) {
			if (awardInfos != null && awardInfos.size() > 0) {
				mAwardInfos.clear();
				mAwardInfos.addAll(awardInfos);
			}
		}

		@Override
		public int getCount() {
			return mAwardInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mAwardInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are reused through ViewHolder, so findViewById runs only when a row view is
			// first inflated.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(getApplicationContext())
						.inflate(R.layout.list_item_award, null);
				holder = new ViewHolder();
				holder.award_name = (TextView) convertView
						.findViewById(R.id.award_name);
				holder.award_date = (TextView) convertView
						.findViewById(R.id.award_date);
				holder.award_bounds = (TextView) convertView
						.findViewById(R.id.award_bounds);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			AwardInfo awardInfo = mAwardInfos.get(position);
			holder.award_name.setText(awardInfo.getRemark());
			holder.award_date.setText(awardInfo.getCreateDate());
			// The bounds are prefixed with "+" and suffixed with the currency sign, so a value of
			// 5 shows as "+5元".
			holder.award_bounds.setText("+" + awardInfo.getBounds() + "元");
			return convertView;
		}

		final class ViewHolder {
			TextView award_name;
			TextView award_date;
			TextView award_bounds;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	public void onBack(View v) {
		finish();
	}
}
