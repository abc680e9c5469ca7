/*
 * Lets the user submit a text report about a job or company. initView reads the target id and
 * company name from the intent extras. onClick checks that the text is not blank and that no
 * report is pending, then sendReportCompanyRequest sends it. requestHandler handles the reply. The
 * sending flag blocks a second submission between send and reply.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.ReportCompanyRequest;
import com.prinovik.android.lycheeparkcustomer.R;

public class ReportCompanyActivity extends BaseActivity implements
		View.OnClickListener {
	private MyApplication application = null;
	private String jobId;
	private String companyName;
	private EditText remark;
	/**
	 * True from sending until requestHandler handles the reply; a tap in that time shows the wait
	 * message instead.
	 */
	private boolean sending = false;
	private ImageView smloading;
	private ReportCompanyRequest reportCompanyRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportcompany_layout);
		application = (MyApplication) getApplication();
		// Registers this screen in the application's activity list.
		application.addActivity(this);

		initView();
	}

	private void initView() {
		smloading = (ImageView) findViewById(R.id.smloading);
		smloading.setVisibility(View.GONE);
		jobId = getIntent().getStringExtra("jobId");
		// 从企业页进入时举报的是企业
		if (jobId == null) {
			jobId = getIntent().getStringExtra("companyId");
		}
		companyName = getIntent().getStringExtra("companyName");
		remark = (EditText) findViewById(R.id.remark);
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:

			String content = remark.getEditableText().toString();

			// Whitespace-only text counts as empty, but the untrimmed text is what gets sent.
			if (TextUtils.isEmpty(content.trim())) {
				showToastMessages(getString(R.string.report_empty));
				break;
			}

			if (!sending) {
				sendReportCompanyRequest(content);
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;

		default:
			break;
		}
	}

	private void sendReportCompanyRequest(String content) {
		sending = true;
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));

		// Uses the current user's uid and the id chosen in initView; the remaining fixed arguments
		// are passed as they stand.
		reportCompanyRequest = new ReportCompanyRequest(application.getMe().uid,
				jobId, companyName, "-1", content, "1");

		// The reply is delivered to requestHandler as message 1.
		RequestManager.sendRequest(getApplicationContext(),
				reportCompanyRequest, requestHandler.obtainMessage(1));
	}

	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				// The loading indicator is hidden for every reply.
				smloading.setVisibility(View.GONE);
				smloading.clearAnimation();

				if (httpCode == 200) {
					int resultCode = reportCompanyRequest.getResultCode();
					// Result 0 shows a success toast and closes the screen; any other result shows
					// the failure message and keeps the screen open for another try.
					if (resultCode == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.jubao, Toast.LENGTH_SHORT).show();
						finish();
					}else{
						showToastMessages(getString(R.string.jubao_bad));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared on every reply path, including failures and unhandled HTTP codes, so the
				// user can submit again.
				sending = false;
				break;
			}
		}
	};

}
