package com.prinovik.android.lycheepark.activity.talkZoon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.LoginActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.WebViewPageActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.MaxBarTimeInfo;
import com.prinovik.android.lycheepark.dataBase.MaxTopicTimeDataBase;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.activity.IMRecentContactActivity;
import com.renrilio.android.im.db.IMDB;

import java.util.Map;

public class TalkZoonMainFragment extends Fragment implements OnClickListener {

	private View mView;
	private Activity mActivity;
	private RelativeLayout community_btn; // 社区
	private RelativeLayout appointment10_btn; // 附近的人
	private RelativeLayout papertype_btn; // 聊天
	private RelativeLayout daren_btn; // 金牌达人,红榜
	private MyApplication application;

	private TextView paper_notice; // 消息
	private TextView topic_notice; // 帖子更新 (更新帖子对应的更新时间)

	private Map<String, String> mBarTimeMap = null; // 帖子的更新时间

	private NewMsgReceiver mNewMsgReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		application = (MyApplication) mActivity.getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNewMsgReceiver = new NewMsgReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_notify_sub_pages"); // 动态改变消息数和红点以及角标
		getActivity().registerReceiver(mNewMsgReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mNewMsgReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.activity_talkmain_layout,
				container, false);
		return mView;
	}

	/**
	 * 更新私聊信息
	 * 
	 * @Title: updateMicroTipsStatus
	 * 
	 * @return void 返回类型
	 */
	public void updateMicroTipsStatus(boolean isShow, int notCount) {
		if (isShow) {
			paper_notice.setVisibility(View.VISIBLE);
			paper_notice.setText(notCount + "");
		} else {
			paper_notice.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 更新未读私聊消息
		updateMsgStatus();
		LogX.e("test", "onResume被调用 ");
	}

	public void updateMsgStatus() {
		int notCount = IMDB.create(getActivity()).getUnreadCount();
		if (notCount > 0) {
			updateMicroTipsStatus(true, notCount);
		} else {
			updateMicroTipsStatus(false, 0);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mView = view;
		initView();
	}

	private void initView() {

		paper_notice = (TextView) mView.findViewById(R.id.paper_notice);
		topic_notice = (TextView) mView.findViewById(R.id.topic_notice);

		paper_notice.setVisibility(View.GONE);
		topic_notice.setVisibility(View.GONE);

		community_btn = (RelativeLayout) mView.findViewById(R.id.community_btn);
		appointment10_btn = (RelativeLayout) mView
				.findViewById(R.id.appointment10_btn);
		papertype_btn = (RelativeLayout) mView.findViewById(R.id.papertype_btn);
		daren_btn = (RelativeLayout) mView.findViewById(R.id.daren_btn);

		community_btn.setOnClickListener(this);
		appointment10_btn.setOnClickListener(this);
		papertype_btn.setOnClickListener(this);
		daren_btn.setOnClickListener(this);
	}

	// 设置帖子更新时间
	public boolean setMaxBarTimeInfo(Map<String, String> map) {

		boolean isUpdate = false;
		if (map != null) {
			mBarTimeMap = map;
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey(); // 贴吧id
				String value = entry.getValue(); // 贴吧最新帖子时间
				// 判断是否有更新
				// 从数据库中获取最新帖子时间
				String time = MaxTopicTimeDataBase.getMaxBarTimeInfo(
						getActivity().getApplicationContext(), key).datetime;
				if (!value.equals(time)) {
					isUpdate = true;
				}
			}
			if (isUpdate) {
				topic_notice.setVisibility(View.VISIBLE);
			} else {
				topic_notice.setVisibility(View.GONE);
			}
		}

		return isUpdate;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		AnimationUtils.loadAnimation(
				mActivity.getApplicationContext(), R.anim.scale_anim_big);

		switch (v.getId()) {
		case R.id.community_btn:

			// 社区
			intent = new Intent(mActivity, CommunityBarActivity.class);
			if (mBarTimeMap != null) {
				MaxBarTimeInfo mBarTimeInfos = new MaxBarTimeInfo();
				mBarTimeInfos.mBarTimeMap = mBarTimeMap;
				intent.putExtra("mBarTimeInfos", mBarTimeInfos);
			}
			startActivity(intent);
			break;

		case R.id.appointment10_btn: // 附近的人
			// 判断是否登陆
			if (application.getMe().uid == null
					|| TextUtils.isEmpty(application.getMe().uid)) {
				Toast.makeText(mActivity.getApplicationContext(),
						R.string.nologin, Toast.LENGTH_SHORT).show();
				intent = new Intent(mActivity.getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(mActivity, NearByUserActivity.class)); // 附近的人
			}
			break;

		case R.id.papertype_btn: // 私聊
			// 判断是否登陆
			if (application.getMe().uid == null
					|| TextUtils.isEmpty(application.getMe().uid)) {
				Toast.makeText(mActivity.getApplicationContext(),
						R.string.nologin, Toast.LENGTH_SHORT).show();
				intent = new Intent(mActivity.getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(mActivity, IMRecentContactActivity.class)); // 最近联系人
			}
			break;

		case R.id.daren_btn: // 红榜

			String chartsUrl = HttpRequest.local("http://jobs.example/getjobcharts.html?sysType=0&userId=");

			intent = new Intent(getActivity().getApplicationContext(),
					WebViewPageActivity.class);
			intent.putExtra("title", getString(R.string.daren));

			// 判断是否登陆
			if (!TextUtils.isEmpty(application.getMe().uid)) {
				intent.putExtra("url", chartsUrl + application.getMe().uid);
			} else {
				intent.putExtra("url", chartsUrl + "-1");
			}

			startActivity(intent);

			break;
		}
	}

	class NewMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateMsgStatus();
		}
	}
}
