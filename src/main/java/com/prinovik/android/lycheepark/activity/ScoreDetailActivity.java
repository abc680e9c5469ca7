/*
 * Shows a company's overall score and five sub-scores, each as a read-only rating bar with its
 * number beside it. All values come from the CompanyInfo passed in the serializable intent extra
 * companyInfo.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 *公司的详情评分 
 */
public class ScoreDetailActivity extends BaseActivity{
	
	// 公司评分的气泡
	private RatingBar rank, rank1, rank2, rank3, rank4, rank5;
	// 各项分数的文本
	private TextView score_text, score_text1, score_text2, score_text3, score_text4,
			score_text5;
	private CompanyInfo companyInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_layout);
		initView();
	}
	
	private void initView(){
		// If the extra is absent, companyInfo is null, so the bars and texts keep what the layout
		// defines and no touch blocking is set up.
		companyInfo =(CompanyInfo)getIntent().getSerializableExtra("companyInfo");
		rank = (RatingBar)this.findViewById(R.id.rank);
		rank1 = (RatingBar)this.findViewById(R.id.rank1);
		rank2 = (RatingBar)this.findViewById(R.id.rank2);
		rank3 = (RatingBar)this.findViewById(R.id.rank3);
		rank4 = (RatingBar)this.findViewById(R.id.rank4);
		rank5 = (RatingBar)this.findViewById(R.id.rank5);
		
		score_text = (TextView)this.findViewById(R.id.score_text);
		score_text1 = (TextView)this.findViewById(R.id.score_text1);
		score_text2 = (TextView)this.findViewById(R.id.score_text2);
		score_text3 = (TextView)this.findViewById(R.id.score_text3);
		score_text4 = (TextView)this.findViewById(R.id.score_text4);
		score_text5 = (TextView)this.findViewById(R.id.score_text5);
		
		if (companyInfo != null) {
			// Bars and texts are filled in pairs: rank with score_text, rank1 with score_text1 and
			// so on, each pair from one CompanyInfo field.
			rank.setRating(companyInfo.score);
			rank1.setRating(companyInfo.payOntime);
			rank2.setRating(companyInfo.saleryOntime);
			rank3.setRating(companyInfo.jobRight);
			rank4.setRating(companyInfo.workTimes);
			rank5.setRating(companyInfo.bcoordinate);

			// Appending an empty string turns the numeric field into its text form.
			score_text.setText(companyInfo.score + "");
			score_text1.setText(companyInfo.payOntime + "");
			score_text2.setText(companyInfo.saleryOntime + "");
			score_text3.setText(companyInfo.jobRight + "");
			score_text4.setText(companyInfo.workTimes + "");
			score_text5.setText(companyInfo.bcoordinate + "");

			// 评分条只用于展示，拦截触摸
			rank.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes every touch event, so the bar never receives it and
					// its rating cannot change.
					return true;
				}
			});
			// The same consuming listener is set on each of the remaining bars.
			rank1.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			rank2.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			rank3.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			rank4.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			rank5.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
	}
	
	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
