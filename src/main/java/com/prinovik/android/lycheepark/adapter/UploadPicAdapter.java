/*
 * Feeds a picture grid for composing an upload: each entry in photoPaths is one cell showing that
 * image with a delete button, and one extra cell after them holds the add button. Adding and
 * deleting are not done here. Both are reported to the OnUploadPicAdapterListener as flags, and
 * this adapter never changes the shared photoPaths list itself.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class UploadPicAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;
	private List<String> photoPaths ;
	private OnUploadPicAdapterListener callBack ;
	private DisplayImageOptions options;
	
	public interface OnUploadPicAdapterListener {
		void onPicAdapterClick(int flag, int position);
	}

	public void setOnUploadPicAdapterListener(OnUploadPicAdapterListener callBack) {
		this.callBack = callBack;
	}
	
	public UploadPicAdapter(Context context, List<String> photoPaths) {
		this.photoPaths = photoPaths ;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.com_avatar_default).showImageForEmptyUri(R.drawable.com_avatar_default).showImageOnFail(R.drawable.com_avatar_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		// One cell per path plus the add cell, so 3 paths give 4 cells; a null list still shows
		// the lone add cell.
		return photoPaths != null ? photoPaths.size()+1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// The trailing add cell has no item and returns null.
		return photoPaths != null && position < photoPaths.size() ? photoPaths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_photo_preview_item, null);
			holder = new ViewHolder();
			holder.upload_pic_item_image = (ImageView) convertView.findViewById(R.id.offline_photo_preview_item_image);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			holder.add_pic = (Button) convertView.findViewById(R.id.add_pic);
			holder.add_pic.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Attached to every cell, though only the trailing cell shows add_pic. An add request goes
		// to the listener as flag 0 with position -1 only while fewer than 9 paths exist. At 9 or
		// more a toast is shown instead, and nothing happens when no listener is set.
		holder.add_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogX.e("add===>", "add");
				if (callBack != null){
					if(photoPaths != null && photoPaths.size()>=9){
						Toast.makeText(mContext, R.string.maxpic, Toast.LENGTH_SHORT).show();
					}else{
					  callBack.onPicAdapterClick(0, -1);
					}
				}
			}
		});
		
		if(photoPaths != null){
			if(photoPaths.size()>0){
				// position < size marks a picture cell. It hides add_pic, which a recycled add
				// cell may still show, and reports delete taps as flag 1 with this cell's
				// position.
				if(photoPaths.size()>position){
			        holder.add_pic.setVisibility(View.GONE);
				    try {
				    holder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogX.e("delete", "delete");
						if (callBack != null) {
							callBack.onPicAdapterClick(1, position);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
				    ImageLoader.getInstance().displayImage(photoPaths.get(position), holder.upload_pic_item_image,options,null,null);
				}else{
					 // The add cell is the one at position == size, for example position 3 with 3
					 // paths.
					 holder.add_pic.setVisibility(View.VISIBLE);
				}
			}else {
				 holder.add_pic.setVisibility(View.VISIBLE);
			}
		}else{
			holder.add_pic.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView upload_pic_item_image;
		Button delete,add_pic;
	}
}
