package com.syveNex.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel View Adapter interface
 */
public interface WheelViewAdapter {
	
    /**
	 * Gets items count
	 * 获取条目的个数
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets a view for an item of specified index.
	 * 指定索引获取视图资源
     * The view might be recycled from the pool
     * 临时保存的视图
     * @param index the item index
     * @param convertView recycled view
     * @param parent parent view
     * @return the wheel item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Gets a view for the empty item.
	 * 获取一个空的条目
     * @param convertView recycled view
     * @param parent parent view
     * @return the wheel empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer from the viewer
     *
     * @param observer {@link DataSetObserver}
     */
	void registerDataSetObserver(DataSetObserver observer);

	/**
     * Unregister an observer from the viewer
     * 取消注册观察者
     * @param observer {@link DataSetObserver}
     */
	void unregisterDataSetObserver(DataSetObserver observer);
    
}
