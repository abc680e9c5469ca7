/*
 * Runs a shake-to-find-a-job screen: a strong accelerometer reading, or a tap on the centre circle
 * once its scale animation ends, calls startGetData, which shows a spinning overlay, plays a
 * sound, vibrates and asks the Baidu location client for a fix. The first usable fix after that
 * call is stored in locationData, stops the client and sends a ShakeJobRequest whose reply arrives
 * in requesHandler. The handler hides the overlay and then fills and slides in the result card,
 * shows a no-result message, or toasts an error. The flags gettingData, firstlocated and canshake,
 * read across these callbacks, keep each search to a single request; tapping the result card opens
 * JobDetailActivity.
 */
package com.prinovik.android.lycheepark.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.ShakeJobRequest;
import com.prinovik.android.lycheepark.ui.RoundProgressBar;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

public class ShakeJobActivity extends BaseActivity implements
		SensorEventListener, OnClickListener {

	private SensorManager sensorManager; // 传感器管理器
	private MyApplication application;

	private ImageView loading; // 当前加载动画的背景
	private TextView text; // 提示文本
	private RoundProgressBar roundProgressBar; // 中间圈圈，点击时显示动画
	private View result_view; // 摇到的职位结果控件
	private LinearLayout loading_container;

	/**
	 * Stays null until the location listener receives a fix with nonzero coordinates; its current
	 * value goes into each ShakeJobRequest.
	 */
	private MyLocationData locationData;
	/** 振动器 */
	private Vibrator mVibrator = null;
	/** 震动模式 */
	private long[] pattern = { 100, 300, 100, 300, 100, 300 };
	/**
	 * Set in startGetData and cleared only when requesHandler handles the reply, so shakes and
	 * taps in between start no new search.
	 */
	private boolean gettingData = false;
	/** 是否已经定位 */
	private boolean firstlocated = false;
	/** 百度定位客户端 */
	private LocationClient mLocClient;
	private MyLocationListenner myLocListener = new MyLocationListenner();
	/** 能否进行摇一摇 */
	private boolean canshake = true;
	/**
	 * Kept as a field because requesHandler reads the result code and job from this same request
	 * object once the reply arrives.
	 */
	private ShakeJobRequest shakeJobRequest;
	private JobMessageInfo jobInfo;
	private TextView company;
	private TextView theme_content;
	private TextView wage;
	private TextView time;
	private TextView distance;
	private TextView authentication, reallocation_authentication, hitsCount,
			wage_text;
	private TextView wagetype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shakejob_layout);
		application = (MyApplication) getApplication();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		// The accelerometer stays registered from here until onDestroy; while the screen is
		// paused, readings still arrive but canshake makes onSensorChanged ignore them.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		initVIew();
		// Only configures the location client; it is not started until the first search.
		initGPSLocation();
		AnimUtil.bounceAnim(getApplicationContext(),
				findViewById(R.id.sk_img));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Shakes while another screen is in front are ignored, since the sensor listener is not
		// unregistered here.
		canshake = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		canshake = true;
	}

	private void initVIew() {
		result_view = findViewById(R.id.result_view);
		result_view.setVisibility(View.GONE);
		result_view.setOnClickListener(this);
		loading = (ImageView) findViewById(R.id.loading);

		loading_container = (LinearLayout) findViewById(R.id.loading_container);
		loading_container.setVisibility(View.GONE);

		text = (TextView) findViewById(R.id.text);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.round_img);
		roundProgressBar.setMaxProgress(100);
		roundProgressBar.setOnClickListener(this);

		// 职位详情页面控件
		wage = (TextView) result_view.findViewById(R.id.wage);
		wage_text = (TextView) result_view.findViewById(R.id.wage_text);

		theme_content = (TextView) result_view.findViewById(R.id.theme_content);
		distance = (TextView) result_view.findViewById(R.id.distance);

		time = (TextView) result_view.findViewById(R.id.time);
		company = (TextView) result_view.findViewById(R.id.company);

		authentication = (TextView) result_view
				.findViewById(R.id.authentication);
		reallocation_authentication = (TextView) result_view
				.findViewById(R.id.reallocation_authentication);
		hitsCount = (TextView) result_view.findViewById(R.id.hitsCount);
		wagetype = (TextView) result_view.findViewById(R.id.wagetype);
	}

	/**
	 * 
	 * 定位 位置客户端
	 */
	private void initGPSLocation() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myLocListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Baidu bd09ll latitude and longitude with a 1000 ms reporting interval; the listener
		// stops the client after the first usable fix, so at most one such report is used per
		// search.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
	}

	/**
	 * 开始动画并播放音效，同时设置提示文本
	 */
	private void showAnim() {
		// 蒙层显示
		loading_container.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE); // 图片
		loading.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));
		text.setText(R.string.jobsc); // 提示文本
		Util.playSound(getApplicationContext(), R.raw.sheep);
		// The bar's maximum was set to 100 in initVIew, so this fills the whole ring.
		roundProgressBar.setProgress(100f);
		// A repeat index of -1 plays the pattern once: wait 100 ms, vibrate 300 ms, three times
		// over.
		mVibrator.vibrate(pattern, -1);
		Log.e("onSensorChanged==>", "手机摇动了");
	}

	/**
	 * 将职位信息显示到结果控件
	 */
	private void translateView() {
		theme_content.setText(jobInfo.jobTheme);
		// A distance of 12 shows as "12km"; anything over 100, say 150, shows "99+km".
		if (jobInfo.distance <= 100) {
			distance.setText(new StringBuilder()
					.append(jobInfo.distance).append("km"));
		} else {
			distance.setText("99+km");
		}
		time.setText(Util.toDayString(Util
				.parseServerDate(jobInfo.jobPublishTime)));
		company.setText(jobInfo.companyName);
		// Splits the wage at the first yuan string: wage2 is the amount before it and wage1 is the
		// yuan string plus any unit after it. With no yuan string, the whole wage becomes wage2
		// and wage1 is empty.
		int yuanIndex = jobInfo.wage.indexOf(getString(R.string.yuan));
		if (yuanIndex < 0) {
			yuanIndex = jobInfo.wage.length();
		}
		String wage1 = jobInfo.wage.substring(yuanIndex);
		String wage2 = jobInfo.wage.substring(0, yuanIndex);
		wage_text.setText(wage1);
			try{
				// An amount such as 2500 shows as "999+" plus the unit; a wage2 that does not
				// parse as a number, including an empty one, throws and falls back to the same
				// formatting as small amounts.
				if(Double.valueOf(wage2)>1000.0){
					wage.setText("999+"+wage1);
				}else{
					wage.setText(new StringBuilder()
					.append(Util.numberAdapter(wage2,2)).append(wage1));
				}
			}catch(Exception e){
				wage.setText(new StringBuilder()
				.append(Util.numberAdapter(wage2,2)).append(wage1));
			}
			hitsCount.setText(new StringBuilder().append(jobInfo.hitsCount));
			// Status -1 or 0 hides the badge, 1 shows the pending text, and 2 shows the approval
			// text from the server; any other value leaves the badge as it was.
			if (jobInfo.authentication != -1) {
				if (jobInfo.authentication == 0) {
					authentication.setText(R.string.no_authentication);
					authentication.setVisibility(View.GONE);
				} else if (jobInfo.authentication == 1) {
					authentication.setText(R.string.g_aing);
					authentication.setVisibility(View.VISIBLE);
				} else if (jobInfo.authentication == 2) {
					authentication.setText(jobInfo.approveinfo);
					authentication.setVisibility(View.VISIBLE);
				}

			} else {
				authentication.setText(jobInfo.approveinfo);
				authentication.setVisibility(View.GONE);
			}
			// Any status other than -1 and 0 shows the badge; the same rule is used for the wage
			// type badge below.
			if (jobInfo.reallocationStatus != -1) {
				if (jobInfo.reallocationStatus == 0) {
					reallocation_authentication.setVisibility(View.GONE);
				} else {
					reallocation_authentication.setVisibility(View.VISIBLE);
				}

			} else {
				reallocation_authentication.setVisibility(View.GONE);
			}
			if (jobInfo.paywageStatus != -1) {
				if (jobInfo.paywageStatus == 0) {
					wagetype.setVisibility(View.GONE);
				} else {
					wagetype.setVisibility(View.VISIBLE);
				}

			} else {
				wagetype.setVisibility(View.GONE);
			}

		result_view.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.translate_anim);
		result_view.setAnimation(animation);
		// The listener only makes the card visible again when the slide-in starts.
		result_view.getAnimation().setAnimationListener(
				new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						result_view.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});

	}

	private void startGetData() {
		// The previous result is hidden even when a search is already running.
		result_view.setVisibility(View.GONE);
		// While a location fix or a request is pending, further shakes and taps only hide the
		// result view and start nothing new.
		if (!gettingData) {
			gettingData = true;
			showAnim();
			if (mLocClient != null) {
				// Reset so that the next fix the listener receives is the one that sends the
				// request.
				firstlocated = false;
				// The listener stops the client after each usable fix, so later searches normally
				// take this start branch again; the else branch covers a client still running
				// because no usable fix has arrived yet.
				if (!mLocClient.isStarted()) {
					mLocClient.start();
					mLocClient.requestLocation();
					LogX.e("eeee", "开启GPS");
				} else {
					mLocClient.requestLocation();
				}
			}

		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	protected void onDestroy() {
		// 注销传感器监听
		sensorManager.unregisterListener(this);
		// Stops and detaches the location client so no fix reaches this listener after the screen
		// is destroyed.
		if (mLocClient != null) {
			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
			mLocClient.unRegisterLocationListener(myLocListener);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The search starts only when the scale animation on the shake image ends, not at the
		// moment of the tap.
		case R.id.round_img:
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.scale_anim_big);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					startGetData();
				}
			});
			findViewById(R.id.sk_img).startAnimation(animation);
			break;
		case R.id.result_view:
			Animation animation1 = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.scale_anim_big);
			animation1.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Intent intent = new Intent(getApplicationContext(),
							JobDetailActivity.class);
					// Hands the shown job to the detail screen, then bumps the local hit count so
					// the card reflects the view without a new request.
					intent.putExtra("jobMessageInfo", jobInfo);
					startActivity(intent);
					jobInfo.hitsCount++;
					hitsCount.setText(jobInfo.hitsCount + "");
				}
			});
			result_view.startAnimation(animation1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (canshake) {
			int sensorType = event.sensor.getType();
			// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// The threshold is 14 m/s² on any single axis; gravity alone gives about 9.8 on
				// one axis, so a resting phone does not trigger, while a reading such as (0, 15.2,
				// 9.8) does. One shake produces many such readings, and the gettingData check in
				// startGetData turns them into one search.
				if ((Math.abs(values[0]) > 14
						|| Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)) {
					startGetData();
				}
			}
		}
	}

	/**
	 * 获取数据
	 */
	private void shakeDateRequest() {
		// Sent with uid "-1" when the current user has no uid.
		gettingData = true;
		if (!TextUtils.isEmpty(application.getMe().uid)) {
			shakeJobRequest = new ShakeJobRequest(getApplicationContext(),
					application.getMe().uid, locationData);
			RequestManager.sendRequest(getApplicationContext(),
					shakeJobRequest,
					requesHandler.obtainMessage(0));
		} else {
			shakeJobRequest = new ShakeJobRequest(getApplicationContext(), "-1",
					locationData);
			RequestManager.sendRequest(getApplicationContext(),
					shakeJobRequest,
					requesHandler.obtainMessage(0));
		}

	}

	/***
	 * 定位监听
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null or zero-coordinate fixes are dropped and the client keeps running, so the next
			// report one second later gets another chance.
			if (location == null)
				return;
			if (location.getLatitude() == 0.0 || location.getLongitude() == 0)
				return;

			locationData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).longitude(location.getLongitude())
					.latitude(location.getLatitude())
					.satellitesNum(location.getSatelliteNumber())
					.speed(location.getSpeed()).build();
			// Stopped after the first usable fix so the client does not keep reporting every
			// second.
			if (mLocClient.isStarted()) {
				mLocClient.stop();
				LogX.e("eeee", "关闭GPS");
			}
			// firstlocated is reset in startGetData, so only the first fix after a shake sends a
			// request, and only while that shake is still pending.
			if (!firstlocated) {
				firstlocated = true;
				// A fix that arrives when no search is pending only updates locationData.
				if (gettingData)
					shakeDateRequest();
			}

		}
	}

	/**
	 * 摇一摇中网络请求的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler requesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message code 0 is the one used by shakeDateRequest; the HTTP status is read from the
			// message's data bundle.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				loading.clearAnimation(); // 完成动画
				loading.setVisibility(View.GONE);
				loading_container.setVisibility(View.GONE); // loading蒙层消失
				// 判断结果，成功则查看结果里是否有数据，失败则显示没有或网络原因
				if (httpCode == 200) {
					int code = shakeJobRequest.getResultCode();
					if (code == 0) {
						Util.playSound(getApplicationContext(), R.raw.lei);
						jobInfo = shakeJobRequest.getJobMessageInfo();
						if (jobInfo != null) {
							translateView();
						}
					} else {
						loading_container.setVisibility(View.VISIBLE);
						text.setText(R.string.no_shakejob);
					}
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(),
							R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				// Cleared for every status, so the next shake or tap can start a new search.
				gettingData = false;
				break;
			}
		};
	};

}
