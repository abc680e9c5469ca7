/*
 * Lists finished orders in adapter_finishorder_layout rows. Each row shows the company, the theme,
 * a start-to-end date range, the paid count, the total money and the wage inside a RoundView.
 * Tapping a row's order_detailBtn reports only the row position to the OnOrderClickListener given
 * to the constructor, since getItem returns null. The wage text is split at the localized yuan
 * string into number and unit, and values above 10000 collapse to "9999+".
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.OrderInfo;
import com.prinovik.android.lycheepark.ui.RoundView;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class FinishOrderAdapter extends BaseAdapter {
    private List<OrderInfo> orderList;
    private Context mContext;
    private LayoutInflater mInflater;
    private ViewHolder holder;
    /**
     * May be null, in which case taps on the detail button do nothing.
     */
    private OnOrderClickListener orderClickListener;

    public FinishOrderAdapter(Context mContext, List<OrderInfo> orderList, OnOrderClickListener orderClickListener) {
        this.mContext = mContext;
        this.orderList = orderList;
        this.mInflater = LayoutInflater.from(mContext);
        this.orderClickListener = orderClickListener;
    }

    @Override
    public int getCount() {
        return orderList == null ? 0 : orderList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list must be non-null and contain the position; only getCount guards against null.
        OrderInfo orderInfo = orderList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.adapter_finishorder_layout, null);
            holder = new ViewHolder();
            holder.companyName = (TextView) convertView
                    .findViewById(R.id.companyName);
            holder.order_detailBtn = (RelativeLayout) convertView
                    .findViewById(R.id.order_detailBtn);
            holder.pay_count = (TextView) convertView.findViewById(R.id.pay_count);
            holder.prepare_pay = (TextView) convertView.findViewById(R.id.prepare_pay);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.theme_content = (TextView) convertView
                    .findViewById(R.id.theme_content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.wage_ct = (RoundView) convertView.findViewById(R.id.wage_ct);
            // Set once per inflation, so the stroke colour carries over to every recycled row.
            holder.wage_ct.setStrokeColor(mContext.getResources().getColor(R.color.app_title_bg_color));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A fresh listener is attached on every bind because a recycled row must report its
        // current position. The anonymous class captures the final position parameter.
        holder.order_detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderClickListener != null) {
                    orderClickListener.orderClick(position);
                }

            }
        });
        holder.companyName
                .setText(orderInfo.companyName + "");
        // 工资
        int yuanIndex = orderInfo.wage.indexOf(mContext.getString(R.string.yuan));
        // The split uses the first occurrence of the yuan string. If it is absent, yuanIndex
        // becomes the length, so the unit is empty and the whole text is treated as the number.
        // For example, "120" gives the number "120" and the unit "".
        if (yuanIndex < 0) {
            yuanIndex = orderInfo.wage.length();
        }
        String unit = orderInfo.wage.substring(yuanIndex);
        String wage = orderInfo.wage.substring(0, yuanIndex);
        // Double.valueOf throws on non-numeric text such as an empty string; the catch then shows
        // the raw text with its unit. Only values strictly above 10000 show "9999+". Exactly 10000
        // still goes through Util.numberAdapter(wage, 2).
        try {
            if (Double.valueOf(wage) > 10000) {
                holder.wage_ct.setText("9999+", unit);
            } else {
                holder.wage_ct
                        .setText(Util.numberAdapter(wage, 2), unit);
            }
        } catch (Exception e) {
            holder.wage_ct.setText(wage, unit);
        }

        holder.theme_content.setText(orderInfo.jobTheme + "");
        // Each end of the range goes through Util.parseServerDate and then Util.toDayString, and
        // the two ends are joined by a double dash.
        holder.time
                .setText(Util.toDayString(Util.parseServerDate(orderInfo.jobStartTime)) + "——"
                        + Util.toDayString(Util.parseServerDate(orderInfo.jobEndTime)));

        // The localized templates contain an "x" that String.replace swaps for already_paycount
        // here and for totalMoney below; every "x" in a template is replaced.
        String paycount = mContext.getString(R.string.already_paycount);
        paycount = paycount.replace("x", String.valueOf(orderInfo.already_paycount));
        holder.pay_count.setText(paycount);

        String pay = mContext.getString(R.string.pay_prepare);
        pay = pay.replace("x", orderInfo.totalMoney);
        holder.prepare_pay.setText(pay);

        return convertView;
    }

    private class ViewHolder {
        TextView status, pay_count, prepare_pay, companyName, theme_content, time;
        RelativeLayout order_detailBtn;
        RoundView wage_ct;
    }

    /**
     * Implemented by the host to receive the position of the row whose detail button was tapped.
     */
    public interface OnOrderClickListener {
        void orderClick(int position);
    }

}
