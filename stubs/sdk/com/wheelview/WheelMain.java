/*
 * Stand-in for the com.wheelview.WheelMain helper of the wheel date-picker library the app
 * bundled (not served by any registry): drives the WheelView columns of the number_picker
 * layout (ids year, month, day, hours, min). The year column doubles as a plain number picker
 * over START_YEAR..END_YEAR with a unit label, as the profile screen uses it for height and
 * weight; the month and day columns show only when asked for.
 */
package com.wheelview;

import java.util.Calendar;

import android.view.View;

import com.prinovik.android.lycheeparkcustomer.R;
import com.syveNex.OnWheelChangedListener;
import com.syveNex.WheelAdapter;
import com.syveNex.WheelView;

public class WheelMain {
	private static int START_YEAR = 1990;
	private static int END_YEAR = 2100;

	/** 屏幕高度(像素), sets the text size of the wheels when above 0. */
	public int screenheight;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	// range in force when setTime built the year column
	private int startYear;

	public WheelMain(View view) {
		this.view = view;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		if (wv_year != null && wv_day != null) {
			// 年或月变化时更新当月天数
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int month = wv_month != null ? wv_month.getCurrentItem() + 1 : 1;
					wv_day.setAdapter(new NumericAdapter(1, daysOf(getYear(), month)));
				}
			};
			wv_year.addChangingListener(listener);
			if (wv_month != null)
				wv_month.addChangingListener(listener);
		}
	}

	public static void setSTART_YEAR(int startYear) {
		START_YEAR = startYear;
	}

	public static void setEND_YEAR(int endYear) {
		END_YEAR = endYear;
	}

	/**
	 * Shows year (clamped to START_YEAR..END_YEAR) with yearLabel after it; month (1-12) and
	 * day (1 to the month's last day) only when showMonth / showDay are true.
	 */
	public void setTime(int year, int month, int day, boolean showMonth, boolean showDay,
			String yearLabel) {
		startYear = START_YEAR;
		int textSize = screenheight > 0 ? screenheight / 100 * 3 : 0;
		year = Math.max(START_YEAR, Math.min(END_YEAR, year));
		setupWheel(wv_year, new NumericAdapter(START_YEAR, END_YEAR), year - START_YEAR,
				yearLabel, false, textSize);
		setupWheel(wv_month, new NumericAdapter(1, 12), month - 1, "月", true, textSize);
		setupWheel(wv_day, new NumericAdapter(1, daysOf(year, month)), day - 1, "日", true,
				textSize);
		if (wv_month != null)
			wv_month.setVisibility(showMonth ? View.VISIBLE : View.GONE);
		if (wv_day != null)
			wv_day.setVisibility(showDay ? View.VISIBLE : View.GONE);
		View hours = view.findViewById(R.id.hours);
		if (hours != null)
			hours.setVisibility(View.GONE);
		View min = view.findViewById(R.id.min);
		if (min != null)
			min.setVisibility(View.GONE);
	}

	/** The value on the year column. */
	public int getYear() {
		return wv_year.getCurrentItem() + startYear;
	}

	private void setupWheel(WheelView wheel, WheelAdapter adapter, int item, String label,
			boolean cyclic, int textSize) {
		if (wheel == null)
			return;
		if (textSize > 0)
			wheel.setTextSize(textSize);
		wheel.setCyclic(cyclic);
		wheel.setLabel(label);
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, item)));
	}

	private static int daysOf(int year, int month) {
		if (month < 1 || month > 12)
			return 31;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Numbers from min to max as wheel items. */
	private static class NumericAdapter implements WheelAdapter {
		private int min;
		private int max;

		NumericAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount())
				return null;
			return String.valueOf(min + index);
		}

		@Override
		public int getMaximumLength() {
			return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
		}
	}
}
