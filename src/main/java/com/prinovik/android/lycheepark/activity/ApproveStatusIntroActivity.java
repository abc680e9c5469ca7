/*
 * Shows a fixed explanatory layout for the approval photo step. Back defers to BaseActivity, which
 * finishes the screen.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.view.View;

import com.prinovik.android.lycheeparkcustomer.R;

public class ApproveStatusIntroActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approvestatusintro_layout);
	}
	
	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	
}
