/*
 * Feeds a ListView with a company detail page: row 0 is a company header, row 1 is a bar showing a
 * comment count, and every later row shows one CommentaryInfo. getCount, getItemViewType and
 * getViewTypeCount together define this three-type layout, and getView inflates or recycles the
 * matching holder and then binds it. The header reads the CompanyInfo set through setCompanyInfo
 * and reports taps to an OnAdapterClickListener as integer codes. The middle row shows commcount
 * from setCommentarycount rather than the list size. Header images are fetched through the shared
 * Universal Image Loader instance using the static base paths on HttpRequest.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prinovik.android.lycheepark.entity.CommentaryInfo;
import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class CommentaryAdatper extends BaseAdapter {

	/**
	 * Count shown in the middle row; it is set by the caller and is independent of
	 * commentaryInfos.size().
	 */
	public int commcount = 0;

	public int visibleFirstIndex;
	public int visibleLastIndex;

	/**
	 * Shared holder fields are overwritten on every getView call, so each one refers only to the
	 * row currently being bound.
	 */
	private ViewHolder holder;
	private HeadViewHolder headViewHolder;
	private MiddleViewHolder middleViewHolder;

	/**
	 * Chooses the header layout: 0 inflates company_head and any other value inflates
	 * company_head2; the company icon is loaded only when this is 1.
	 */
	private int headType = 0;

	private Context mContext;
	private List<CommentaryInfo> commentaryInfos;
	private LayoutInflater mInflater;

	private CompanyInfo companyInfo;
	private OnAdapterClickListener adapterClickListener;

	private DisplayImageOptions options;

	public CommentaryAdatper(final Context context, final List<CommentaryInfo> commentaryInfos, final int headType) {
		this.headType = headType;
		this.mContext = context;
		this.commentaryInfos = commentaryInfos;
		this.mInflater = LayoutInflater.from(context);
		// Every image load uses the same options: the default drawable while loading, for an empty
		// URI and on failure, memory and disk caching, EXIF-aware decoding, RGB_565 bitmaps and
		// corners rounded with radius 5.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.com_image_default)
		.showImageForEmptyUri(R.drawable.com_image_default)
		.showImageOnFail(R.drawable.com_image_default).cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(5)).build();

		// Image URLs are built by prefixing PIC_DOWNLOAD_PATH2, so when that static path is still
		// empty the config helper is called with the context first.
		if (TextUtils.isEmpty(HttpRequest.PIC_DOWNLOAD_PATH2)) {
			HttpConfigUtil.readUrlToHttpRequest(context);
		}
	}

	public void setOnAdapterClickListener(final OnAdapterClickListener adapterClickListener) {
		this.adapterClickListener = adapterClickListener;
	}

	/**
	 * Read only when row 0 is bound and again when header taps fire, so a new value appears once
	 * the list rebinds that row.
	 */
	public void setCompanyInfo(final CompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}

	public void setCommentarycount(final int commentary_count) {
		this.commcount = commentary_count;
	}

	@Override
	public int getCount() {
		// Two fixed rows sit before the comments, so 3 comments give 5 rows; a null list gives 0
		// rows and hides the header as well.
		return commentaryInfos != null ? commentaryInfos.size() + 2 : 0;
	}

	@Override
	public Object getItem(final int position) {
		return commentaryInfos != null ? commentaryInfos : null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(final int position) {
		// The header and count rows are not enabled, so the ListView does not treat them as
		// selectable items; comment rows defer to BaseAdapter.
		if (position == 0 || position == 1) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public int getItemViewType(final int position) {
		// Row index maps straight to view type: 0 header, 1 count bar, 2 and above a comment;
		// getViewTypeCount must stay in step with this.
		if (position == 0) {
			return 0;
		} else if (position == 1) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final int type = getItemViewType(position);
		// Because items are typed, a recycled convertView always comes from the same type, which
		// is what makes the tag casts in the else branch match.
		if (convertView == null) {
			switch (type) {
			case 0:
				if (headType == 0) {
					convertView = mInflater.inflate(R.layout.company_head, null);
				} else {
					convertView = mInflater.inflate(R.layout.company_head2, null);
				}

				headViewHolder = new HeadViewHolder();

				headViewHolder.rank = (RatingBar) convertView.findViewById(R.id.companyrank);
				// the rating bar is display only
				headViewHolder.rank.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(final View v, final MotionEvent event) {
						return true;
					}
				});

				headViewHolder.company_Icon = (ImageView) convertView.findViewById(R.id.company_Icon);
				headViewHolder.job_company = (TextView) convertView.findViewById(R.id.job_company);
				headViewHolder.authentication = (TextView) convertView.findViewById(R.id.authentication);
				headViewHolder.au_val = (TextView) convertView.findViewById(R.id.au_val);

				headViewHolder.authentication2 = (TextView) convertView.findViewById(R.id.authentication2);

				headViewHolder.job_address = (TextView) convertView.findViewById(R.id.job_address);
				headViewHolder.job_contact = (TextView) convertView.findViewById(R.id.job_contact);
				headViewHolder.job_show = (TextView) convertView.findViewById(R.id.job_show);
				headViewHolder.job_count = (TextView) convertView.findViewById(R.id.job_count);

				headViewHolder.like_btn = (Button) convertView.findViewById(R.id.like_btn);
				headViewHolder.all_job = (RelativeLayout) convertView.findViewById(R.id.all_job);

				headViewHolder.map_btn = (Button) convertView.findViewById(R.id.map_btn);

				headViewHolder.reallocation_authentication = (TextView) convertView
						.findViewById(R.id.reallocation_authentication);
				headViewHolder.wagetype = (TextView) convertView.findViewById(R.id.wagetype);

				headViewHolder.score_text = (TextView) convertView.findViewById(R.id.score_text);

				headViewHolder.real_img = new ImageView[3];
				headViewHolder.real_img[0] = (ImageView) convertView.findViewById(R.id.img1);
				headViewHolder.real_img[1] = (ImageView) convertView.findViewById(R.id.img2);
				headViewHolder.real_img[2] = (ImageView) convertView.findViewById(R.id.img3);
				headViewHolder.pic_count = (TextView) convertView.findViewById(R.id.pic_count);
				headViewHolder.pic_container = (RelativeLayout) convertView.findViewById(R.id.pic_container);

				headViewHolder.scoredetail = (RelativeLayout) convertView.findViewById(R.id.scoredetail);
				headViewHolder.famous_company = (TextView) convertView.findViewById(R.id.famous_company);

				headViewHolder.sync_company = (RelativeLayout) convertView.findViewById(R.id.sync_company);
				headViewHolder.img = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(headViewHolder);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.company_middle, null);
				middleViewHolder = new MiddleViewHolder();
				middleViewHolder.commentary_count = (TextView) convertView.findViewById(R.id.commentary_count);
				convertView.setTag(middleViewHolder);
				break;
			case 2:
				convertView = mInflater.inflate(R.layout.commentarylist_layout, null);
				holder = new ViewHolder();
				holder.rank = (RatingBar) convertView.findViewById(R.id.rank);
				holder.commentaryContent = (TextView) convertView.findViewById(R.id.commentaryContent);
				holder.commentaryfrom = (TextView) convertView.findViewById(R.id.commentaryfrom);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.score_text = (TextView) convertView.findViewById(R.id.score_text);
				// Comment ratings also swallow every touch so the stars cannot be changed.
				holder.rank.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(final View v, final MotionEvent event) {
						return true;
					}
				});
				convertView.setTag(holder);
				break;
			}

		} else {
			switch (type) {
			case 0:
				headViewHolder = (HeadViewHolder) convertView.getTag();
				break;
			case 1:
				middleViewHolder = (MiddleViewHolder) convertView.getTag();
				break;
			case 2:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case 0:
			// With no CompanyInfo set, the header keeps whatever its inflated or recycled views
			// already show.
			if (companyInfo != null) {

				headViewHolder.job_count.setText(String.valueOf(companyInfo.jobCount));

				headViewHolder.job_contact.setText(String.valueOf(companyInfo.companyContact));
				// A non-empty introduction makes the introduction row tappable with a
				// pressed-state background and shows its img indicator; otherwise the row is
				// cleared, shows the no_cmt hint and stops reacting.
				if (companyInfo.companyIntroduction != null && !TextUtils.isEmpty(companyInfo.companyIntroduction)) {
					headViewHolder.job_show.setText(String.valueOf(companyInfo.companyIntroduction));
					headViewHolder.img.setVisibility(View.VISIBLE);
					headViewHolder.sync_company.setClickable(true);
					headViewHolder.sync_company.setBackgroundResource(R.drawable.com_transparentbutton_selector);
					// Padding is applied again after the background because a new background
					// drawable can replace the view's padding.
					headViewHolder.sync_company.setPadding(Util.dip2px(mContext, 16), 0,
							Util.dip2px(mContext, 16), 0);

				} else {
					headViewHolder.job_show.setText("");
					headViewHolder.job_show.setHint(R.string.no_cmt);
					headViewHolder.img.setVisibility(View.GONE);
					headViewHolder.sync_company.setClickable(false);
					headViewHolder.sync_company.setBackgroundResource(R.drawable.com_bg_transparent_bg);
					headViewHolder.sync_company.setPadding(Util.dip2px(mContext, 16), 0,
							Util.dip2px(mContext, 16), 0);
				}

				headViewHolder.authentication.setText(companyInfo.approveinfo);
				headViewHolder.authentication2.setText(companyInfo.approveinfo);
				headViewHolder.au_val.setText(companyInfo.approveString);
				headViewHolder.job_company.setText(companyInfo.companyName);
				headViewHolder.job_address.setText(companyInfo.companyAddress);
				headViewHolder.job_contact.setText(companyInfo.companyContact);
				headViewHolder.rank.setRating(companyInfo.score);

				// click types: 0 like, 1 all jobs, 2 map, 3 pictures, 4 score detail, 5 introduction
				headViewHolder.like_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (adapterClickListener != null) {
							adapterClickListener.onAdapterClickListener(0);
						}
					}
				});
				headViewHolder.all_job.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The all-jobs tap reports code 1 only when jobCount is above zero, so a
						// company with 0 jobs ignores it.
						if (!(companyInfo.jobCount <= 0)) {
							if (adapterClickListener != null) {
								adapterClickListener.onAdapterClickListener(1);
							}
						}
					}
				});

				headViewHolder.map_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (adapterClickListener != null) {
							adapterClickListener.onAdapterClickListener(2);
						}
					}
				});

				headViewHolder.pic_container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (adapterClickListener != null) {
							adapterClickListener.onAdapterClickListener(3);
						}
					}
				});

				headViewHolder.scoredetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (adapterClickListener != null) {
							adapterClickListener.onAdapterClickListener(4);
						}
					}
				});

				headViewHolder.sync_company.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (adapterClickListener != null) {
							// The introduction tap reads companyInfo at tap time and reports code
							// 5 only when the introduction is still non-empty.
							if (companyInfo.companyIntroduction != null
									&& !TextUtils.isEmpty(companyInfo.companyIntroduction)) {
								adapterClickListener.onAdapterClickListener(5);
							}

						}
					}
				});

				// isMyLike switches the like button between the selected icon with dislike text in
				// gray3 and the normal icon with like text in the title colour.
				if (companyInfo.isMyLike) {
					headViewHolder.like_btn.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.com_btn_focus_selected_selector, 0, 0);
					headViewHolder.like_btn.setText(R.string.dislike);
					headViewHolder.like_btn.setTextColor(mContext.getResources().getColor(R.color.gray3));
				} else {
					headViewHolder.like_btn.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.com_btn_focus_selector, 0, 0);
					headViewHolder.like_btn.setText(R.string.like);
					headViewHolder.like_btn.setTextColor(mContext.getResources()
							.getColor(R.color.app_title_bg_color));
				}

				// Both status checks hide their label for -1 and for 0; any other value shows it.
				if (companyInfo.paywageStatus != -1) {
					if (companyInfo.paywageStatus == 0) {
						headViewHolder.wagetype.setVisibility(View.GONE);
					} else {
						headViewHolder.wagetype.setVisibility(View.VISIBLE);
					}
				} else {
					headViewHolder.wagetype.setVisibility(View.GONE);
				}

				if (companyInfo.reallocationStatus != -1) {
					if (companyInfo.reallocationStatus == 0) {
						headViewHolder.reallocation_authentication.setVisibility(View.GONE);
					} else {
						headViewHolder.reallocation_authentication.setVisibility(View.VISIBLE);
					}
				} else {
					headViewHolder.reallocation_authentication.setVisibility(View.GONE);
				}

				try {
					// The score is rounded to one decimal through Util.round, and any exception
					// there shows "0.0" instead.
					headViewHolder.score_text.setText(Util.round(companyInfo.score, 1));
				} catch (final Exception e) {
					headViewHolder.score_text.setText("0.0");
				}

				int pic_count = 0;// 图片数量

				// With three or more names, only the first three fill the three thumbnail slots;
				// empty names hide their slot and are not counted.
				if (companyInfo.realImg.length >= 3) {
					headViewHolder.pic_container.setVisibility(View.VISIBLE);
					for (int i = 0; i < 3; i++) {
						if (!TextUtils.isEmpty(companyInfo.realImg[i])) {
							pic_count++;
							headViewHolder.real_img[i].setVisibility(View.VISIBLE);
							final ImageView img = headViewHolder.real_img[i];
							img.setScaleType(ImageView.ScaleType.CENTER_CROP);

							 // The last argument is the progress listener, which is not used.
							 ImageLoader.getInstance().displayImage(
									HttpRequest.PIC_DOWNLOAD_PATH2 + companyInfo.realImg[i],
							 headViewHolder.real_img[i], options,new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(final String arg0,
							final View arg1) {
							}
							
							@Override
							public void onLoadingFailed(final String arg0,
							final View arg1, final FailReason arg2) {
							}
							
							@Override
							public void onLoadingComplete(final String arg0,
							final View arg1, final Bitmap arg2) {
							try {
							// The bitmap is applied only when the view handed back is the
							// ImageView captured for this slot, and any exception from setting it
							// is discarded.
							if(img == arg1){
							img.setImageBitmap(arg2);
							}
							} catch (final Exception e) {
							 
							}
							}
							
							@Override
							public void onLoadingCancelled(final String arg0, final View arg1) {
							}
							}, null);
						} else {
							headViewHolder.real_img[i].setVisibility(View.GONE);
						}
					}
					// If all three of the first names were empty, the whole picture strip is
					// hidden.
					if (pic_count == 0) {
						headViewHolder.pic_container.setVisibility(View.GONE);
					}
				} else if (companyInfo.realImg.length == 2) {
					headViewHolder.pic_container.setVisibility(View.VISIBLE);
					for (int i = 0; i < companyInfo.realImg.length; i++) {
						if (!TextUtils.isEmpty(companyInfo.realImg[i])) {
							headViewHolder.real_img[i].setVisibility(View.VISIBLE);
							final ImageView img = headViewHolder.real_img[i];
							img.setScaleType(ImageView.ScaleType.CENTER_CROP);

							 ImageLoader.getInstance().displayImage(
									HttpRequest.PIC_DOWNLOAD_PATH2 + companyInfo.realImg[i],
							 headViewHolder.real_img[i], options,new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(final String arg0,
							final View arg1) {
							}
							
							@Override
							public void onLoadingFailed(final String arg0,
							final View arg1, final FailReason arg2) {
							}
							
							@Override
							public void onLoadingComplete(final String arg0,
							final View arg1, final Bitmap arg2) {
							try {
							if(img == arg1){
							img.setImageBitmap(arg2);
							}
							} catch (final Exception e) {
							 
							}
							}
							
							@Override
							public void onLoadingCancelled(final String arg0, final View arg1) {
							}
							}, null);
						} else {
							headViewHolder.real_img[i].setVisibility(View.GONE);
						}
					}
					// With exactly two names the third slot is never used, so it is hidden.
					headViewHolder.real_img[2].setVisibility(View.GONE);
				} else if (companyInfo.realImg.length == 1) {
					headViewHolder.pic_container.setVisibility(View.VISIBLE);
					for (int i = 0; i < companyInfo.realImg.length; i++) {
						if (!TextUtils.isEmpty(companyInfo.realImg[i])) {
							headViewHolder.real_img[i].setVisibility(View.VISIBLE);
							final ImageView img = headViewHolder.real_img[i];
							img.setScaleType(ImageView.ScaleType.CENTER_CROP);

							 ImageLoader.getInstance().displayImage(
									HttpRequest.PIC_DOWNLOAD_PATH2 + companyInfo.realImg[i],
							 headViewHolder.real_img[i], options,new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(final String arg0,
							final View arg1) {
							}
							
							@Override
							public void onLoadingFailed(final String arg0,
							final View arg1, final FailReason arg2) {
							}
							
							@Override
							public void onLoadingComplete(final String arg0,
							final View arg1, final Bitmap arg2) {
							try {
							if(img == arg1){
							img.setImageBitmap(arg2);
							}
							} catch (final Exception e) {
							 
							}
							}
							
							@Override
							public void onLoadingCancelled(final String arg0, final View arg1) {
							}
							}, null);
						} else {
							headViewHolder.real_img[i].setVisibility(View.GONE);
							// With one name that is empty, both the slot and the whole strip are
							// hidden.
							if (i == 0) {
								headViewHolder.pic_container.setVisibility(View.GONE);
							}
						}
					}
					// Slots 1 and 2 are unused when only one name exists.
					headViewHolder.real_img[1].setVisibility(View.GONE);
					headViewHolder.real_img[2].setVisibility(View.GONE);
				} else {
					// An empty array hides every slot and the strip.
					for (int i = 0; i < headViewHolder.real_img.length; i++) {
						headViewHolder.real_img[i].setVisibility(View.GONE);
					}
					headViewHolder.pic_container.setVisibility(View.GONE);
				}

				try {
					// The count label shows the array length, minus one when the first name is
					// empty; for example 4 names with an empty first show 3, and an empty array
					// throws on index 0, so the catch shows "0".
					if (!TextUtils.isEmpty(companyInfo.realImg[0])) {
						headViewHolder.pic_count.setText(String.valueOf(companyInfo.realImg.length));
					} else {
						headViewHolder.pic_count.setText(String.valueOf(companyInfo.realImg.length - 1));
					}
				} catch (final Exception e) {
					headViewHolder.pic_count.setText("0");
				}

				if (headType == 1) {
					if (companyInfo.companyIcon != null && !TextUtils.isEmpty(companyInfo.companyIcon)) {
						// The company icon uses PIC_DOWNLOAD_PATH rather than PIC_DOWNLOAD_PATH2
						// and is loaded with no listener.
						ImageLoader.getInstance().displayImage(
								HttpRequest.PIC_DOWNLOAD_PATH + companyInfo.companyIcon,
								headViewHolder.company_Icon,options, null,null);
					}

				}

				// famous_company ends up hidden for every value of famous; the null checks cover
				// findViewById having found no such view.
				if (companyInfo.famous == 1) {
					if (headViewHolder.famous_company != null) {
						headViewHolder.famous_company.setVisibility(View.GONE);
					}

				} else {
					if (headViewHolder.famous_company != null) {
						headViewHolder.famous_company.setVisibility(View.GONE);
					}

				}

			}
			break;
		case 1:
			// Replacing the single "0" in the template wraps the count in parentheses, so
			// commcount 12 gives "(12)".
			final String msg = "(0)".replace("0", String.valueOf(commcount));
			middleViewHolder.commentary_count.setText(msg);
			break;
		case 2:
			// Comment rows start at list position 2, so position 2 shows commentaryInfos.get(0).
			final CommentaryInfo commentaryInfo = commentaryInfos.get(position - 2);
			holder.rank.setRating(commentaryInfo.commentaryRank);
			holder.commentaryContent.setText(String.valueOf(commentaryInfo.commentaryContent));
			// A missing or empty author falls back to the no_name string.
			if (commentaryInfo.commentaryFrom != null && !TextUtils.isEmpty(commentaryInfo.commentaryFrom)) {
				holder.commentaryfrom.setText(String.valueOf(commentaryInfo.commentaryFrom));
			} else {
				holder.commentaryfrom.setText(mContext.getString(R.string.no_name));
			}
			holder.date.setText(String.valueOf(commentaryInfo.commentaryTime));

			// Like the header, a rounding failure shows "0.0".
			try {
				holder.score_text.setText(Util.round(commentaryInfo.commentaryRank, 1));
			} catch (final Exception e) {
				holder.score_text.setText("0.0");
			}
			break;
		}

		return convertView;
	}

	/**
	 * Holds the count label of row 1.
	 */
	private class MiddleViewHolder {
		TextView commentary_count;
	}

	/**
	 * Caches the views of a comment row so recycled rows skip repeated findViewById calls.
	 */
	private class ViewHolder {
		RatingBar rank;
		TextView commentaryContent;
		TextView commentaryfrom;
		TextView date;

		TextView score_text;
	}

	/**
	 * Caches every header view, including the three thumbnail slots in real_img, which getView
	 * indexes 0 to 2 by position in realImg.
	 */
	private class HeadViewHolder {
		RatingBar rank;

		ImageView company_Icon;
		TextView job_company;
		TextView authentication;

		TextView au_val;

		TextView authentication2;

		TextView job_address;
		TextView job_contact;
		TextView job_show;
		TextView job_count;

		Button like_btn;
		RelativeLayout all_job;

		Button map_btn;

		TextView reallocation_authentication;
		TextView wagetype;

		TextView score_text;

		ImageView[] real_img;

		TextView pic_count;

		RelativeLayout pic_container;

		RelativeLayout scoredetail;

		TextView famous_company;

		RelativeLayout sync_company;

		ImageView img;
	}

	/**
	 * Receives header taps as integer codes, as listed above the header listeners; it is optional
	 * and no tap reaches it until one is set.
	 */
	public interface OnAdapterClickListener {

		void onAdapterClickListener(int type);
	}

}
