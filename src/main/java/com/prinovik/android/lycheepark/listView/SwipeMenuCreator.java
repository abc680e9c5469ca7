package com.prinovik.android.lycheepark.listView;

/**
 * Builds the swipe menu of one row: called with an empty menu for each new row view of a
 * {@link SwipeMenuListView}.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
