/*
 * Lets each row slide left to uncover buttons. setAdapter wraps the caller's adapter in
 * MenuAdapter, which puts every row view inside a MenuRow. A MenuRow holds the row's content, the
 * menu built once by the SwipeMenuCreator, and the current slide offset. Both touch entry points
 * pass events through handleSwipe first. handleSwipe decides per gesture between a horizontal
 * swipe, a vertical scroll and a tap, moves the touched row, and tracks the single open row in
 * mOpenRow.
 */
package com.prinovik.android.lycheepark.listView;

import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left to show a {@link SwipeMenu} built by the
 * {@link SwipeMenuCreator}. A button click calls {@link OnMenuItemClickListener} with the row's
 * adapter position, the row's menu and the button index; the menu then closes unless the
 * listener returns true. Only one row is open at a time: touching another row closes it.
 * Without a creator it is a plain ListView.
 */
public class SwipeMenuListView extends ListView {

	/** 菜单按钮点击回调; return true to keep the menu open. */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Per-gesture direction: NONE until the finger passes the touch slop, then fixed to X (swipe)
	 * or Y (scroll) until the gesture ends.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_X = 1;
	private static final int TOUCH_Y = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private long mDownTime = -1;
	private int mTouchState = TOUCH_NONE;
	// the gesture only closed another row's menu: the list ignores it
	private boolean mSwallow;
	/**
	 * The row under the finger at DOWN, or null when there is none or it is not a MenuRow.
	 */
	private MenuRow mTouchRow;
	private MenuRow mOpenRow;

