/*
 * Passes a ready-made list of page views for the emoticon panel unchanged to the inherited
 * ViewPagerAdapter.
 */
package com.renrilio.android.im.adapter;

import android.view.View;

import com.prinovik.android.lycheepark.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 表情翻页适配器：每页是一个现成的 View。
 */
public class EmoViewPagerAdapter extends ViewPagerAdapter {

	public EmoViewPagerAdapter(List<View> views) {
		super(views);
	}
}
