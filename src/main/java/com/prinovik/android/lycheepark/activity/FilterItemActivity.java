/*
 * Shows a single-choice list of filter options, chosen by the "type" intent extra, and hands the
 * tapped option back to the caller. Type 0 builds its options from a local string array. Types 1
 * and 2 send a server request, and requestHandler later fills the same dataList the adapter was
 * built on, flagging the previously selected option by id. Tapping a row finishes the activity
 * with RESULT_OK and the chosen CityInfo in the "data" extra. The adapter and the handler share
 * dataList, so it is changed in place and never reassigned after inputData.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.adapter.CityAdapter;
import com.prinovik.android.lycheepark.entity.CityInfo;
import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetSalaryType;
import com.prinovik.android.lycheepark.http.request.GetWandListRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**筛选二级页面
 */
public class FilterItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Backing list for the adapter; the handler clears and refills this same object, then calls
	 * notifyDataSetChanged.
	 */
	private List<CityInfo> dataList;
	private CityAdapter adapter;
	private ListView listView;
	private TextView title;
	/**
	 * Option the caller had chosen before, read from the "selectedItem" extra; it may be null, and
	 * then a default row is flagged instead.
	 */
	private CityInfo selectedItem;
	private int type;
	private GetWandListRequest getWandListRequest;
	private GetSalaryType getSalaryType;
	private HoneyBeeProgressDialog progressDialog;
	private MyApplication application;
	/**
	 * Runs server replies on the main thread: what 1 is the category list and what 2 is the wage
	 * types, with the HTTP status read from the message bundle. Both branches dismiss the dialog
	 * first. Status 200 with result code 0 fills the list, and any other result code shows the
	 * empty-list toast. Status 500 and 80002 map to the server and network error toasts; any other
	 * status only closes the dialog.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
				case 1://获取分类
					progressDialog.dismiss();
					if (httpCode == 200) {
						dataList.clear();
						int code = getWandListRequest.getResultCode();
						if (code == 0) {
							List<WanderInfo> list = getWandListRequest
									.getWanderInfo();
							if (list != null && list.size() > 0) {
								// A synthetic "all" row with id "-1" always goes first, so 3
								// returned categories give 4 rows; it is flagged only when nothing
								// was selected before.
								CityInfo cityInfo0 = new CityInfo();
								cityInfo0.cityId = "-1";
								cityInfo0.cityName = "全部";
								if (selectedItem==null){
									cityInfo0.selectFlag = true;
								}
								dataList.add(cityInfo0);
								for (int k=0;k<list.size();k++) {
									CityInfo cityInfo=new CityInfo();
									cityInfo.cityId=list.get(k).PartJobId;
									cityInfo.cityName=list.get(k).PartJobName;
									dataList.add(cityInfo);
								}
								// Matching is by id string, not by reference, so a previous "all"
								// choice with id "-1" also re-selects the first row.
								if (selectedItem != null) {
									for (int j = 0; j < dataList.size(); j++) {
										if (dataList.get(j).cityId.equals(selectedItem.cityId)) {
											dataList.get(j).selectFlag = true;
										}
									}
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(FilterItemActivity.this,
									R.string.empty_list, Toast.LENGTH_SHORT)
									.show();
						}
					} else if (httpCode == 500) {
						showToastMessages(getString(R.string.server_error));
					} else if (httpCode == 80002) {
						showToastMessages(getString(R.string.network_error));
					}
					break;
				case 2://获取薪资类型
					progressDialog.dismiss();
					if (httpCode == 200) {
						dataList.clear();
						int code = getSalaryType.getResultCode();
						if (code == 0) {
							List<CityInfo> list = getSalaryType
									.getDataList();
							// Wage types arrive as ready CityInfo objects, so no "all" row is
							// added and no selection is marked here.
							if (list != null && list.size() > 0) {
								dataList.addAll(list);
								adapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(FilterItemActivity.this,
									R.string.empty_list, Toast.LENGTH_SHORT)
									.show();
						}
					} else if (httpCode == 500) {
						showToastMessages(getString(R.string.server_error));
					} else if (httpCode == 80002) {
						showToastMessages(getString(R.string.network_error));
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filteritem_layout);
		application = (MyApplication) getApplication();
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		title = (TextView) findViewById(R.id.title);
		progressDialog =  new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		selectedItem = (CityInfo) getIntent().getSerializableExtra(
				"selectedItem");
		// Defaults to -1 when the extra is absent; then no case in inputData matches, the title
		// stays unset and the list stays empty.
		type = getIntent().getIntExtra("type", -1);
		inputData(type);
	}

	private void sendGetWandListRequest() {
		getWandListRequest = new GetWandListRequest(application.getMe().uid,new ArrayList<>());
		RequestManager.sendRequest(getApplicationContext(),
				getWandListRequest, requestHandler.obtainMessage(1));
	}

	private void sendGetSalaryType() {
		getSalaryType = new GetSalaryType(selectedItem);
		RequestManager.sendRequest(getApplicationContext(),
				getSalaryType, requestHandler.obtainMessage(2));
	}

	/**
	 * For types 1 and 2 this only sends the request, so the list is empty until the reply reaches
	 * the handler.
	 */
	private void inputData(int type) {
		dataList = new ArrayList<>();
		switch (type) {
			case 0:// 范围
				title.setText(R.string.range_filter);
				String[] array = getResources().getStringArray(
						R.array.range_filter);
				if (array != null && array.length > 0) {
					for (int i = 0; i < array.length; i++) {
						CityInfo cityInfo = new CityInfo();
						// The id is the array index as text, so "0" is the first entry; with no
						// prior selection, index 0 is the flagged default.
						cityInfo.cityId = String.valueOf(i);
						cityInfo.cityName = array[i];
						if (selectedItem != null) {
							if (cityInfo.cityId.equals(selectedItem.cityId)) {
								cityInfo.selectFlag = true;
							}
						} else {
							if (i == 0) {
								cityInfo.selectFlag = true;
							}
						}
						dataList.add(cityInfo);
					}
				}
				break;
			case 1:// 薪资
				title.setText(R.string.wage_filter);
				progressDialog.show();
				sendGetSalaryType();
				break;
			case 2:// 分类
				title.setText(R.string.cata_filter);
				progressDialog.show();
				sendGetWandListRequest();
				break;
		}
		// The adapter is built after the requests are sent, but replies come through
		// requestHandler on the main thread, which cannot run them until onCreate returns, so the
		// adapter exists by then.
		adapter = new CityAdapter(getApplicationContext(), dataList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent();
		// The position indexes dataList directly, which holds because the list has no header rows.
		intent.putExtra("data", (CityInfo) dataList.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
