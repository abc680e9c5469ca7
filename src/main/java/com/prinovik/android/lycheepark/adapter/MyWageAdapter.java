package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

/**
 * Rows of the wage list (paid jobs): title, company, work dates, the amount received with its
 * payment icon (or a cash badge), and the pay and confirmation dates when known.
 */
public class MyWageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<JobMessageInfo> wageList;

	public MyWageAdapter(Context mContext, List<JobMessageInfo> wageList) {
		this.mContext = mContext;
		this.wageList = wageList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return wageList == null ? 0 : wageList.size();
	}

	@Override
	public Object getItem(int position) {
		return wageList == null ? null : wageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wage_list_layout, null);
			holder = new ViewHolder();
			holder.jobTitle = (TextView) convertView.findViewById(R.id.theme_content);
			holder.companyName = (TextView) convertView.findViewById(R.id.companyName);
			holder.date = (TextView) convertView.findViewById(R.id.time);
			holder.prepare_pay = (TextView) convertView.findViewById(R.id.prepare_pay);
			holder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
			holder.payshure_time = (TextView) convertView.findViewById(R.id.payshure_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JobMessageInfo info = wageList.get(position);
		holder.jobTitle.setText(info.jobTheme);
		holder.companyName.setText(info.companyName);
		holder.date.setText(info.allDate);

		// isPaoPaoPaid 0 is cash: a badge without amount. 2 is PaoPao pay, anything else Alipay.
		if (info.isPaoPaoPaid == 0) {
			holder.prepare_pay.setText(R.string.cache);
			holder.prepare_pay.setTextColor(mContext.getResources().getColor(R.color.app_background));
			holder.prepare_pay.setBackgroundResource(R.drawable.com_pay_bg);
			holder.prepare_pay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			// Every "x" in the pay_prepare text becomes the amount paid.
			String amount = info.SaleryPrice == null ? "" : info.SaleryPrice;
			holder.prepare_pay.setText(mContext.getString(R.string.pay_prepare).replace("x", amount));
			holder.prepare_pay.setTextColor(mContext.getResources().getColor(R.color.oriange));
			holder.prepare_pay.setBackgroundResource(R.drawable.com_bg_transparent_bg);
			holder.prepare_pay.setCompoundDrawablesWithIntrinsicBounds(
					info.isPaoPaoPaid == 2 ? R.drawable.pppay_small : R.drawable.com_icon_alipay, 0, 0, 0);
		}

		// A date line is shown only when its date is known; "x" in the text becomes the date.
		if (!TextUtils.isEmpty(info.BPayDate) && info.isPaoPaoPaid != 0) {
			holder.pay_time.setVisibility(View.VISIBLE);
			holder.pay_time.setText(mContext.getString(R.string.pay_time).replace("x", info.BPayDate));
		} else {
			holder.pay_time.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(info.CConfirmPayDate)) {
			holder.payshure_time.setVisibility(View.VISIBLE);
			holder.payshure_time.setText(mContext.getString(R.string.payshure_time).replace("x",
					info.CConfirmPayDate));
		} else {
			holder.payshure_time.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView jobTitle, companyName, date, prepare_pay, pay_time, payshure_time;
	}
}