	public SwipeMenuListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Rows of the old adapter are dropped, so no open row survives the change.
		mOpenRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (handleSwipe(ev))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handleSwipe(ev))
			return true;
		return super.onTouchEvent(ev);
	}

	// Returns true when the event belongs to a swipe and the list must not handle it.
	private boolean handleSwipe(MotionEvent ev) {
		if (mMenuCreator == null)
			return false;
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// onInterceptTouchEvent and onTouchEvent may both see the same DOWN
			if (ev.getDownTime() == mDownTime)
				return mSwallow;
			mDownTime = ev.getDownTime();
			mDownX = x;
			mDownY = y;
			mTouchState = TOUCH_NONE;
			mTouchRow = rowAt(x, y);
			mSwallow = false;
			// Touching anywhere else while a row is open only closes that row; the whole gesture
			// is swallowed, so it neither scrolls nor clicks.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.setOffset(0);
				mOpenRow = null;
				mSwallow = true;
			}
			return mSwallow;
		case MotionEvent.ACTION_MOVE:
			if (mSwallow)
				return true;
			float dx = x - mDownX;
			float dy = y - mDownY;
			// Vertical movement is checked first, so a move past the slop on both axes becomes a
			// scroll. A row with no menu width never swipes.
			if (mTouchState == TOUCH_NONE) {
				if (Math.abs(dy) > mTouchSlop) {
					mTouchState = TOUCH_Y;
				} else if (Math.abs(dx) > mTouchSlop && mTouchRow != null
						&& mTouchRow.menuWidth > 0) {
					mTouchState = TOUCH_X;
					// Stops a parent, such as the pull-to-refresh layout, from taking over the
					// horizontal drag, and cancels the list's press.
					if (getParent() != null)
						getParent().requestDisallowInterceptTouchEvent(true);
					cancelSuper(ev);
				}
			}
			if (mTouchState == TOUCH_X) {
				// A drag starts from 0 on a closed row and from menuWidth on the open one. With
				// buttons of 90px each (menuWidth 180), a 120px left drag on a closed row gives
				// offset 120, and a 60px right drag on the open row also gives 120.
				int base = mTouchRow == mOpenRow ? mTouchRow.menuWidth : 0;
				mTouchRow.setOffset((int) (base - dx));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSwallow) {
				mSwallow = false;
				return true;
			}
			if (mTouchState == TOUCH_X) {
				mTouchState = TOUCH_NONE;
				// On release past half the menu width the row snaps open, otherwise it closes. An
				// offset of 120 against 180/2 = 90 opens it, and a cancel always closes it.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mTouchRow.offset > mTouchRow.menuWidth / 2) {
					mTouchRow.setOffset(mTouchRow.menuWidth);
					mOpenRow = mTouchRow;
				} else {
					mTouchRow.setOffset(0);
					if (mOpenRow == mTouchRow)
						mOpenRow = null;
				}
				return true;
			}
			// a tap on the content of the open row closes its menu
			if (mTouchState == TOUCH_NONE && mOpenRow != null && mOpenRow == mTouchRow
					&& ev.getActionMasked() == MotionEvent.ACTION_UP
					&& x < mOpenRow.getRight() - mOpenRow.menuWidth) {
				mOpenRow.setOffset(0);
				mOpenRow = null;
				// Sends a cancel instead of letting the list see the up, so the tap that closes
				// the menu does not also click the row.
				cancelSuper(ev);
				return true;
			}
			// Everything else, including an up after a vertical scroll, is left to the list.
			mTouchState = TOUCH_NONE;
			return false;
		}
		return false;
	}

	// The list drops its pressed row and long-press check for a gesture taken by the menu.
	private void cancelSuper(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private MenuRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION)
			return null;
		// pointToPosition counts header rows too, so the child index is taken relative to the
		// first visible position. Header and footer views are not MenuRows and give null.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	private void onMenuClick(MenuRow row, int index) {
		boolean keepOpen = false;
		// Without a listener keepOpen stays false, so a click still closes the row.
		if (mOnMenuItemClickListener != null)
			keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		if (!keepOpen) {
			row.setOffset(0);
			if (mOpenRow == row)
				mOpenRow = null;
		}
	}

	/** A row: the adapter's view over its menu, which sits at the right edge. */
	private class MenuRow extends FrameLayout {
		View content;
		SwipeMenu menu;
		LinearLayout menuView;
		/**
		 * Sum of the item widths, fixed when the row is built; 0 means the row cannot be swiped.
		 */
		int menuWidth;
		int offset;
		/**
		 * Position in the caller's adapter last bound by getView, so it follows view recycling.
		 */
		int position;

		MenuRow(View contentView, SwipeMenu swipeMenu) {
			super(SwipeMenuListView.this.getContext());
			menu = swipeMenu;
			Context context = getContext();
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				LinearLayout button = new LinearLayout(context);
				button.setOrientation(LinearLayout.VERTICAL);
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.getBackground());
				if (item.getIcon() != null) {
					ImageView icon = new ImageView(context);
					icon.setImageDrawable(item.getIcon());
					button.addView(icon);
				}
				if (item.getTitle() != null) {
					TextView title = new TextView(context);
					title.setText(item.getTitle());
					title.setTextColor(item.getTitleColor());
					title.setGravity(Gravity.CENTER);
					if (item.getTitleSize() > 0)
						title.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
					button.addView(title);
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuClick(MenuRow.this, index);
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			// The menu is pinned to the right edge at its full width, then pushed off to the right
			// by setOffset.
			addView(menuView, new FrameLayout.LayoutParams(menuWidth,
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			setContent(contentView);
			setOffset(0);
		}

		void setContent(View view) {
			if (content == view)
				return;
			if (content != null)
				removeView(content);
			content = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// Keeps the content's own height when it has layout params, otherwise wraps it; the
			// width always fills the row.
			int height = lp != null ? lp.height : FrameLayout.LayoutParams.WRAP_CONTENT;
			addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					height));
		}

		// 内容左移offset像素, 菜单随之从右侧露出
		void setOffset(int value) {
			// Clamped to 0..menuWidth: with menuWidth 180, 250 becomes 180 and -40 becomes 0. At 0
			// the menu sits past the right edge and is invisible, so its buttons take no clicks.
			offset = Math.max(0, Math.min(menuWidth, value));
			content.setTranslationX(-offset);
			menuView.setTranslationX(menuWidth - offset);
			menuView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** Wraps the caller's adapter so each row view comes inside a {@link MenuRow}. */
	private class MenuAdapter implements WrapperListAdapter {
		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Without a creator the rows are plain, and a recycled MenuRow from an earlier creator
			// is never handed to the caller's adapter.
			if (mMenuCreator == null)
				return mAdapter.getView(position, convertView instanceof MenuRow ? null
						: convertView, parent);
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			// The caller recycles its own view from inside the MenuRow, never the row itself.
			View content = mAdapter.getView(position, row != null ? row.content : null, parent);
			if (row == null) {
				SwipeMenu menu = new SwipeMenu();
				// A menu is built only for a new row view, then reused for every position that row
				// later shows.
				mMenuCreator.create(menu);
				row = new MenuRow(content, menu);
			} else {
				row.setContent(content);
				// A recycled row now shows another item, so it is closed and is no longer the open
				// row.
				row.setOffset(0);
				if (mOpenRow == row)
					mOpenRow = null;
			}
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
