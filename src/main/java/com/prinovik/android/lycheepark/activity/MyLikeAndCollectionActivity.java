/*
 * Hosts two tabs in one container, collected jobs and followed companies, chosen with two header
 * buttons. An underline marker slides between the two halves of the screen width. selectFragment
 * drives every switch: it restyles the header, hides any fragment already created, then adds the
 * chosen fragment on first use or shows it after that. So each fragment is created once and keeps
 * its state across switches. The clean button is visible only on the collection tab and calls that
 * fragment's cleanData. The activity registers itself with the application through addActivity.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.prinovik.android.lycheeparkcustomer.R;

/**
 * <p>Title: 我收藏和关注的公司列表</p>
 * MyLikeAndCollectionActivity
 */

public class MyLikeAndCollectionActivity extends FragmentActivity implements View.OnClickListener{

	private MyApplication application;
	
	private Button clean_btn,mycollection_btn,mylike_btn;
	private FragmentManager myFragmentManager;
	private MyCollectionJobFragment myCollectionJobFragment;//我收藏的兼职
	private MyLikeCompanyListFragment myLikeCompanyListFragment;//我关注的公司
	/**
	 * X offset in pixels where the underline marker sits now, used as the start point of the next
	 * slide.
	 */
	private int fromX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_likeandcollection_layout);
		application = (MyApplication)this.getApplication();
		application.addActivity(this);
		
		myFragmentManager = getSupportFragmentManager();
		initView();
		// Opens on the collection tab.
		selectFragment(0);
	}
	
	private void initView(){
		clean_btn = (Button)findViewById(R.id.clean_btn);
		mycollection_btn = (Button)findViewById(R.id.mycollection_btn);
		mylike_btn = (Button)findViewById(R.id.mylike_btn);
		
		mycollection_btn.setOnClickListener(this);
		mylike_btn.setOnClickListener(this);
		clean_btn.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description: 选择显示的fragment
	 * @param index
	 */
	private void selectFragment(int index) {
		refashTitle(index);
		final FragmentTransaction transaction = myFragmentManager.beginTransaction();
		// Hiding both fragments first means only the one chosen below is visible in
		// fragment_content.
		hintFragment(transaction);
		// Any index other than 0 or 1 adds or shows nothing, so after the hide both fragments stay
		// hidden.
		switch (index) {
		case 0:
			if (myCollectionJobFragment == null) {
				myCollectionJobFragment = new MyCollectionJobFragment();
				transaction.add(R.id.fragment_content, myCollectionJobFragment);
			} else {
				transaction.show(myCollectionJobFragment);
			}
			break;
		case 1:
			if (myLikeCompanyListFragment == null) {
				myLikeCompanyListFragment = new MyLikeCompanyListFragment();
				transaction.add(R.id.fragment_content, myLikeCompanyListFragment);
			} else {
				transaction.show(myLikeCompanyListFragment);
			}
			break;
		}
		// Any exception from commit is caught and ignored, so that tab switch is dropped while the
		// header has already been restyled.
		try {
			transaction.commit();
		} catch (Exception e) {}
	}
	
	private void hintFragment(FragmentTransaction transaction) {
		if (myCollectionJobFragment != null) {
			transaction.hide(myCollectionJobFragment);
		}
		if (myLikeCompanyListFragment != null) {
			transaction.hide(myLikeCompanyListFragment);
		}
	}
	/**
	 * @Title: refashTitle 
	 * @param index    
	 */
	private void refashTitle(int index) {
		changeDot(index);
		switch (index) {
		case 0: // 收藏
			clean_btn.setVisibility(View.VISIBLE);
			Button c =  (Button)findViewById(R.id.mycollection_btn);
			c.setTextColor(getResources().getColor(R.color.app_title_bg_color2));
			Button l = (Button)findViewById(R.id.mylike_btn);
			l.setTextColor(getResources().getColor(R.color.app_text_second_color));
			break;
		case 1: // 关注
			// INVISIBLE, unlike GONE, still takes up its space in the header layout.
			clean_btn.setVisibility(View.INVISIBLE);
			c =  (Button)findViewById(R.id.mycollection_btn);
			c.setTextColor(getResources().getColor(R.color.app_text_second_color));
			l = (Button)findViewById(R.id.mylike_btn);
			l.setTextColor(getResources().getColor(R.color.app_title_bg_color2));
			break;
		default:
			break;
		}
	}
	
	private void changeDot(int index){
		// Each tab is half the screen width. For example, on a 1080-pixel screen this is 540:
		// going to tab 1 slides from 0 to 540 and sets fromX to 540, and going back slides from
		// 540 to 0.
		int mUnderLineWidth = this.getResources().getDisplayMetrics().widthPixels / 2 ;
		TranslateAnimation animation = new TranslateAnimation(fromX, index * mUnderLineWidth, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// The animation does not move the view's layout, so fill-after keeps the marker drawn at
		// its end position.
		animation.setFillAfter(true);
		animation.setDuration(150);
		((TextView)findViewById(R.id.dot1)).startAnimation(animation);
		fromX = index * mUnderLineWidth;
	}
	public void onBack(View v){
		// Closes this screen with no other cleanup.
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycollection_btn:
			selectFragment(0);
			break;
		case R.id.mylike_btn:
			selectFragment(1);
			break;	
		case R.id.clean_btn:
			// Checked because the field stays null until the collection tab has first been added.
			if (myCollectionJobFragment != null) {
				myCollectionJobFragment.cleanData();
			}
			break;
		default:
			break;
		}
	}
}
