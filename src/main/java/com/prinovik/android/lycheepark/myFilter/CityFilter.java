/*
 * Scans a copy of the city list for names containing the trimmed, lower-cased constraint on the
 * filtering pass, then passes the matches to the listener's notifyDataFiltered when results are
 * published.
 */
package com.prinovik.android.lycheepark.myFilter;

import android.widget.Filter;

import com.prinovik.android.lycheepark.entity.CityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 按城市名过滤城市列表：城市名包含输入内容（不区分大小写）即保留，输入为空时返回全部。
 */
public class CityFilter extends Filter {

	/**
	 * 过滤结果回调
	 */
	public interface OnFilterListener {

		void reloadAllData(Object data);

		void notifyDataFiltered(Object data);
	}

	private OnFilterListener listener;
	private List<CityInfo> dataList;

	public CityFilter(OnFilterListener listener, List<CityInfo> dataList) {
		this.listener = listener;
		this.dataList = dataList;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		List<CityInfo> result = new ArrayList<CityInfo>();
		if (dataList != null) {
			// 复制一份，避免与界面线程同时遍历原列表
			List<CityInfo> source = new ArrayList<CityInfo>(dataList);
			// A null or blank constraint gives an empty key, so every city is kept. Example: "Bei
			// " becomes "bei" and keeps a city named "Beijing".
			String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
			for (CityInfo city : source) {
				if (key.length() == 0) {
					result.add(city);
				} else if (city.cityName != null
						&& city.cityName.toLowerCase(Locale.getDefault()).contains(key)) {
					result.add(city);
				}
			}
		}
		FilterResults results = new FilterResults();
		results.values = result;
		results.count = result.size();
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (listener != null) {
			// results.values is always a List<CityInfo> built above, possibly empty but never
			// null.
			listener.notifyDataFiltered(results.values);
		}
	}
}
