/*
 * Lists the cities fetched from the server, narrowed by a search box, plus the city last located;
 * picking either one saves it, notifies other screens and closes with RESULT_OK. The located city
 * is read once from the saved address string in initView. Each save writes the located city back
 * after the picked one, so it survives later visits.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.adapter.CityAdapter;
import com.prinovik.android.lycheepark.entity.CityInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetOpenCityRequest;
import com.prinovik.android.lycheepark.http.request.UpLoadMyPositionRequest;
import com.prinovik.android.lycheepark.http_v2.HttpRequestListener;
import com.prinovik.android.lycheepark.http_v2.HttpRequestManager;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择页面：列出已开通城市（可按名称搜索），也可选定位到的城市。
 * The pick is saved as "H,<city>[,<located city>]" (hand-picked; GPS fixes are saved as "G,<city>"), set into
 * AppConfig.city/addresscity, announced by the CityDataRefash broadcast and returned with RESULT_OK;
 * a logged-in user's city and last position go to the server (updateCity).
 */
public class ProvienceSelectorActivity extends BaseActivity implements HttpRequestListener,
		View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

	private EditText search_text;
	private Button clean_btn;
	private TextView locate_text;
	private ListView city_list;

	private CityAdapter adapter;
	private List<CityInfo> cityInfos;
	private GetOpenCityRequest getOpenCityRequest;
	private HoneyBeeProgressDialog progressDialog;
	private String locatedCity;// 定位到的城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provinceselector_layout);
		// requestManager calls back onHttpRequestResponse on this screen, so it must exist before
		// getCityList adds the request.
		requestManager = new HttpRequestManager(getApplicationContext(), this);
		initView();
		getCityList();
	}

	private void initView() {
		search_text = (EditText) findViewById(R.id.search_text);
		search_text.addTextChangedListener(this);
		clean_btn = (Button) findViewById(R.id.clean_btn);
		clean_btn.setOnClickListener(this);
		clean_btn.setVisibility(View.GONE);
		locate_text = (TextView) findViewById(R.id.locate_text);
		findViewById(R.id.locate_container).setOnClickListener(this);
		city_list = (ListView) findViewById(R.id.list);
		cityInfos = new ArrayList<CityInfo>();
		adapter = new CityAdapter(getApplicationContext(), cityInfos);
		city_list.setAdapter(adapter);
		city_list.setOnItemClickListener(this);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);

		// 定位保存的地址为 "G,<城市>" 或 "G,<省>_<城市>"
		String addr = SharedPrefUtil.getLoactionAddress(getApplicationContext());
		// "G,A" or "G,P_A" gives A, and "H,X,Y" gives Y. "H,X" or an empty string leaves
		// locatedCity null, and the label shows locat_bad.
		String[] location = addr.split(",");
		if (location.length > 1 && "G".equals(location[0])) {
			String[] ct = location[1].split("_");
			locatedCity = ct.length > 1 ? ct[1] : location[1];
		} else if (location.length > 2) {
			// 手选的城市之后保存着定位到的城市
			locatedCity = location[2];
		}
		if (!TextUtils.isEmpty(locatedCity)) {
			locate_text.setText(locatedCity);
		} else {
			locate_text.setText(R.string.locat_bad);
		}
	}

	/**
	 * 获取已开通城市列表
	 */
	private void getCityList() {
		progressDialog.show();
		getOpenCityRequest = new GetOpenCityRequest(getApplicationContext());
		requestManager.addHttpRequest(getOpenCityRequest);
	}

	@Override
	public void onHttpRequestResponse(HttpRequest request, int code) {
		// Replies to other requests are ignored, and when errorTest returns true, handling ends
		// before the list is touched.
		if (request != getOpenCityRequest) {
			return;
		}
		progressDialog.dismiss();
		if (requestManager.errorTest(code)) {
			return;
		}
		// The old list is cleared first, so a nonzero result code leaves it empty and brings up
		// the empty_list toast.
		cityInfos.clear();
		if (getOpenCityRequest.getResultCode() == 0) {
			cityInfos.addAll(getOpenCityRequest.getCityInfos());
		}
		if (cityInfos.size() == 0) {
			showToastMessages(getString(R.string.empty_list));
		}
		// 重新按已输入的关键字过滤（过滤后适配器显示的是过滤结果）
		adapter.getFilter().filter(search_text.getText().toString());
	}

	/**
	 * 保存选中的城市，通知各页面刷新数据并返回
	 */
	private void selectCity(String cityName) {
		AppConfig.city = cityName;
		AppConfig.addresscity = cityName;
		// Picking X with located city Y saves "H,X,Y", which initView reads back as located Y.
		// Without a located city the string is "H,X".
		SharedPrefUtil.saveLoactionAddress(getApplicationContext(), "H," + cityName
				+ (TextUtils.isEmpty(locatedCity) ? "" : "," + locatedCity));
		sendBroadcast(new Intent(AppConfig.ACTION_MESSAGE_CityDataRefash));
		// 登录用户的城市报给服务器（需已定位过）
		UserInfo me = ((MyApplication) getApplication()).getMe();
		MyLocationData location = AppConfig.locationData;
		// Sent only for a logged-in user with a known location. The reply goes to a new Handler
		// that does nothing with it, so its result is not shown.
		if (!TextUtils.isEmpty(me.uid) && location != null) {
			RequestManager.sendRequest(getApplicationContext(), new UpLoadMyPositionRequest(me.uid,
					String.valueOf(location.longitude), String.valueOf(location.latitude), cityName),
					new Handler().obtainMessage());
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taken from the adapter, whose rows follow the current search filter, rather than from
		// cityInfos.
		CityInfo cityInfo = (CityInfo) adapter.getItem(position);
		selectCity(cityInfo.cityName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_btn:
			// Clearing the text runs afterTextChanged, which hides this button and refilters with
			// an empty key.
			search_text.setText("");
			break;
		case R.id.locate_container:
			// Does nothing when no city was ever located.
			if (!TextUtils.isEmpty(locatedCity)) {
				selectCity(locatedCity);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear button shows only while there is text, and each change refilters the adapter.
		clean_btn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		adapter.getFilter().filter(s.toString());
	}

	@Override
	protected void onDestroy() {
		// Dismissed so the dialog is not left attached to a finished screen.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
