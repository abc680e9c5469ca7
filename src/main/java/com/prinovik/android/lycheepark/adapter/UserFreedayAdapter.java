/*
 * Binds a list of WanderInfo entries to check boxes, one row per entry, each showing the entry's
 * PartJobName and checked when its flag is set. Toggling a box reports the row position and new
 * state to the listener set by setOnCheckClickListener, if any. The adapter itself never writes
 * back into flag, so the entry stays as it was unless the listener updates it. setClick decides
 * whether the boxes react to taps for rows bound afterwards.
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

public class UserFreedayAdapter extends BaseAdapter {
    
    private LayoutInflater mLayoutInflater;
    private List<WanderInfo> myWanderInfos;
    private ViewHolder holder;
    private boolean isClick = true;
	
	private OnCheckClickListener callback;

    public interface OnCheckClickListener{
    	public void onCheckClickListener(int position, boolean isChecked);
    }
    public void setOnCheckClickListener(OnCheckClickListener callback){
    	this.callback = callback;
    }
    
    private class ViewHolder
    {
        CheckBox checkBox;
    }

    public UserFreedayAdapter(Context mContext, List<WanderInfo> myWanderInfos) {
        this.myWanderInfos = myWanderInfos;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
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
    	// getView reads the list without a null check, so it relies on getCount having returned a
    	// positive size.
    	final WanderInfo wanderInfo = myWanderInfos.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.wander_item2_layout, null);
			holder = new ViewHolder();
		    holder.checkBox =  (CheckBox) convertView.findViewById(R.id.wander_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still carries the previous row's listener; clearing it first keeps
		// setChecked below from reporting the old position.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (wanderInfo.flag) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setText(wanderInfo.PartJobName);
		// With no listener registered, each box gets a transparent drawable on its right side.
		if (callback == null) {
			holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.com_bg_transparent_bg, 0);
		}
		if (isClick) {
			holder.checkBox.setClickable(true);
		} else {
			holder.checkBox.setClickable(false);
		}
		// The listener captures this call's position, so the reported index is the row the view
		// currently shows.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (callback != null) {
					callback.onCheckClickListener(position, isChecked);
				}
			}
		});

        return convertView;
    }
    
    /**
     * Clickability is applied in getView, so rows already on screen keep their old state until
     * they are bound again, e.g. after notifyDataSetChanged.
     */
    public void setClick(boolean isClick) {
    	this.isClick = isClick;
    }
}
