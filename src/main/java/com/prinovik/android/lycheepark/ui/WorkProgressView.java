/*
 * Draws a horizontal row of labelled step icons joined by thin divider lines, and highlights the
 * steps reached so far. configMaxProgress builds one TextView per label, with a divider between
 * each neighbouring pair, inside the inflated container and keeps them in the step and step_d
 * arrays. setProgress then recolours those same views. configMaxProgress has to run first, because
 * setProgress reads the arrays, icon list and maxProgress that it sets.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.ProgressIcon;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

/**
 * 进度条
 */
public class WorkProgressView extends LinearLayout {

	private TextView[] step;

	/**
	 * Holds one fewer entry than step: step_d[i] sits between step i and step i+1, and the array
	 * is never created when there is a single step.
	 */
	private View[] step_d;

	private int progress = -1;
	/**
	 * Stays -1 until configMaxProgress runs, so an earlier setProgress loops zero times and then
	 * returns at the range check.
	 */
	private int maxProgress = -1;
	private Context mContext;
	private LinearLayout progressContainer;
	private List<ProgressIcon> mIconList;

	public WorkProgressView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(mContext).inflate(
				R.layout.ui_workprogress_layout, this, true);
		initView();
	}

	/**
	 * Used when the view is built from XML; the container lookup is left to onFinishInflate, which
	 * the inflater calls once inflation finishes.
	 */
	public WorkProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(
				R.layout.ui_workprogress_layout, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
	}

	public void setProgress(int newProgress) {
		int i = 0;
		// Every step goes back to its background icon and hint colour, and every divider to the
		// tip colour, so lowering the progress clears steps that were highlighted before.
		for (i = 0; i < maxProgress; i++) {
			step[i].setCompoundDrawablesWithIntrinsicBounds(0, mIconList.get(i).background, 0, 0);
			step[i].setTextColor(mContext.getResources().getColor(R.color.app_hint_color));
			if (i != maxProgress - 1) {
				step_d[i].setBackgroundColor(mContext.getResources().getColor(R.color.app_text_tip_color));
			}
		}

		// Any value outside 1..maxProgress leaves the whole bar reset, so 0 clears it.
		if (newProgress <= 0 || maxProgress < newProgress) {
			return;
		}
		progress = newProgress;
		// With 4 steps and newProgress 2, steps 0 and 1 turn title colour along with dividers 0
		// and 1, so the line leading into step 2 is already lit.
		for (i = 0; i < newProgress; i++) {
			step[i].setCompoundDrawablesWithIntrinsicBounds(0, mIconList.get(i).foreground, 0, 0);
			step[i].setTextColor(mContext.getResources().getColor(R.color.app_title_bg_color));
			if (i != maxProgress - 1) {
				step_d[i].setBackgroundColor(mContext.getResources().getColor(R.color.app_title_bg_color));
			}
		}

	}

	/**
	 * config the max progress
	 */
	public void configMaxProgress(String[] statusArray, List<ProgressIcon> iconList) {
		if (statusArray == null || statusArray.length == 0) {
			return;
		}

		int max = statusArray.length;

		maxProgress = max;
		mIconList = iconList;
		progressContainer.removeAllViews();
		step = new TextView[maxProgress];
		if (maxProgress > 1) {
			step_d = new View[maxProgress - 1];
		}

		for (int i = 0; i < maxProgress; i++) {
			// step
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;

			step[i] = new TextView(mContext);
			// iconList must hold at least as many entries as statusArray, or get(i) throws.
			step[i].setCompoundDrawablesWithIntrinsicBounds(0, mIconList.get(i).background, 0, 0);
			step[i].setCompoundDrawablePadding(8);
			step[i].setLayoutParams(layoutParams);
			step[i].setText(statusArray[i] + "");
			step[i].setTextColor(mContext.getResources().getColor(R.color.app_hint_color));
			step[i].setTextSize(12);
			progressContainer.addView(step[i]);

			if (i != maxProgress - 1) {
				// divider
				LayoutParams layoutParamsD = new LayoutParams(
						Util.dip2px(mContext, 160 / (max - 1 > 0 ? max - 1 : 1)), 1);
				layoutParamsD.topMargin = Util.dip2px(mContext, 12);
				step_d[i] = new View(mContext);
				step_d[i].setLayoutParams(layoutParamsD);
				step_d[i].setBackgroundColor(mContext.getResources().getColor(R.color.app_text_tip_color));
				progressContainer.addView(step_d[i]);
			}
		}
		this.invalidate();
	}

}
