/*
 * Caches child-view lookups for each list row in a SparseArray stored as the row's tag, so each id
 * is searched once per row view.
 */
package com.renrilio.android.im.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行内子控件缓存：查找结果存放在 convertView 的 tag 中，复用行时不再 findViewById。
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The row's tag must be free for this cache; a tag of any other type makes this cast
		// throw.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			// A missing id is stored as null and so is looked up again on every call.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
