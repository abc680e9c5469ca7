package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.entity.BannerInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

/**
 * Banner pages, one image per BannerInfo loaded from its bannerUrl. A tap reports the banner's
 * index to the OnBannerClickListener. Every instantiateItem builds a new view, so the adapter can
 * serve a looping pager that shows one banner twice.
 */
public class MyBannerPageAdapter extends PagerAdapter {

	private Context mContext;
	private List<BannerInfo> bannerInfos;
	private OnBannerClickListener listener;
	private DisplayImageOptions options;

	public MyBannerPageAdapter(Context mContext, List<BannerInfo> bannerInfos,
			OnBannerClickListener listener) {
		this.mContext = mContext;
		this.bannerInfos = bannerInfos;
		this.listener = listener;
		// The default banner image covers loading, an empty URL and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner_image_default)
				.showImageForEmptyUri(R.drawable.banner_image_default)
				.showImageOnFail(R.drawable.banner_image_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return bannerInfos == null ? 0 : bannerInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(bannerInfos.get(position).bannerUrl,
					imageView, options);
		} else {
			imageView.setImageResource(R.drawable.banner_image_default);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBannerClick(position);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface OnBannerClickListener {
		/** index is the banner's position in the list given to the adapter. */
		public void onBannerClick(int index);
	}
}
