/*
 * Base for list adapters backed by a caller-supplied List. getView hands every row to the
 * subclass's bindView, and add/addAll change that same list and then notify the list view so it
 * redraws.
 */
package com.renrilio.android.im.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：持有数据列表，子类只需实现 bindView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> list;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.mContext = context;
		// The list is kept by reference, not copied, so outside changes show up after the next
		// notifyDataSetChanged.
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public List<T> getList() {
		return list;
	}

	/**
	 * 追加一条并刷新
	 */
	public void add(T item) {
		// Throws if the list is null or unmodifiable, although getCount accepts a null list.
		list.add(item);
		notifyDataSetChanged();
	}

	/**
	 * 追加多条并刷新
	 */
	public void addAll(List<T> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter built with null shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when rows are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);
}
