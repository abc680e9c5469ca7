/*
 * Lists CompanyInfo records in rows from mylike_list_layout. Each row shows the company name and a
 * button that reports the company's id to the OnDislikeClickListener given at construction. A
 * ViewHolder kept in each row's tag lets recycled rows skip the view lookups, and a null list
 * counts as empty.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class MyLikeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CompanyInfo> companyInfos;
	public int visibleLastIndex;
	public int visibleFirstIndex;
	/**
	 * Shared across getView calls; it only refers to the holder of the row bound most recently.
	 */
	private ViewHolder holder;
	private OnDislikeClickListener callback;

	public MyLikeAdapter(Context context, List<CompanyInfo> companyInfo,OnDislikeClickListener callback) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.companyInfos = companyInfo;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return companyInfos != null ? companyInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return companyInfos != null ? companyInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CompanyInfo info = companyInfos.get(position);
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.mylike_list_layout, null);
			//创建一个ViewHolder对象，用来保存上面得到的对象
			holder = new ViewHolder(); 
			holder.companyName = (TextView) convertView.findViewById(R.id.compantName);
			holder.like_btn = (Button) convertView.findViewById(R.id.like_btn);
			// 将Holder存储到convertView中
			convertView.setTag(holder); 
		} else {
			
			//直接从convertView中取出相应的VIEW
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		// String concatenation makes a null companyName appear as the text "null".
		holder.companyName.setText(info.companyName + "");
		// The listener is replaced on every bind, so a recycled row reports its current record's
		// id.
		holder.like_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a callback, the click does nothing.
				if(callback != null){
					callback.onDisLikeClickListener(info.companyId);
				}
				
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		TextView companyName ;
		Button like_btn;
	}
	
	/**
	 * Called with the company id only; the row position is not passed.
	 */
	public interface OnDislikeClickListener{
		public void onDisLikeClickListener(String companyId);
	}

	
	
}
