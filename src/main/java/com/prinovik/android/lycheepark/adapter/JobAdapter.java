/*
 * Binds a list of JobMessageInfo records to rows inflated from adapter_job_item2, keeping a
 * ViewHolder in each row's tag so recycled rows skip the findViewById lookups. getCount and
 * getItem treat a null list as empty, while getView reads the list directly. Each getView call
 * sets every show-or-hide widget from the current record, because a recycled row still carries the
 * previous record's state. The showPoint and showTop flags, fixed at construction, decide whether
 * the unread dot and the pinned marker may appear at all.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.ui.WelfareView;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class JobAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<JobMessageInfo> jobList;
	/**
	 * Shared across getView calls; it only refers to the holder of the row bound most recently and
	 * carries no per-row state.
	 */
	private ViewHolder holder;
	public int visibleLastIndex;
	public int visibleFirstIndex;
	private boolean showPoint = false;  //是否显示白点
	private boolean showTop = false;  //是否显示置顶

	public JobAdapter(Context context,List<JobMessageInfo> jobList,boolean showPoint,boolean showTop) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.jobList = jobList;
		this.showPoint = showPoint;
		this.showTop = showTop;
	}

	@Override
	public int getCount() {
		
		return jobList == null ? 0 : jobList.size();
	}

	@Override
	public Object getItem(int position) {
		return jobList != null ? jobList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final JobMessageInfo jobMessageInfo = jobList.get(position);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_job_item2, null);
			holder = new ViewHolder(); // 先创建一个ViewHolder对象，用来保存上面得到的对象
			holder.jobTitle = (TextView) convertView
					.findViewById(R.id.theme_content);
			holder.date = (TextView) convertView.findViewById(R.id.time);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.wage = (TextView) convertView.findViewById(R.id.wage);
			holder.wage_text = (TextView) convertView
					.findViewById(R.id.wage_text);
			holder.limit = (TextView) convertView.findViewById(R.id.limit);
			holder.detail_date = (TextView) convertView
					.findViewById(R.id.detail_date);
			holder.companyName = (TextView) convertView
					.findViewById(R.id.companyName);
			holder.top = (TextView) convertView.findViewById(R.id.top);
			holder.hitsCount = (TextView) convertView
					.findViewById(R.id.hitsCount);
			holder.m_divider = convertView.findViewById(R.id.m_divider);
			holder.msg_point = (TextView) convertView.findViewById(R.id.msg_point);
			holder.welfareView = (WelfareView) convertView.findViewById(R.id.welfareview);
			// The welfare view is configured only when a row is first inflated; recycled rows keep
			// these settings and only get new data below.
			holder.welfareView.isShowAll(false);
			holder.welfareView.setCanSelect(false);
			holder.welfareView.setTextSize(10);
			holder.welfareView.setViewPadding(2, 0, 2, 2);
			holder.welfareView.setItemSelector(R.drawable.com_checkbox3_selector);
			holder.vip_btn = (ImageView) convertView.findViewById(R.id.vip_btn);
			holder.offline = (ImageView) convertView.findViewById(R.id.offline);
			convertView.setTag(holder); // 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) convertView.getTag(); // 重新获取Holder
		}

		holder.jobTitle.setText(jobMessageInfo.jobTheme);
		// Both colours are set explicitly because a recycled row may still have the colour of the
		// previous record.
		if(jobMessageInfo.isRead){
			holder.jobTitle.setTextColor(mContext.getResources().getColor(R.color.app_hint_color));
		}else{
			holder.jobTitle.setTextColor(mContext.getResources().getColor(R.color.app_text_color));
		}
		
		// Start and end are each parsed with Util.parseServerDate, formatted with Util.toDayString
		// and joined with "-".
		holder.date.setText(Util.toDayString(Util
				.parseServerDate(jobMessageInfo.jobStartTime))
				+ "-"
				+ Util.toDayString(Util.parseServerDate(jobMessageInfo.jobEndTime)));
		// distance is divided by 1000 and shown with "km". For example, 2345 gives 2.345, which is
		// at most 100, so the text is the BigDecimal quotient rounded by Util.round to 2 places.
		// 150000 gives 150, which is over 100, so "99+km" is shown. Exactly 100000 still shows the
		// computed value.
		if(jobMessageInfo.distance/1000.0 <= 100){
			holder.distance.setText(Util.round(Util.divideBigDecimal(String.valueOf(jobMessageInfo.distance), "1000"), 2)+"km");
		}else{
			holder.distance.setText("99+km");
		}
		
		
		// wage may contain the R.string.yuan text. The part before it is formatted to 2 places by
		// Util.numberAdapter, and the part from it onward is appended unchanged.
		int yuanIndex = jobMessageInfo.wage.indexOf(mContext.getString(R.string.yuan));
		// With no yuan text, the index becomes the length, so for "150" the number part is "150"
		// and the suffix is "".
		if (yuanIndex < 0) {
			yuanIndex = jobMessageInfo.wage.length();
		}
		String wage_text = jobMessageInfo.wage.substring(yuanIndex);
		String wage = jobMessageInfo.wage.substring(0, yuanIndex);


		holder.wage.setText(Util.numberAdapter(wage, 2) + wage_text);

		// sextype must be non-null because equals is called on it. One fixed literal selects
		// limit_w, the other selects limit_m, and any other value hides the label.
		if (jobMessageInfo.sextype.equals("\u5973")) {
			holder.limit.setVisibility(View.VISIBLE);
			holder.limit.setText(R.string.limit_w);
			holder.limit.setTextColor(mContext.getResources().getColor(
					R.color.app_hint_color));
		} else if (jobMessageInfo.sextype.equals("\u7537")) {
			holder.limit.setVisibility(View.VISIBLE);
			holder.limit.setText(R.string.limit_m);
			holder.limit.setTextColor(mContext.getResources().getColor(
					R.color.app_hint_color));
		} else {
			holder.limit.setVisibility(View.GONE);
		}

		holder.detail_date.setText(jobMessageInfo.job_detailTime);
		
		// The dot is reset first so that rows bound with showPoint false never keep it. INVISIBLE
		// keeps the dot's space in the layout, unlike GONE.
		holder.msg_point.setVisibility(View.INVISIBLE);
		if(showPoint){
			if(jobMessageInfo.check_status == 0){
				holder.msg_point.setVisibility(View.VISIBLE);
			}else{
				holder.msg_point.setVisibility(View.INVISIBLE);
			}
		}
		
		holder.companyName.setText(jobMessageInfo.companyName);
		// The pinned marker appears only when showTop is set and topFlag is non-zero.
		if(showTop){
			if(jobMessageInfo.topFlag!=0){
				holder.top.setVisibility(View.VISIBLE);
			}else{
				holder.top.setVisibility(View.GONE);
			}
		}else{
			holder.top.setVisibility(View.GONE);
		}
		
		// Appending "" turns the count into text; setText with a bare int would be read as a
		// string resource id.
		holder.hitsCount.setText(jobMessageInfo.hitsCount+"");
		holder.welfareView.parseWelfareJsonString(jobMessageInfo.welfareJsonArray);
		// Only the last position hides its divider, so no line is drawn under the final row.
		if (position == jobList.size() - 1) {
			holder.m_divider.setVisibility(View.GONE);
		} else {
			holder.m_divider.setVisibility(View.VISIBLE);
		}
		if(jobMessageInfo.vRemark == 1){
			holder.vip_btn.setVisibility(View.VISIBLE);
		}else{
			holder.vip_btn.setVisibility(View.GONE);
		}
		// A go_status of -1 shows the offline badge; every other value hides it.
		if(jobMessageInfo.go_status == -1){ //展示下线标志
			holder.offline.setVisibility(View.VISIBLE);
		}else{
			holder.offline.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Holds the views of one inflated row; it is stored in the row's tag and fetched again when
	 * the row is recycled.
	 */
	public class ViewHolder {
		TextView jobTitle, date, distance, wage, wage_text, limit, detail_date,
				companyName, top, hitsCount, msg_point;
		View m_divider;
		WelfareView welfareView;
		ImageView vip_btn, offline;
	}
}
