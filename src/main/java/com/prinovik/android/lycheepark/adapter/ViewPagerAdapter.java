package com.prinovik.android.lycheepark.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made views, one page per view. The list is read live, so views added later
 * show up after notifyDataSetChanged().
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<? extends View> viewList;

	public ViewPagerAdapter(List<? extends View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
