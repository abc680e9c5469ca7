/*
 * Shows a four-page swipeable introduction: each page is an image, with two title lines and a row
 * of four dots that follow the selected page. Reaching the last page animates the finish button
 * and leaving it makes the button invisible; a click finishes the activity unless the launching
 * intent's "data" extra was true. Every key press is returned unhandled.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.adapter.MyViewPageAdapter;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

public class AboutMeActivity extends BaseActivity {
	
	private ViewPager mViewPager;
	
	/**
	 * Dot views in page order; their count and order must match imageIds, because initDot
	 * addresses indices 0 to 3 directly.
	 */
	private List<View> dots;

	private MyApplication application;

	/**
	 * 标语
	 */
	private TextView title1 ,title2;
	private Button viewpage_finish;
	/**
	 * Copied from the intent's "data" extra in initData, default false; while true the finish
	 * button ignores clicks.
	 */
	private boolean loading=false;
	
	@Override
	public void onBack(View view) {
		super.onBack(view);
	}
	
	private int[] imageIds;
	private List<ImageView> images;

	private MyViewPageAdapter adapter;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme_layout);

		application =(MyApplication)getApplication();
		application.addActivity(this);
		
		initView();
		initData();
	}
	
	
	private void initView() {
		
		title1=(TextView)findViewById(R.id.title1);
		title2=(TextView)findViewById(R.id.title2);
		
		// Shows the first entry of each title array, because the page listener is attached later
		// and only reacts to page changes.
		title1.setText(getResources().getStringArray(R.array.a_title1)[0]);
		title2.setText(getResources().getStringArray(R.array.a_title2)[0]);
		
		mViewPager = (ViewPager)findViewById(R.id.vp);
		viewpage_finish=(Button)findViewById(R.id.viewpage_finish);
		viewpage_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			if(!loading)	{
				finish();
				}
			}
		});
	}
	
	private void initData() {
		//实例化本activity中 所有要被用的控件, 图片, 供数据等
				imageIds = new int[] {R.drawable.introduction_image_0, R.drawable.introduction_image_1,R.drawable.introduction_image_2,R.drawable.introduction_image_3};
				images = new ArrayList<ImageView>();
				// One ImageView per image id, so the page count equals imageIds.length, four here;
				// onPageSelected treats index 3 as the last page.
				for(int i=0; i<imageIds.length; i++){
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setImageResource(imageIds[i]);
					images.add(imageView);
				}
				
				dots = new ArrayList<View>();
				dots.add(findViewById(R.id.dot_0));
				dots.add(findViewById(R.id.dot_1));
				dots.add(findViewById(R.id.dot_2));
				dots.add(findViewById(R.id.dot_3));
				
				adapter = new MyViewPageAdapter(images);
				mViewPager.setAdapter(adapter);
				mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// Titles and dots are updated before the button check; both title arrays
						// need at least as many entries as there are pages, or the lookup throws.
						initDot(position);
						//判断是否到了最后一页
						if (position==images.size()-1) {
							// Only the last page, position 3 for four images, animates the finish
							// button.
							AnimUtil.bounceAnim(getApplicationContext(), viewpage_finish);
						}else {
							viewpage_finish.setVisibility(View.INVISIBLE);
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
						
					}
				});
				
			//判断是否从主界面跳转过来,若是,则不能直接返回,若不是,则可以		
				loading=getIntent().getBooleanExtra("data",
						false);
	}
	
	/**
	 *更新dot状态
	 */
	private void initDot(int index){
		// The same index picks both title strings and the highlighted dot; for example position 2
		// sets dot_2 to com_dot1 and the other three to com_dot2.
		title1.setText(getResources().getStringArray(R.array.a_title1)[index]);
		title2.setText(getResources().getStringArray(R.array.a_title2)[index]);
		// Positions outside 0 to 3 leave the dots unchanged, as there is no default branch.
		switch(index){
		case 0:
			dots.get(0).setBackgroundResource(R.drawable.com_dot1);
			dots.get(1).setBackgroundResource(R.drawable.com_dot2);
			dots.get(2).setBackgroundResource(R.drawable.com_dot2);
			dots.get(3).setBackgroundResource(R.drawable.com_dot2);
			break;
		case 1:
			dots.get(0).setBackgroundResource(R.drawable.com_dot2);
			dots.get(1).setBackgroundResource(R.drawable.com_dot1);
			dots.get(2).setBackgroundResource(R.drawable.com_dot2);
			dots.get(3).setBackgroundResource(R.drawable.com_dot2);
			break;
		case 2:
			dots.get(0).setBackgroundResource(R.drawable.com_dot2);
			dots.get(1).setBackgroundResource(R.drawable.com_dot2);
			dots.get(2).setBackgroundResource(R.drawable.com_dot1);
			dots.get(3).setBackgroundResource(R.drawable.com_dot2);
			break;
		case 3:
			dots.get(0).setBackgroundResource(R.drawable.com_dot2);
			dots.get(1).setBackgroundResource(R.drawable.com_dot2);
			dots.get(2).setBackgroundResource(R.drawable.com_dot2);
			dots.get(3).setBackgroundResource(R.drawable.com_dot1);
			break;
			}
		}
	
	// 所有按键都不处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, so Activity's default key
		// handling, including back, does not run from here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			break;

		}
		return false;
	}
}
