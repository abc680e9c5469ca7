/*
 * Shows a list of cities with a marker on the selected one and narrows the list through a
 * CityFilter. The adapter draws its rows from showData, which starts as the very list passed in.
 * The filter is built over the full dataList and hands its result back through notifyDataFiltered,
 * which swaps showData and redraws the list.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.CityInfo;
import com.prinovik.android.lycheepark.myFilter.CityFilter;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 功能描述: 城市列表展示
 */
public class CityAdapter extends BaseAdapter implements Filterable,CityFilter.OnFilterListener {

	private List<CityInfo> dataList;
	/**
	 * The constructor replaces this with the caller's list itself, not a copy, so changes to that
	 * list show up until a filter result takes its place.
	 */
	private List<CityInfo> showData = new ArrayList<CityInfo>();
	private Context mContext;
	private LayoutInflater mInflater;
	private CityFilter mFilter; 
	private ViewHolder holder;

	public CityAdapter(Context context,List<CityInfo> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		dataList = list;
		showData = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return showData == null ? 0 : showData.size();
	}

	@Override
	public Object getItem(int position) {
		return showData != null? showData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void reloadAllData(Object data) {
		
	}

	@Override
	public void notifyDataFiltered(Object data) {
		// The cast is unchecked, so data must be a List of CityInfo.
		showData = (List<CityInfo>)data;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView cityName;
		ImageView select_img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CityInfo item = showData.get(position);
		// A recycled row carries its ViewHolder in the tag, which saves repeating the findViewById
		// lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_cityitem_layout,
					null);
			holder = new ViewHolder();
			holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
			holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cityName.setText(item.cityName);
		
		// Both branches set visibility because a recycled row may still show the previous city's
		// mark. INVISIBLE keeps the icon's space, so the city names stay aligned.
		if(item.selectFlag){
			holder.select_img.setVisibility(View.VISIBLE);
		}else{
			holder.select_img.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created once and always fed dataList, so each filter pass starts from the full list
		// rather than from the last result.
		if(mFilter == null){
			mFilter = new CityFilter(this,dataList);
		}
		return mFilter;
	}

}
