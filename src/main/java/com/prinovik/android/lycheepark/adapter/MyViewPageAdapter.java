package com.prinovik.android.lycheepark.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * Pager over a fixed list of image views (the introduction pages), one page per image.
 */
public class MyViewPageAdapter extends ViewPagerAdapter {

	public MyViewPageAdapter(List<ImageView> images) {
		super(images);
	}
}
