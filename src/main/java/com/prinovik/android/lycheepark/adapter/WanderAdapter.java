/*
 * Binds a list of WanderInfo entries to check boxes labelled with PartJobName and checked when
 * flag is set. The constructor's layoutType picks the row layout: 0 inflates wander_item_layout,
 * any other value wander_item2_layout. Toggling a box passes the row position and new state to the
 * optional listener; the adapter never changes flag itself. setClick controls whether boxes
 * respond to taps for rows bound after the call.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class WanderAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<WanderInfo> myWanderInfos;
	private ViewHolder holder;
	private boolean isClick = true;

	private OnCheckClickListener callback;

	public interface OnCheckClickListener {
		public void onCheckClickListener(int position, boolean isChecked);
	}

	public void setOnCheckClickListener(OnCheckClickListener callback) {
		this.callback = callback;
	}

	private class ViewHolder {
		CheckBox checkBox;
	}
	/**
	 * Fixed at construction, so every convertView handed back was inflated from the same layout
	 * and its tag is this ViewHolder.
	 */
	private int layoutType = 0;
	private Context mContext;

	public WanderAdapter(Context mContext, List<WanderInfo> myWanderInfos, int layoutType) {
		this.mContext = mContext;
		this.myWanderInfos = myWanderInfos;
		this.layoutType = layoutType;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return myWanderInfos == null ? 0 : myWanderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return myWanderInfos != null ? myWanderInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WanderInfo wanderInfo = myWanderInfos.get(position);
		if (convertView == null) {
			if (layoutType == 0) {
				convertView = mLayoutInflater.inflate(
						R.layout.wander_item_layout, null);
			} else {
				convertView = mLayoutInflater.inflate(R.layout.wander_item2_layout, null);
			}
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.wander_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Removing the recycled row's listener before setChecked stops the old row's position from
		// being reported during rebinding.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (layoutType == 0) {
			if (wanderInfo.flag) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			if (wanderInfo.flag) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		}
		holder.checkBox.setText(wanderInfo.PartJobName);
		// Without a listener, each box gets a transparent drawable on its right.
		if (callback == null) {
			holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.com_bg_transparent_bg, 0);
		}
		if (isClick) {
			holder.checkBox.setClickable(true);
		} else {
			holder.checkBox.setClickable(false);
		}
		// The anonymous listener captures the final position of this bind, so reports match the
		// entry now shown.
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (callback != null) {
							callback.onCheckClickListener(position, isChecked);
						}
					}
				});

		return convertView;
	}
	/**
	 * Takes effect only when rows are bound again, since getView applies the value.
	 */
	public void setClick(boolean isClick) {
    	this.isClick = isClick;
    }
}
