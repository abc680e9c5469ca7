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
import com.prinovik.android.lycheepark.activity.talkZoon.entity.BarInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

/**
 * <br>
 * 功能描述: 吧列表展示
 */
public class BarAdapter extends BaseAdapter {

	private List<BarInfo> barList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * One holder field is shared by all getView calls. It is valid only for the row currently
	 * being bound.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options;

	public BarAdapter(Context context,List<BarInfo> list) {
		barList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		
		// Loading, empty-URI and failure states all show the default avatar. RGB_565 uses half the
		// memory per pixel of ARGB_8888. Corners are rounded with radius 5.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.com_avatar_default_large)
		.showImageForEmptyUri(R.drawable.com_avatar_default_large)
		.showImageOnFail(R.drawable.com_avatar_default_large).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		// Loads the thumbnail prefix from stored config when it is not set yet. Otherwise icon
		// URLs in getView would be the bare file name.
		if(TextUtils.isEmpty(HttpRequest.PIC_DOWNLOAD_PATH_Thum)){
			HttpConfigUtil.readUrlToHttpRequest(context);
		}
	}

	@Override
	public int getCount() {
		return barList == null ? 0 : barList.size();
	}

	@Override
	public Object getItem(int position) {
		return barList != null? barList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		TextView barTitle;
		TextView content;
		ImageView my_head;  //头像
		TextView bar_notice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount returns 0 for a null list, so this is reached only with a non-null barList.
		final BarInfo item = barList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_baritem_layout,
					null);
			holder = new ViewHolder();
			holder.barTitle = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.my_head = (ImageView) convertView.findViewById(R.id.my_head);//头像
			holder.bar_notice = (TextView) convertView.findViewById(R.id.bar_notice);//未读红点
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.barTitle.setText(item.barName+"");
		holder.content.setText(item.description+"");
		if(item.icon != null && !TextUtils.isEmpty(item.icon)){
			ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH_Thum+item.icon, holder.my_head, options);
		}
		
		// Visibility is set both ways because rows are recycled. A reused row would otherwise keep
		// the previous bar's red dot.
		if(item.isnewTopic){
			holder.bar_notice.setVisibility(View.VISIBLE);
		}else {
			holder.bar_notice.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
