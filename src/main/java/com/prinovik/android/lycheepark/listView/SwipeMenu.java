package com.prinovik.android.lycheepark.listView;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单: the buttons shown behind one row of a {@link SwipeMenuListView}, in the order they
 * were added; a button's index in this order is the index passed to the click listener.
 */
public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
