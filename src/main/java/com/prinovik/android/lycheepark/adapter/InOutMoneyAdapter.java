/*
 * Lists wallet transactions from InOutMoneyInfo entries in adapter_inoutitem_layout rows. Each row
 * shows an unread dot, a type icon, a description, a date, an amount and a progress label. The
 * type code picks the icon and the label, and type 2 also turns the amount green and takes its
 * label from the progress field. Every bind first resets the amount colour to red, so a recycled
 * row never keeps the green of an earlier type-2 entry.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.InOutMoneyInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class InOutMoneyAdapter extends BaseAdapter {
	/**
	 * Held by reference. getCount treats null as empty; getView expects a non-null list.
	 */
	private List<InOutMoneyInfo> inOutMoneyInfos;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ViewHolder holder;

	public InOutMoneyAdapter(Context mContext,List<InOutMoneyInfo> inOutMoneyInfos) {
		this.mContext = mContext;
		this.inOutMoneyInfos = inOutMoneyInfos;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return inOutMoneyInfos != null ? inOutMoneyInfos.size() : 0;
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
		// The position must be inside the list; there is no guard here.
		InOutMoneyInfo info = inOutMoneyInfos.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_inoutitem_layout, null);
			holder = new ViewHolder();
			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.theme = (TextView) convertView.findViewById(R.id.theme);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.progress = (TextView) convertView.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置小红点
		if(info.isRead ==0){
			// Only isRead 0 shows the dot. Any other value hides it with GONE, so the dot's space
			// collapses.
			holder.point.setVisibility(View.VISIBLE);
		}else{
			holder.point.setVisibility(View.GONE);
		}
		//设置钱数字体颜色
		holder.money.setTextColor(mContext.getResources().getColor(R.color.red));
		//0:红包,1:工资，2：提现
		switch (info.type) {
		case 0:
			holder.img.setImageResource(R.drawable.wallet_icon_red_package);
			holder.progress.setText("成功到账");
			break;
		case 1:
			holder.img.setImageResource(R.drawable.wallet_icon_salary);
			holder.progress.setText("成功到账");
			break;
		case 2:
			holder.img.setImageResource(R.drawable.icon_alipay);
			holder.money.setTextColor(mContext.getResources().getColor(R.color.green));
			// Progress 1 and 0 map to two labels. Any other value clears the label, so a recycled
			// row shows no stale text.
			if(info.progress ==1){
				holder.progress.setText("交易成功");
			}else if(info.progress ==0){
				holder.progress.setText("提现中");
			}else{
				holder.progress.setText("");
			}
			break;
		default:
			break;
		}
		//主题内容
		holder.theme.setText(info.desc);
		// The date and the amount are shown exactly as stored, with no parsing or formatting.
		holder.date.setText(info.date);
		holder.money.setText(info.money);
		return convertView;
	}	
	/**
	 * 自定义控件集合
	 */
	private class ViewHolder {
		ImageView img;
		TextView theme,date,money,point,progress;
	}
}
