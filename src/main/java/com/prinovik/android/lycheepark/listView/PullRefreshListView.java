package com.prinovik.android.lycheepark.listView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新、上拉加载更多: a SwipeRefreshLayout around a {@link SwipeMenuListView} (see
 * {@link #getContentView()}). Pull-to-refresh is the layout's own, reported to its
 * OnRefreshListener and ended with {@link #refreshComplete()}. Settling the list on its last row
 * calls {@link OnLoadListener#onLoadMore()} while the list holds fewer rows than
 * {@link #setTotalCount}; {@link #loadMoreComplete()} ends it.
 */
public class PullRefreshListView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	/** Told the first visible row on every scroll, to show or hide a sticky header. */
	public interface OnStickyShowListener {
		void onStickyShow(int firstVisibleItem);
	}

	private SwipeMenuListView mListView;
	private MyListView.LoadingFooter mFooter;
	private OnLoadListener mOnLoadListener;
	private OnStickyShowListener mOnStickyShowListener;
	private boolean mLoading;
	private int mTotalCount;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new SwipeMenuListView(context);
		mFooter = new MyListView.LoadingFooter(context);
		mListView.addFooterView(mFooter, null, false);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnScrollListener(this);
		addView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 内部的列表, for the adapter, divider and item clicks. */
	public SwipeMenuListView getContentView() {
		return mListView;
	}

	public void setOnLoadMoreListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setOnStickyShowListener(OnStickyShowListener listener) {
		mOnStickyShowListener = listener;
	}

	/** Number of rows the full list has; no load-more once the adapter holds as many. */
	public void setTotalCount(int totalCount) {
		mTotalCount = totalCount;
	}

	public void refreshComplete() {
		setRefreshing(false);
	}

	public void loadMoreComplete() {
		mLoading = false;
		mFooter.show(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() >= view.getCount() - 1)
			loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mOnStickyShowListener != null)
			mOnStickyShowListener.onStickyShow(firstVisibleItem);
	}

	private void loadMore() {
		if (mOnLoadListener == null || mLoading || isRefreshing())
			return;
		int dataCount = mListView.getCount() - mListView.getHeaderViewsCount()
				- mListView.getFooterViewsCount();
		if (dataCount <= 0 || dataCount >= mTotalCount)
			return;
		mLoading = true;
		mFooter.show(true);
		mOnLoadListener.onLoadMore();
	}
}
