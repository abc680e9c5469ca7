package com.prinovik.android.lycheepark.listView;

/**
 * 上拉加载更多的回调: called once when the list is scrolled to its last row and more rows
 * remain on the server.
 */
public interface OnLoadListener {

	void onLoadMore();
}
