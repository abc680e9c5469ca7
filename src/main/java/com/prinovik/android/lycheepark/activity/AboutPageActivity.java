/*
 * Shows the app name with its version, and opens the user agreement screen when that link is
 * tapped.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * 关于页面：显示应用名称和版本号，可打开用户协议。
 */
public class AboutPageActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + " V"
				+ AppConfig.version);
		// The activity itself handles clicks. onClick switches on the view id, and any other id
		// does nothing.
		findViewById(R.id.protocal).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.protocal:
			startActivity(new Intent(getApplicationContext(), ProtocalActivity.class));
			break;
		default:
			break;
		}
	}

}
