package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Banner pager that loops: after the last page comes the first again, in both directions.
 *
 * The given adapter is wrapped so that, with n > 1 real pages, the pager holds n + 2 pages: a copy
 * of the last page in front and a copy of the first page behind. When a scroll settles on a copy,
 * the pager jumps without animation to the real page. The listener from setOnPageChangeListener and
 * setCurrentItem(int) both use real page indexes 0..n-1. The real adapter must build a new view in
 * every instantiateItem call, because one real page can be on screen twice.
 */
public class LoopViewPager extends ViewPager {

	private LoopAdapter loopAdapter;
	private OnPageChangeListener outerListener;
	/** Last real index reported to the listener, so jumps between copies are not reported twice. */
	private int lastRealPosition = -1;

	private final DataSetObserver realObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (loopAdapter == null) {
				return;
			}
			loopAdapter.notifyDataSetChanged();
			// Pages that arrive after setAdapter start on the first real page, not its copy.
			if (realCount() > 1 && LoopViewPager.super.getCurrentItem() == 0) {
				LoopViewPager.super.setCurrentItem(1, false);
			}
		}
	};

	private final OnPageChangeListener innerListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			int real = toRealPosition(position);
			if (real != lastRealPosition) {
				lastRealPosition = real;
				if (outerListener != null) {
					outerListener.onPageSelected(real);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (outerListener != null) {
				outerListener.onPageScrolled(toRealPosition(position), positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == SCROLL_STATE_IDLE) {
				int n = realCount();
				if (n > 1) {
					int current = LoopViewPager.super.getCurrentItem();
					if (current == 0) {
						LoopViewPager.super.setCurrentItem(n, false);
					} else if (current == n + 1) {
						LoopViewPager.super.setCurrentItem(1, false);
					}
				}
			}
			if (outerListener != null) {
				outerListener.onPageScrollStateChanged(state);
			}
		}
	};

	public LoopViewPager(Context context) {
		super(context);
		addOnPageChangeListener(innerListener);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(innerListener);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (loopAdapter != null) {
			loopAdapter.real.unregisterDataSetObserver(realObserver);
		}
		lastRealPosition = -1;
		if (adapter == null) {
			loopAdapter = null;
			super.setAdapter(null);
			return;
		}
		loopAdapter = new LoopAdapter(adapter);
		adapter.registerDataSetObserver(realObserver);
		super.setAdapter(loopAdapter);
		super.setCurrentItem(realCount() > 1 ? 1 : 0, false);
	}

	/**
	 * The listener gets real page indexes. It replaces any listener set before.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		outerListener = listener;
	}

	/**
	 * Moves to the real page item, scrolling the short way round: from the last page to page 0 it
	 * scrolls forward onto the copy of page 0.
	 */
	@Override
	public void setCurrentItem(int item) {
		int n = realCount();
		if (n <= 1) {
			super.setCurrentItem(item);
			return;
		}
		item = ((item % n) + n) % n;
		int current = super.getCurrentItem();
		int target = item + 1;
		if (item == 0 && Math.abs(n + 1 - current) < Math.abs(target - current)) {
			target = n + 1;
		} else if (item == n - 1 && Math.abs(current) < Math.abs(target - current)) {
			target = 0;
		}
		super.setCurrentItem(target, true);
	}

	private int realCount() {
		return loopAdapter == null ? 0 : loopAdapter.real.getCount();
	}

	private int toRealPosition(int position) {
		return loopAdapter == null ? position : loopAdapter.toReal(position);
	}

	/**
	 * Adds the two copies around the real pages and passes every call on with the real index.
	 */
	private static class LoopAdapter extends PagerAdapter {

		final PagerAdapter real;

		LoopAdapter(PagerAdapter real) {
			this.real = real;
		}

		/** Copy 0 is the last real page, copy n + 1 the first. */
		int toReal(int position) {
			int n = real.getCount();
			if (n <= 1) {
				return position;
			}
			int r = (position - 1) % n;
			return r < 0 ? r + n : r;
		}

		@Override
		public int getCount() {
			int n = real.getCount();
			return n > 1 ? n + 2 : n;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return real.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			real.destroyItem(container, toReal(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			real.setPrimaryItem(container, toReal(position), object);
		}

		@Override
		public int getItemPosition(Object object) {
			return real.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return real.getPageTitle(toReal(position));
		}

		@Override
		public float getPageWidth(int position) {
			return real.getPageWidth(toReal(position));
		}

		@Override
		public Parcelable saveState() {
			return real.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			real.restoreState(state, loader);
		}
	}
}
