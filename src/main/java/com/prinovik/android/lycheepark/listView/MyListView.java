/*
 * Adds a pull-down refresh header and a load-more footer to a ListView. dispatchTouchEvent records
 * gesture positions for OnUserScrollListener. onTouchEvent grows the header as the finger pulls
 * down from the top and moves mState through pull, release and refreshing; a release past full
 * height calls onStartRefreshing. The list's own scroll listener calls loadMore when scrolling
 * stops with the footer in view. Callers must call onRefreshComplete after either callback,
 * because until then mState or mLoading blocks the next one.
 */
package com.prinovik.android.lycheepark.listView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView.
 * Row 0 is the pull-to-refresh header, so adapter index = list position - 1. Pulling the list
 * down from its top past the header height and letting go starts a refresh; settling the list
 * on its last row starts a load-more while fewer rows are loaded than {@link #setMaxCount}.
 * Both end with {@link #onRefreshComplete()}.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新和加载更多的回调 */
	public interface OnRefreshListener {
		void onStartRefreshing();

		void onLoadMore();
	}

	/** Scroll callback with the y where the finger went down and where it is now (0 when up). */
	public interface OnUserScrollListener {
		void onUserScrolling(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount, int startY, int currentY);
	}

	/**
	 * Header states: DONE is collapsed, PULL is shorter than mHeaderHeight, RELEASE is at or past
	 * it, and REFRESHING holds it open until onRefreshComplete.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;
	// 手指移动距离与头部拉开高度之比
	private static final int RATIO = 2;

	private OnRefreshListener mRefreshListener;
	private OnUserScrollListener mUserScrollListener;
	private LinearLayout mHeader;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private LoadingFooter mFooter;
	/**
	 * Full header height in pixels, 50dp; for example 100px at density 2.
	 */
	private int mHeaderHeight;
	private int mState = STATE_DONE;
	private boolean mForbidRefresh;
	private boolean mLoading;
	/**
	 * Zero until setMaxCount is called, which keeps load-more off.
	 */
	private int mMaxCount;
	/**
	 * The y where the current pull began, or -1 when no pull is tracked.
	 */
	private float mPullStartY = -1;
	/**
	 * Raw finger positions handed to OnUserScrollListener; both reset to 0 on up or cancel.
	 */
	private int mStartY;
	private int mCurrentY;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (50 * density);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.HORIZONTAL);
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = (int) (15 * density);
		lp.rightMargin = (int) (8 * density);
		mHeader.addView(mHeaderProgress, lp);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setTextSize(14);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tlp.bottomMargin = (int) (15 * density);
		mHeader.addView(mHeaderText, tlp);
		// The height starts at 0, so the header takes no space until a pull.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so taps on the header do not reach the item click listener.
		addHeaderView(mHeader, null, false);
		mFooter = new LoadingFooter(context);
		addFooterView(mFooter, null, false);
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		// Set on super because setOnScrollListener is not overridden. A later call by a caller
		// replaces this listener and stops both load-more and OnUserScrollListener.
		super.setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnUserScrollListener(OnUserScrollListener listener) {
		mUserScrollListener = listener;
	}

	/** true: 禁止下拉刷新 (load-more still works). */
	public void setForbidRefash(boolean forbid) {
		mForbidRefresh = forbid;
	}

	/** Total number of rows the server holds; load-more stops once the adapter has as many. */
	public void setMaxCount(int maxCount) {
		mMaxCount = maxCount;
	}

	/** Ends a refresh or a load-more: hides the header and the footer. */
	public void onRefreshComplete() {
		setHeaderHeight(0);
		setState(STATE_DONE);
		mLoading = false;
		mFooter.show(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recorded before dispatch, so scroll callbacks see positions even for events a child
		// handles. DOWN also clears mPullStartY so a pull never carries over between gestures.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = (int) ev.getY();
			mCurrentY = mStartY;
			mPullStartY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			mCurrentY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = 0;
			mCurrentY = 0;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pull tracking runs only with a listener set, refresh allowed and no refresh under way;
		// otherwise the list scrolls as usual.
		if (mRefreshListener != null && !mForbidRefresh && mState != STATE_REFRESHING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (isAtTop())
					mPullStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A pull can begin mid-gesture: a finger that scrolls the list back to its top
				// starts it from that y.
				if (mPullStartY < 0 && isAtTop())
					mPullStartY = ev.getY();
				if (mPullStartY >= 0) {
					// Header height is half the finger distance. At density 2 (header 100px), a
					// 150px pull gives 75px and PULL, and a 250px pull gives 125px and RELEASE.
					int height = (int) ((ev.getY() - mPullStartY) / RATIO);
					if (height > 0 && isAtTop()) {
						// Only the first pulling move cancels the list's own handling, so the list
						// drops its pressed row and its scroll.
						if (mState == STATE_DONE)
							cancelSuper(ev);
						setHeaderHeight(height);
						setState(height >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
						// Keeps the growing header pinned at the top instead of letting the list
						// scroll away from it.
						setSelection(0);
						return true;
					}
					// The finger went back above the pull start, or the list left the top:
					// collapse the header and consume the event.
					if (mState != STATE_DONE) {
						setHeaderHeight(0);
						setState(STATE_DONE);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPullStartY = -1;
				// Only an up in RELEASE refreshes. A cancel, or an up while still in PULL,
				// collapses the header.
				if (mState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh();
					return true;
				} else if (mState != STATE_DONE) {
					setHeaderHeight(0);
					setState(STATE_DONE);
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this means the footer is in view when
		// scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1)
			loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mUserScrollListener != null)
			mUserScrollListener.onUserScrolling(view, firstVisibleItem, visibleItemCount,
					totalItemCount, mStartY, mCurrentY);
	}

	private void loadMore() {
		if (mRefreshListener == null || mLoading || mState == STATE_REFRESHING)
			return;
		// Counts rows from the caller's adapter. For example, a count of 22 with one header and
		// one footer is 20 rows, and with mMaxCount at 20 no more are requested.
		int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (dataCount <= 0 || dataCount >= mMaxCount)
			return;
		mLoading = true;
		mFooter.show(true);
		mRefreshListener.onLoadMore();
	}

	private void startRefresh() {
		// The header stays at full height with its spinner until onRefreshComplete.
		setHeaderHeight(mHeaderHeight);
		setState(STATE_REFRESHING);
		setSelection(0);
		mRefreshListener.onStartRefreshing();
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0)
			return false;
		// At top means the header row is first and not scrolled under the top padding; a list with
		// no children also counts.
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}

	// The list stops treating this gesture as a tap or a scroll once the header takes it.
	private void cancelSuper(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeader.setLayoutParams(lp);
		}
	}

	private void setState(int state) {
		mState = state;
		// The spinner shows only while refreshing; the text follows the state and is empty in
		// DONE.
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_PULL:
			mHeaderText.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			mHeaderText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			mHeaderText.setText("正在刷新...");
			break;
		default:
			mHeaderText.setText("");
			break;
		}
	}

	/** 加载更多的底部视图: a spinner and a line of text, zero height while hidden. */
	static class LoadingFooter extends FrameLayout {
		private LinearLayout mContent;

		LoadingFooter(Context context) {
			super(context);
			float density = context.getResources().getDisplayMetrics().density;
			mContent = new LinearLayout(context);
			mContent.setOrientation(LinearLayout.HORIZONTAL);
			mContent.setGravity(Gravity.CENTER);
			int pad = (int) (10 * density);
			mContent.setPadding(pad, pad, pad, pad);
			ProgressBar progress = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = (int) (8 * density);
			mContent.addView(progress, lp);
			TextView text = new TextView(context);
			text.setTextColor(Color.GRAY);
			text.setTextSize(14);
			text.setText("正在加载...");
			mContent.addView(text);
			// The content starts GONE, so the footer row has no height until show(true).
			mContent.setVisibility(View.GONE);
			addView(mContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}

		void show(boolean show) {
			mContent.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
