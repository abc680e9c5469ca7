/*
 * Binds a list of CompanyInfo entries to adapter_companyitem_layout rows. Each row shows the name,
 * a count label with a left icon, a comment count and a logo loaded by Universal Image Loader. The
 * constructor builds the image options and calls HttpConfigUtil.readUrlToHttpRequest when
 * HttpRequest.PIC_DOWNLOAD_PATH is empty, before any row builds a logo URL from that path. getView
 * branches on hasChildCompany to choose the icon, the label prefix and whether the comment count
 * is visible.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class CompanyAdapter extends BaseAdapter{

	/**
	 * Held by reference. getCount treats null as empty, while getView assumes a non-null list.
	 */
	private List<CompanyInfo> dataList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ViewHolder holder;
	private DisplayImageOptions options;
	
	public CompanyAdapter(Context mContext, List<CompanyInfo> dataList) {
		this.mContext = mContext;
		this.dataList = dataList;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		// Logos are cached on disk but not in memory and decoded as RGB_565. The default image is
		// shown while loading, for an empty URI and on failure. RoundedBitmapDisplayer(1) rounds
		// the corners with a one-pixel radius.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.com_image_default)
		.showImageForEmptyUri(R.drawable.com_image_default)
		.showImageOnFail(R.drawable.com_image_default).cacheInMemory(false)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(1)).build();
		if(TextUtils.isEmpty(HttpRequest.PIC_DOWNLOAD_PATH)){
			HttpConfigUtil.readUrlToHttpRequest(mContext);
		}
	}
	
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyInfo companyInfo = dataList.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_companyitem_layout, null);
			holder = new ViewHolder();
			holder.companyName = (TextView) convertView
					.findViewById(R.id.companyName);
			holder.companyjob = (TextView) convertView
					.findViewById(R.id.companyjob);
			holder.commentary = (TextView) convertView
					.findViewById(R.id.commentary);
			holder.company_Icon = (ImageView) convertView
					.findViewById(R.id.company_Icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.companyName.setText(companyInfo.companyName);
		// Both templates carry an "x" placeholder that is replaced after the branch. For example,
		// jobCount 3 ends the label with "(3)".
		String comjob = "商户(x)";
		String comment ="评论(x)";
		// Each branch sets both the drawable and the visibility explicitly, so a recycled row
		// never keeps the other branch's icon or visibility. INVISIBLE hides the comment count but
		// keeps its space in the layout.
		if(companyInfo.hasChildCompany){//有子公司
			comjob = comjob.replace("商户", "商户");
			holder.companyjob
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.company_icon_company, 0, 0, 0);
				holder.commentary.setVisibility(View.INVISIBLE);
		}else{//是公司
			holder.commentary.setVisibility(View.VISIBLE);
			holder.companyjob
			.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.company_icon_job, 0, 0, 0);
			comjob = comjob.replace("商户", "职位");
				
		}
			// String.valueOf turns the counts into text. String.replace swaps every "x" in the
			// template, not just the first.
			comjob = comjob.replace("x", String.valueOf(companyInfo.jobCount));
			comment = comment.replace("x", String.valueOf(companyInfo.bcomments));
			holder.companyjob.setText(comjob);
			holder.commentary.setText(comment);
		// The URL is PIC_DOWNLOAD_PATH followed by companyIcon. The two null arguments mean no
		// loading or progress callbacks are used.
		ImageLoader.getInstance().displayImage(
				HttpRequest.PIC_DOWNLOAD_PATH + companyInfo.companyIcon,
				holder.company_Icon, options,
				null, null);
		return convertView;
	}

	/**
	 * Caches one row's three text views and the logo view.
	 */
	private class ViewHolder {
		TextView companyName, companyjob, commentary;
		ImageView company_Icon;
	}

}
