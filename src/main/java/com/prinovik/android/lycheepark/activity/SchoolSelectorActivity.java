/*
 * Lets the user find a school by keyword and set it on their profile, or report a school that the
 * search does not return. Each edit of the search box sends a SchoolSearchRequest through
 * requestManager, and onHttpRequestResponse either refills the list or shows the report prompt.
 * Tapping the prompt sends a ReportCompanyRequest. Tapping a row sends a ModifyUserMessageRequest;
 * if it succeeds, userInfo is saved, a refresh broadcast is sent, RESULT_OK is returned and the
 * screen closes. The sending and mdfing flags keep a second report or modify request from starting
 * while one is pending.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.IOCUtil.ContentView;
import com.prinovik.android.lycheepark.IOCUtil.ViewInject;
import com.prinovik.android.lycheepark.IOCUtil.ViewInjectUtils;
import com.prinovik.android.lycheepark.adapter.CityAdapter;
import com.prinovik.android.lycheepark.entity.CityInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.ModifyUserMessageRequest;
import com.prinovik.android.lycheepark.http.request.ReportCompanyRequest;
import com.prinovik.android.lycheepark.http.request.SchoolSearchRequest;
import com.prinovik.android.lycheepark.http_v2.HttpRequestListener;
import com.prinovik.android.lycheepark.http_v2.HttpRequestManager;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校选择页面
 */
@ContentView(R.layout.activity_schoolselector_layout)
public class SchoolSelectorActivity extends BaseActivity implements
		HttpRequestListener, View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher {

	@ViewInject(R.id.school_list)
	private ListView school_list;
	@ViewInject(R.id.search_text)
	private EditText search_text;
	@ViewInject(R.id.report_container)
	private RelativeLayout report_container;
	@ViewInject(R.id.clean_btn)
	private Button clean_btn;
	@ViewInject(R.id.commit_content)
	private TextView commit_content;

	private SchoolSearchRequest schoolSearchRequest;
	private ReportCompanyRequest reportCompanyRequest;
	private ModifyUserMessageRequest modifyUserMessageRequest;

	private UserInfo userInfo;

	private CityAdapter adapter;
	private List<CityInfo> schoolInfos;

	private MyApplication application;
	/**
	 * Set when a report or modify request is sent; cleared on its response or on any error
	 * response.
	 */
	private boolean sending = false;
	private boolean mdfing = false;

	/**
	 * Latest search text, used as the keyword for searches and reports and inside the not-found
	 * prompt.
	 */
	private String inputString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, which uses the injected views.
		ViewInjectUtils.inject(this);
		// This activity is the listener, so every response comes back through
		// onHttpRequestResponse.
		requestManager = new HttpRequestManager(getApplicationContext(), this);
		application = (MyApplication) getApplication();
		initData();
	}

	/**
	 * 加载初始化化数据
	 */
	private void initData() {
		userInfo = application.getMe();
		clean_btn.setVisibility(View.GONE);
		clean_btn.setOnClickListener(this);
		search_text.addTextChangedListener(this);
		report_container.setVisibility(View.GONE);
		report_container.setOnClickListener(this);
		schoolInfos = new ArrayList<CityInfo>();
		// The adapter shares schoolInfos, so responses change the list in place and then notify
		// the adapter.
		adapter = new CityAdapter(getApplicationContext(), schoolInfos);
		school_list.setAdapter(adapter);
		school_list.setOnItemClickListener(SchoolSelectorActivity.this);
	}

	/**
	 * 通过输入的关键字查询学校列表
	 */
	private void getSchoolList() {
		// Each keystroke replaces this field, so only the newest search can match in
		// onHttpRequestResponse.
		schoolSearchRequest = new SchoolSearchRequest(application.getMe().uid,
				inputString);
		requestManager.addHttpRequest(schoolSearchRequest);
	}

	/**
	 * 上报未收录的学校
	 */
	private void sendReportSchoolRequest() {
		sending = true;
		reportCompanyRequest = new ReportCompanyRequest(application.getMe().uid,"0","0","0",inputString,"99");
		requestManager.addHttpRequest(reportCompanyRequest);
	}

	/**
	 * 修改用户的学校信息
	 */
	private void modMessage(String com) {
		mdfing = true;
		modifyUserMessageRequest = new ModifyUserMessageRequest(application
				.getMe().uid, 8, com);
		requestManager.addHttpRequest(modifyUserMessageRequest);
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHttpRequestResponse(HttpRequest request, int code) {
		// Responses are matched by identity against the request fields, so one whose object has
		// since been replaced, such as an older search, matches nothing and is dropped. When
		// errorTest reports an error, both flags are cleared and nothing else changes.
		if (requestManager.errorTest(code)) {
			sending = false;
			mdfing = false;
		} else if (request == schoolSearchRequest) {
			// The list is cleared even when a search fails, so old results do not stay. A non-zero
			// result puts the keyword into the prompt: each x in the trimmed template becomes the
			// typed text.
			schoolInfos.clear();
			if (schoolSearchRequest.getResultCode() == 0) {
				List<CityInfo> daInfos = schoolSearchRequest.getSchoolList();
				if (daInfos != null && daInfos.size() > 0)
					schoolInfos.addAll(daInfos);
			} else {
				String replaceString = getString(R.string.school_cmt).trim().replace("x", inputString+"");
				commit_content.setText(replaceString);
			}
			adapter.notifyDataSetChanged();
			// The report prompt appears whenever the list ends up empty, including after a
			// successful search that returns nothing.
			if (schoolInfos.size() > 0) {
				report_container.setVisibility(View.GONE);
			} else {
				report_container.setVisibility(View.VISIBLE);
			}
		} else if (request == reportCompanyRequest) {
			sending = false;
			if (reportCompanyRequest.getResultCode() == 0) {
				showToastMessages(getString(R.string.report_school_ok));
				report_container.setVisibility(View.GONE);
			} else {
				showToastMessages(getString(R.string.report_school_bad));
			}
		} else if (request == modifyUserMessageRequest) {
			mdfing = false;
			if (modifyUserMessageRequest.getResultCode() == 0) {
				showToastMessages(getString(R.string.mod_ok));
				// userInfo already holds the chosen school from onItemClick, so this stores the
				// new value.
				SharedPrefUtil
						.setUserInfo(getApplicationContext(), userInfo);
				sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
				this.setResult(RESULT_OK);
				this.finish();
			} else {
				showToastMessages(getString(R.string.mod_bad));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_btn:
			// Clearing the box triggers afterTextChanged, which empties the list and hides both
			// the prompt and this button.
			search_text.setText("");
			break;
		case R.id.report_container:
			if (!sending) {
				sendReportSchoolRequest();
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The school is written to userInfo only when the request is sent. Only a
		// successful response saves it.
		if (!mdfing) {
			// position indexes schoolInfos, the same list the adapter shows.
			userInfo.school = schoolInfos.get(position).cityName;
			modMessage(userInfo.school);
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reacts only to edits of the search box's own text.
		if (s!=null&&s == search_text.getEditableText()) {
			inputString = s.toString();
			if (!TextUtils.isEmpty(inputString)) {
				getSchoolList();
				clean_btn.setVisibility(View.VISIBLE);
			} else {
				// Setting the field to null drops any search response still pending, since that
				// response can no longer match in onHttpRequestResponse.
				schoolSearchRequest = null;
				schoolInfos.clear();
				adapter.notifyDataSetChanged();
				report_container.setVisibility(View.GONE);
				clean_btn.setVisibility(View.GONE);
			}
		}
	}

}
