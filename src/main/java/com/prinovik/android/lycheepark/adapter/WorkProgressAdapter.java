/*
 * Renders a vertical timeline of WorkProgressInfo steps, each row with message, date, optional
 * tips, connector views above and below, and an optional contact area. Connectors depend on
 * position: the first row hides its top one, the last its bottom one, and a lone row hides both.
 * When msgContact is present, a phone number turns the area into a "name:" label plus a number
 * that opens the dialer; without one the contact text is shown with a fixed prefix. Every branch
 * sets visibility explicitly because rows are recycled.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.WorkProgressInfo;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class WorkProgressAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<WorkProgressInfo> workProgressList;
	private ViewHolder holder;
	private Context mContext;

	public WorkProgressAdapter(Context mContext,
			List<WorkProgressInfo> workProgressList) {
		this.mContext = mContext;
		this.workProgressList = workProgressList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return workProgressList != null ? workProgressList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WorkProgressInfo info = workProgressList.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_workprogress_layout, null);
			holder = new ViewHolder();
			holder.prog_msg = (TextView) convertView
					.findViewById(R.id.prog_msg);
			holder.prog_date = (TextView) convertView
					.findViewById(R.id.prog_date);
			holder.prog_tips = (TextView) convertView
					.findViewById(R.id.prog_tips);
			holder.call_phone = (TextView) convertView
					.findViewById(R.id.call_phone);
			holder.contact = (TextView) convertView.findViewById(R.id.contact);
			holder.up_pic = convertView.findViewById(R.id.up_pic);
			holder.bottom_pic = convertView.findViewById(R.id.bottom_pic);
			holder.contact_container = (LinearLayout) convertView
					.findViewById(R.id.contact_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.prog_msg.setText(String.valueOf(info.message));
		holder.prog_date.setText(String.valueOf(info.msgDate));
		// GONE removes the tips from the layout, so rows without tips take no extra height.
		if (info.tips != null && !TextUtils.isEmpty(info.tips)) {
			holder.prog_tips.setText(String.valueOf(info.tips));
			holder.prog_tips.setVisibility(View.VISIBLE);
		} else {
			holder.prog_tips.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the connector's space so rows stay aligned. With three rows: row 0 hides
		// the top, row 1 shows both, row 2 hides the bottom.
		if (position == 0) {
			holder.up_pic.setVisibility(View.INVISIBLE);
			holder.bottom_pic.setVisibility(View.VISIBLE);
		} else if (position == getCount() - 1) {
			holder.up_pic.setVisibility(View.VISIBLE);
			holder.bottom_pic.setVisibility(View.INVISIBLE);
		} else {
			holder.up_pic.setVisibility(View.VISIBLE);
			holder.bottom_pic.setVisibility(View.VISIBLE);
		}
		// With one row, position 0 matched the first branch and left the bottom visible; this
		// override hides both connectors.
		if (getCount() == 1) {
			holder.up_pic.setVisibility(View.INVISIBLE);
			holder.bottom_pic.setVisibility(View.INVISIBLE);
		}
		// The container shows only for a non-empty msgContact; otherwise the whole area collapses.
		if (info.msgContact != null && !TextUtils.isEmpty(info.msgContact)) {
			holder.contact_container.setVisibility(View.VISIBLE);
			if (info.msgPhone != null && !TextUtils.isEmpty(info.msgPhone)) {
				holder.call_phone.setText(String.valueOf(info.msgPhone));
				holder.contact.setText(info.msgContact + ":");
				// The label is capped at 80 dp to leave room for the number; the no-phone case
				// below allows 220 dp.
				holder.contact.setMaxWidth(Util.dip2px(mContext, 80.0F));
				// The click listener captures this row's info and is replaced on every bind, so a
				// recycled row dials its current number. ACTION_DIAL only opens the dialer with
				// the number filled in.
				holder.call_phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + info.msgPhone));
						// Starting an activity from a non-Activity context requires
						// FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
				holder.call_phone.setVisibility(View.VISIBLE);
			} else {
				holder.contact.setMaxWidth(Util.dip2px(mContext, 220.0F));
				holder.contact.setText("[理由]" + info.msgContact);
				// The number view is hidden, so a click listener left from an earlier bind cannot
				// be reached.
				holder.call_phone.setVisibility(View.GONE);
			}
		} else {
			holder.contact_container.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView prog_msg;
		TextView prog_date;
		TextView prog_tips;
		TextView call_phone;
		TextView contact;
		LinearLayout contact_container;
		View up_pic;
		View bottom_pic;
	}

}
