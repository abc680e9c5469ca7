/*
 * List view with pull-to-refresh at the top and load-more at the bottom, driven by its own touch
 * handling. A drag stretches the header container's layout height or the footer content's bottom
 * margin by the finger distance divided by 1.8. On release, a header taller than its measured
 * content height starts a refresh, and a footer margin over 50 px starts a load-more. Each start
 * sets a busy flag, shows the loading state and calls the listener, and the flag blocks a second
 * start until the caller calls stopRefresh or stopLoadMore. The footer is attached by the first
 * setAdapter.
 */
package com.renrilio.android.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheeparkcustomer.R;

/**
 * 支持下拉刷新和上拉加载更多的 ListView。下拉超过头部高度后松手触发 onRefresh，
 * 上拉超过 PULL_LOAD_MORE_DELTA 后松手（或点击底部）触发 onLoadMore；
 * 完成后由调用者调用 stopRefresh / stopLoadMore。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** 手指移动距离与头/底部拉伸距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 底部上拉超过该距离(px)松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is being tracked. onTouchEvent then seeds it from whatever event comes
	 * first, so a MOVE without a recorded DOWN starts from its own position instead of jumping.
	 */
	private float mLastY = -1;

	// 头部
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	/**
	 * Measured once at construction. It is the header's full open height and also the threshold a
	 * release must exceed to refresh.
	 */
	private int mHeaderViewHeight;
	/**
	 * Starts at -1 so the first setHeaderState(STATE_NORMAL) is not skipped as a repeat and
	 * actually sets up the arrow, progress and hint.
	 */
	private int mHeaderState = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Starts at -1 for the same reason as mHeaderState, so the first setFooterState call applies
	 * its views.
	 */
	private int mFooterState = -1;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	/**
	 * Makes setAdapter add the footer only once, however many adapters are set. isFooterVisible
	 * stays false until then.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部：外层 LinearLayout 里放高度可变的容器，初始高度为0
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// Height 0 keeps the header closed. Pulling changes this container's layout height, not
		// the outer LinearLayout's.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		// Measured without constraints because the view is not attached yet and its real height
		// would still be 0.
		mHeaderContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderContent.getMeasuredHeight();
		setHeaderState(STATE_NORMAL);
		addHeaderView(mHeaderView);

		// 底部：在 setAdapter 时加入，保证它是最后一项
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		setFooterState(STATE_NORMAL);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the footer starts a load-more just as a pull does, but not while one is
				// running or when load-more is off.
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter, so it is included when the list wraps the
		// new adapter. The flag stops later calls from adding it again.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 开关下拉刷新；关闭时隐藏头部内容。
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content is hidden. With the flag off, no drag or release changes the header
		// height.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 开关加载更多；关闭时隐藏底部内容。
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Turning load-more back on clears mPullLoading, so a load still marked as running is
			// forgotten and a new one can start.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			// GONE removes the content's space, but the footer row itself stays in the list.
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 不用下拉，直接进入刷新状态：展开头部并通知 onRefresh。
	 */
	public void pullRefreshing() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		// Opens the header straight to its full height, with no drag, before the listener is
		// called.
		setHeaderVisibleHeight(mHeaderViewHeight);
		startRefresh();
	}

	/**
	 * 刷新结束，收起头部。
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Runs after the flag is cleared, because resetHeaderHeight keeps the full height
			// while refreshing.
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束，底部回到普通状态。
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// There is no height to reset here; the footer margin was already set back to 0 on
			// release.
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down. Raw screen coordinates keep the delta
			// independent of the list's own scrolling.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header stretches only at the top. Once it is open (height > 0), upward moves
			// shrink it back, and a 90 px finger move changes it by 50 px. The footer branch
			// stretches when the last item is on screen and no load is running; a finger moving up
			// (deltaY < 0) adds -deltaY / 1.8 to its margin.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && isFooterVisible()
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every action other than DOWN or MOVE counts as a release, including UP and CANCEL, and
		// clears mLastY.
		default:
			// 松手
			mLastY = -1;
			// A header taller than its full height starts a refresh. It then settles at full
			// height while refreshing, or at 0 otherwise. For example, with a 60 px header
			// released at 70 px, a refresh starts and the header settles to 60.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			// A footer margin over 50 px starts a load-more. The margin always returns to 0
			// because the footer shows loading without staying stretched.
			if (isFooterVisible()) {
				if (mEnablePullLoad && !mPullLoading
						&& getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event still goes to ListView so that normal scrolling and clicks keep working
		// alongside the stretching.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// The flag and state are set before the listener runs. A listener that calls stopRefresh
		// right away therefore still ends in the normal state.
		setHeaderState(STATE_LOADING);
		// With no listener the list still stays in the refreshing state until stopRefresh is
		// called.
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		// Set before onLoadMore for the same reason as in startRefresh, so a stopLoadMore made
		// inside the listener takes effect.
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean isFooterVisible() {
		// getCount includes the footer, so this is true only when the footer row itself is on
		// screen.
		return mIsFooterReady && getLastVisiblePosition() == getCount() - 1;
	}

	// ------------------------------ 头部 ------------------------------

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped at 0 so an upward drag can close the header, but the height never turns
		// negative, where values mean MATCH_PARENT or WRAP_CONTENT.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The fraction of delta is dropped on every move. For example, a 1 px move gives 1 / 1.8 =
		// 0.55, which changes nothing.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// While refreshing, the header keeps its loading state even when dragged.
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps position 0, the header, at the top of the list while it grows.
		setSelection(0);
	}

	/**
	 * 刷新中保持完整头部，否则收起。
	 */
	private void resetHeaderHeight() {
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	private void setHeaderState(int state) {
		// Repeated states are ignored, so the calls made on every move only touch the views when
		// the state really changes.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			// 箭头朝下为下拉刷新，朝上为松开刷新
			mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mHeaderState = state;
	}

	// ------------------------------ 底部 ------------------------------

	private int getFooterBottomMargin() {
		return ((MarginLayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		// Clamped at 0 so an upward pull followed by a downward one can't give a negative margin.
		if (margin < 0) {
			margin = 0;
		}
		MarginLayoutParams lp = (MarginLayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		setFooterBottomMargin((int) delta + getFooterBottomMargin());
		// READY once the margin passes 50 px. For example, one 108 px upward move adds 60 px and
		// shows the release hint.
		setFooterState(getFooterBottomMargin() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
	}

	private void resetFooterHeight() {
		setFooterBottomMargin(0);
	}

	private void setFooterState(int state) {
		if (state == mFooterState) {
			return;
		}
		if (state == STATE_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			// The loading state hides the hint and shows only the progress bar.
			mFooterHint.setVisibility(View.INVISIBLE);
		} else {
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
		mFooterState = state;
	}
}
