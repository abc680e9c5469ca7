/*
 * Serves as the parent activity for the app's screens and supplies shared helpers. These give
 * typed access to MyApplication, a short toast, a default back action that finishes the screen,
 * and GPS checks. checkGps calls isGpsEnable and, if the GPS provider is off, builds a dialog that
 * sends the user to location settings.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.prinovik.android.lycheepark.http_v2.HttpRequestManager;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheeparkcustomer.R;

public class BaseActivity extends Activity {
	protected HttpRequestManager requestManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinovik.action.relogin");
	}
	
	/**
	 * This casts the application object, so it relies on the app's Application class being
	 * MyApplication.
	 */
	public MyApplication getMyApplication(){
		return (MyApplication) getApplication();
	}
	
	public void onBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void showToastMessages(String message){
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	/*
	 *GPS是否开启
	 */
	public boolean isGpsEnable() {
		LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
		// This checks only the GPS provider; network-based location is not considered.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * 检测gps是否开启，如果没开启提示开启
	 */
	public void checkGps() {
		if (!isGpsEnable())
			showGpsDisable();
	}

	/**
	 * 提示开启gps对话框
	 */
	public void showGpsDisable() {
		final AlertDialog dialog = new AlertDialog(BaseActivity.this, 1);
		dialog.setMessage(R.string.gps_disable);
		dialog.setPositiveButton(getString(R.string.confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent();
						// The location settings screen is tried first. If no activity handles it,
						// the general settings screen is tried, and any failure there is
						// swallowed.
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							intent.setAction(Settings.ACTION_SETTINGS);
							try {
								startActivity(intent);
							} catch (Exception e2) {

							}

						}
						// The current activity finishes after the settings attempt, whether or not
						// a settings screen opened.
						finish();
					}
				});
	}
};
