/*
 * Feeds a list view from a list of CommentaryInfo entries, inflating one commentarylist_layout row
 * per entry. Each row shows the rank twice, as stars and as text, plus the content, the author and
 * the time. Rows are recycled through a ViewHolder stored in each row's tag, so the child views
 * are looked up once per inflation and all five are rebound on every getView call.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.CommentaryInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class CommentaryNoHeadAdapter extends BaseAdapter {

	/**
	 * Held by reference as passed in. getCount and getItem treat null as an empty list, but
	 * getView indexes it directly, so it must be non-null whenever rows are requested.
	 */
	private List<CommentaryInfo> commentaryInfos;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Overwritten on each getView call with the holder of the row being bound, so it only refers
	 * to the current row for the length of that call.
	 */
	private ViewHolder holder;
	public int visibleLastIndex = 0; // 最后的可视项索引
	public int visibleFirstIndex = 0;
	public int commcount=0;

	public CommentaryNoHeadAdapter(Context mContext,
			List<CommentaryInfo> commentaryInfos) {
		this.mContext = mContext;
		this.commentaryInfos = commentaryInfos;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return commentaryInfos != null ? commentaryInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return commentaryInfos != null ? commentaryInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must be inside the list; no bounds check happens here.
		CommentaryInfo info = commentaryInfos.get(position);
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.commentarylist_layout, null);
			holder = new ViewHolder();
			holder.rank = (RatingBar) convertView.findViewById(R.id.rank);
			holder.commentaryContent = (TextView) convertView
					.findViewById(R.id.commentaryContent);
			holder.commentaryfrom = (TextView) convertView
					.findViewById(R.id.commentaryfrom);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.score_text = (TextView) convertView
					.findViewById(R.id.score_text);
			// consume all touches so the rating bar stays read-only
			holder.rank.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is reset on each bind, so a recycled row shows nothing from its previous
		// item. Concatenating with "" turns a null field into the text "null" instead of throwing.
		holder.rank.setRating(info.commentaryRank);
		holder.commentaryContent
				.setText(info.commentaryContent + "");
		holder.commentaryfrom.setText(info.commentaryFrom + "");
		holder.date.setText(info.commentaryTime + "");
		holder.score_text.setText(info.commentaryRank+"");

		return convertView;
	}

	/**
	 * Caches the five child views of one inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView date;
		RatingBar rank;
		TextView commentaryfrom;
		TextView commentaryContent;
		TextView score_text;
	}
}
