/*
 * Turns a list of WageInfo records into list rows, one per record. Each row shows the salary
 * amount with a payment-method icon or a cash label, an optional pay date, an optional confirm
 * date, and two views d1 and d2 whose visibility depends on where the row sits in the list. Views
 * found in a freshly inflated row are cached in a ViewHolder kept as the row's tag. getView reuses
 * that holder whenever the list view passes in a recycled row.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.WageInfo;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class OrderWageAdapter extends BaseAdapter {
	private Context mContext;
	private List<WageInfo> wageList;
	private LayoutInflater mInflater;
	private ViewHolder holder;

	public OrderWageAdapter(Context mContext, List<WageInfo> wageList) {
		this.mContext = mContext;
		this.wageList = wageList;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never calls getView and never reaches
		// the wageList.get call below.
		return wageList == null ? 0 : wageList.size();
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
		// The position is expected to lie within wageList, because getCount reported its size.
		WageInfo info = wageList.get(position);
		// A new row is inflated only when no recycled view is passed in. Each child lookup is done
		// once and stored in the holder, which is attached with setTag so later binds skip
		// findViewById.
		if (null == convertView) {
			convertView = mInflater
					.inflate(R.layout.adapter_orderwage_layout, null);
			holder = new ViewHolder();
			holder.confirm_container = (LinearLayout) convertView
					.findViewById(R.id.confirm_container);
			holder.conform_time = (TextView) convertView
					.findViewById(R.id.conform_time);

			holder.d1 = convertView.findViewById(R.id.d1);
			holder.d2 = convertView.findViewById(R.id.d2);

			holder.pay_container = (LinearLayout) convertView
					.findViewById(R.id.pay_container);
			holder.paytime = (TextView) convertView.findViewById(R.id.paytime);
			holder.wage_sal = (TextView) convertView
					.findViewById(R.id.wage_sal);
			holder.cash = (TextView) convertView.findViewById(R.id.cash);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// String.replace swaps every "x" in the pay_prepare template for saleryPrice, not just the
		// first one.
		String payText = mContext.getString(R.string.pay_prepare).replace("x",
				info.saleryPrice);
		holder.wage_sal.setText(payText);
		// For payFlag 0 the amount is hidden and the cash label is shown. For 1 and 2 the amount
		// is shown with one of two left icons. Any other value changes neither view.
		switch (info.payFlag) {
		case 0:// 现金
			holder.wage_sal.setVisibility(View.GONE);
			holder.cash.setVisibility(View.VISIBLE);
			break;
		case 1:// 支付宝
			holder.wage_sal.setVisibility(View.VISIBLE);
			holder.cash.setVisibility(View.GONE);

			holder.wage_sal.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.com_icon_alipay, 0, 0, 0);
			break;
		case 2:// 跑跑支付
			holder.wage_sal.setVisibility(View.VISIBLE);
			holder.cash.setVisibility(View.GONE);

			holder.wage_sal.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.pppay_small, 0, 0, 0);
			break;
		default:
			break;
		}

		// An exception from parsing or formatting the date is caught, so the confirm date and
		// divider steps below still run.
		try {
			// The pay row is shown only for a non-empty date string. That string is parsed with
			// Util.parseServerDate and reformatted with Util.toSecondString.
			if (info.bpaydate != null && !TextUtils.isEmpty(info.bpaydate)) {
				holder.pay_container.setVisibility(View.VISIBLE);
				holder.paytime.setText(Util.toSecondString(Util
						.parseServerDate(info.bpaydate)));
			} else {
				holder.pay_container.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		try {
			if (info.confirmdate != null
					&& !TextUtils.isEmpty(info.confirmdate)) {
				holder.confirm_container.setVisibility(View.VISIBLE);
				holder.conform_time.setText(Util.toSecondString(Util
						.parseServerDate(info.confirmdate)));
			} else {
				holder.confirm_container.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		// The first row hides d1, the last row hides d2, and middle rows show both. INVISIBLE
		// keeps the space the view takes up. For three rows: row 0 hides d1, row 1 shows both, row
		// 2 hides d2.
		if (position == 0) {
			holder.d1.setVisibility(View.INVISIBLE);
			holder.d2.setVisibility(View.VISIBLE);
		} else if (position == wageList.size() - 1) {
			holder.d1.setVisibility(View.VISIBLE);
			holder.d2.setVisibility(View.INVISIBLE);
		} else {
			holder.d1.setVisibility(View.VISIBLE);
			holder.d2.setVisibility(View.VISIBLE);
		}
		// With a single row, position 0 is also the last row, but only the first branch above runs
		// and it hides only d1. This check also hides d2.
		if (wageList.size() == 1) {
			holder.d1.setVisibility(View.INVISIBLE);
			holder.d2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout confirm_container, pay_container;
		TextView paytime, conform_time, wage_sal, cash;
		View d1, d2;
	}
}
