/*
 * Feeds a list whose first three rows are fixed sections (a looping banner pager, a grid of
 * dynamic buttons and a scrolling notice bar), followed by one row per job in jobList. getView
 * inflates or recycles a holder for each row type and keeps the latest holder of each kind in a
 * field. setBannerInfo, setDynamicButtonInfo and setNoticeInfo work through those stored holders,
 * so they only take effect once the matching row has been built. A single-thread scheduler,
 * started when the banner row is inflated, posts to a handler that moves the pager on one page and
 * wraps at the banner count; stopBannerTimer ends it. Button and notice clicks reach
 * OnAdapterClickListener with a type code.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.activity.MyMainFunctionFragment;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.DynamicButtonInfo;
import com.prinovik.android.lycheepark.entity.BannerInfo;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.ui.LoopViewPager;
import com.prinovik.android.lycheepark.ui.MarqueeSurfaceView;
import com.prinovik.android.lycheepark.ui.WelfareView;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 推送的职位适配器
 */
public class PushJobAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;

	// 职位列表
	private List<JobMessageInfo> jobList;
	// viewpager适配器
	private MyMainFunctionFragment.MyPageAdapter myPageAdapter;
	// banner
	private List<BannerInfo> bannerInfos;
	// viewpager显示当前位置的View
	private int ItemIndex = 0;
	// 点容器
	private List<TextView> dot_list;

	// 头部
	private HeadViewHolder headViewHolder;
	// 中间
	private MiddleViewHolder middleViewHolder;
	// 动态按扭
	private DinamicHolder dynamicHolder;
	// 尾部
	private FootViewHolder footViewHolder;
	// 自动轮换播放viewpager的线程池
	private ScheduledExecutorService scheduledExecutorService;

	// 适配器点击监听器
	private OnAdapterClickListener callback;

	// 是否显示动态按扭
	private boolean isShowDynamicButton = false;
	// 是否显示消息公告
	private boolean isShowNotice = false;

	/**
	 * Read when the marquee surface is created: if true, the marquee is stopped at once, so the
	 * owner sets it while the list is not on screen.
	 */
	public boolean isHidden = false;

	/**
	 * Type 0 passes the grid position as id and a null notice; type 1 passes the notice's jobId
	 * parsed as an int, plus the notice itself.
	 */
	public interface OnAdapterClickListener {
		// type为0表示点击动态按扭，1表示点击公告
		public void onAdapterClickListener(int type, int id, NoticeInfo noticeInfo);
	}

	/**
	 * The job list is kept by reference, so later changes to it show after notifyDataSetChanged.
	 * The pager adapter is only attached in setBannerInfo, and callback may be null because every
	 * click path checks it.
	 */
	public PushJobAdapter(Context context, List<JobMessageInfo> jobList, MyMainFunctionFragment.MyPageAdapter myPageAdapter,
			OnAdapterClickListener callback) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.jobList = jobList;
		this.myPageAdapter = myPageAdapter;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// Three fixed rows come before the jobs, so 5 jobs give 8 rows and an empty list gives 3.
		// A null list gives 0, which hides the header rows as well.
		return jobList != null ? jobList.size() + 3 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions 0 to 2 carry no data item; position 3 maps to jobList.get(0).
		return jobList != null && position >= 3 ? jobList.get(position - 3) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Each of positions 0, 1 and 2 has its own type, and all job rows share type 3, so a
		// recycled view is only ever handed to a row of the same layout.
		int type = 0;
		if (position == 0) {
			type = 0;
		} else if (position == 1) {
			type = 1;
		} else if (position == 2) {
			type = 2;
		} else {
			type = 3;
		}
		return type;
	}

	@Override
	public boolean isEnabled(int position) {
		// The three header rows cannot be clicked as list items; job rows fall back to the
		// BaseAdapter default, which is enabled.
		if (position != 0 && position != 1 && position != 2) {
			return super.isEnabled(position);
		} else {
			return false;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 to 3), or view
		// recycling breaks.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView works in two phases: first it gets a holder, by inflating or by reading the
		// recycled view's tag, and then it binds data by type.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = mInflater.inflate(R.layout.adapter_pushjob_head, null);
				headViewHolder = new HeadViewHolder();
				headViewHolder.dot_container = (LinearLayout) convertView.findViewById(R.id.dot_container);
				headViewHolder.myPager = (LoopViewPager) convertView.findViewById(R.id.my_page);
				headViewHolder.myPager.setBackgroundResource(R.drawable.banner_image_default);
				// 定时轮循viewpager View切换
				if (scheduledExecutorService != null) {
					// A re-inflated head row stops the previous scheduler before replacing it, so
					// only one rotation task runs at a time.
					scheduledExecutorService.shutdownNow();
				}
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				// The first banner advance comes 15 s after the head row is inflated. Each later
				// one comes 15 s after the previous run ends. The task runs off the main thread,
				// so it only posts to the handler.
				scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 15, 15, TimeUnit.SECONDS);
				convertView.setTag(headViewHolder);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.adapter_pushjob_dynamic, null);
				dynamicHolder = new DinamicHolder();
				dynamicHolder.button_gv_wall = (GridView) convertView.findViewById(R.id.button_gv_wall);
				convertView.setTag(dynamicHolder);
				break;
			case 2:
				convertView = mInflater.inflate(R.layout.adapter_pushjob_middle, null);
				middleViewHolder = new MiddleViewHolder();
				middleViewHolder.marqueeView = (MarqueeSurfaceView) convertView.findViewById(R.id.marqueeView);
				middleViewHolder.marqee_container = (RelativeLayout) convertView.findViewById(R.id.marqee_container);
				convertView.setTag(middleViewHolder);
				break;
			case 3:
				// The welfare tags are set up once per inflated job row: not all shown, not
				// selectable, text size 10, small padding and a checkbox-style selector.
				convertView = mInflater.inflate(R.layout.adapter_pushjob_foot, null);
				footViewHolder = new FootViewHolder();
				footViewHolder.companyName = (TextView) convertView.findViewById(R.id.companyName);
				footViewHolder.date = (TextView) convertView.findViewById(R.id.time);
				footViewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
				footViewHolder.hitsCount = (TextView) convertView.findViewById(R.id.hitsCount);
				footViewHolder.jobTitle = (TextView) convertView.findViewById(R.id.theme_content);
				footViewHolder.limit = (TextView) convertView.findViewById(R.id.limit);
				footViewHolder.wage = (TextView) convertView.findViewById(R.id.wage);
				footViewHolder.welfareview = (WelfareView) convertView.findViewById(R.id.welfareview);
				footViewHolder.welfareview.isShowAll(false);
				footViewHolder.welfareview.setCanSelect(false);// 设置不可选中
				footViewHolder.welfareview.setTextSize(10);
				footViewHolder.welfareview.setViewPadding(2, 0, 2, 2);
				footViewHolder.welfareview.setItemSelector(R.drawable.com_checkbox3_selector);
				footViewHolder.vip_btn = (ImageView) convertView.findViewById(R.id.vip_btn);
				convertView.setTag(footViewHolder);
				break;
			default:
				break;
			}
		} else {
			// Recycled rows also reassign the shared holder field, so each field points at the
			// most recently bound row of its type.
			switch (type) {
			case 0:
				headViewHolder = (HeadViewHolder) convertView.getTag();
				break;
			case 1:
				dynamicHolder = (DinamicHolder) convertView.getTag();
				break;
			case 2:
				middleViewHolder = (MiddleViewHolder) convertView.getTag();
				break;
			case 3:
				footViewHolder = (FootViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}

		// Type 0 has no binding here; banner content is applied by setBannerInfo.
		switch (type) {
		case 1: // 动态按钮
			// The flag is set by setDynamicButtonInfo, so the grid stays GONE until that method
			// has been called with a non-empty list and the row is bound again.
			if (isShowDynamicButton) {
				dynamicHolder.button_gv_wall.setVisibility(View.VISIBLE);
			} else {
				dynamicHolder.button_gv_wall.setVisibility(View.GONE);
			}
			break;
		case 2:// 公告
			if (isShowNotice) {
				middleViewHolder.marqee_container.setVisibility(View.VISIBLE);
			} else {
				middleViewHolder.marqee_container.setVisibility(View.GONE);
			}
			break;
		case 3:
			// Row index minus the three header rows gives the job index.
			JobMessageInfo jobMessageInfo = jobList.get(position - 3);
			footViewHolder.jobTitle.setText(jobMessageInfo.jobTheme);
			// Jobs already read are drawn in the hint colour, and unread ones in the normal text
			// colour.
			if (jobMessageInfo.isRead) {
				footViewHolder.jobTitle.setTextColor(mContext.getResources().getColor(R.color.app_hint_color));
			} else {
				footViewHolder.jobTitle.setTextColor(mContext.getResources().getColor(R.color.app_text_color));
			}
			footViewHolder.date.setText(Util.toDayString(Util.parseServerDate(jobMessageInfo.jobStartTime)) + "-" + Util.toDayString(Util.parseServerDate(jobMessageInfo.jobEndTime)));
			// distance is divided by 1000 and shown with "km". For example, 2500 gives 2.5, shown
			// rounded to two places. 150000 gives 150, which is over 100, so it shows "99+km";
			// exactly 100000 still shows the number.
			if (jobMessageInfo.distance / 1000.0 <= 100.0) {
				footViewHolder.distance.setText(Util.round(Util.divideBigDecimal(String.valueOf(jobMessageInfo.distance), "1000"), 2) + "km");
			} else {
				footViewHolder.distance.setText("99+km");
			}
			// wage is split at the first occurrence of the yuan string: the number before it is
			// reformatted, and the yuan string plus anything after it is kept as the unit. wage
			// must contain that string, because indexOf returns -1 otherwise and substring throws.
			String jNumberType = jobMessageInfo.wage.substring(jobMessageInfo.wage.indexOf(mContext.getString(R.string.yuan)));
			String jNumber = jobMessageInfo.wage.substring(0, jobMessageInfo.wage.indexOf(mContext.getString(R.string.yuan)));
			footViewHolder.wage.setText(Util.numberAdapter(jNumber, 2) + jNumberType);
			// sextype is matched against two literal values, each showing its own limit text. Any
			// other value hides the label, and a null sextype throws on equals.
			if (jobMessageInfo.sextype.equals("女")) {
				footViewHolder.limit.setVisibility(View.VISIBLE);
				footViewHolder.limit.setText(R.string.limit_w);
				footViewHolder.limit.setTextColor(mContext.getResources().getColor(R.color.app_hint_color));
			} else if (jobMessageInfo.sextype.equals("男")) {
				footViewHolder.limit.setVisibility(View.VISIBLE);
				footViewHolder.limit.setText(R.string.limit_m);
				footViewHolder.limit.setTextColor(mContext.getResources().getColor(R.color.app_hint_color));
			} else
				footViewHolder.limit.setVisibility(View.GONE);
			footViewHolder.companyName.setText(jobMessageInfo.companyName);
			footViewHolder.hitsCount.setText(String.valueOf(jobMessageInfo.hitsCount));
			// Welfare tags are re-parsed from the job's JSON array on every bind, replacing those
			// of the recycled row.
			footViewHolder.welfareview.parseWelfareJsonString(jobMessageInfo.welfareJsonArray);
			// Only a vRemark of exactly 1 shows the VIP badge.
			if (jobMessageInfo.vRemark == 1) {
				footViewHolder.vip_btn.setVisibility(View.VISIBLE);
			} else {
				footViewHolder.vip_btn.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * All dots are reset to the unselected drawable and then only the dot at index is marked. An
	 * index outside the list leaves every dot unselected.
	 */
	private void initDotList(int index) {
		if (dot_list != null && dot_list.size() > 0) {
			for (int i = 0; i < dot_list.size(); i++) {
				dot_list.get(i).setBackgroundResource(R.drawable.com_dot2_w);
			}
			for (int i = 0; i < dot_list.size(); i++) {
				if (i == index) {
					dot_list.get(i).setBackgroundResource(R.drawable.com_dot1_w);
					return;
				}
			}
		}
	}

	/**
	 * viewpager轮循线程
	 */
	private class ViewPageTask implements Runnable {

		@Override
		public void run() {
			// banner尚未加载时跳过本次轮换
			if (bannerInfos == null || bannerInfos.size() == 0) {
				return;
			}
			// The index and pager are changed in the handler, not here. The handler is tied to the
			// looper of the thread that built the adapter.
			handler.obtainMessage().sendToTarget();
		}

	}

	/**
	 * A Handler built with no arguments uses the looper of the thread that creates the adapter. It
	 * drives the pager of whichever head holder was bound last.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checked again because the banner list can be replaced between posting and handling.
			if (bannerInfos == null || bannerInfos.size() == 0) {
				return;
			}
			// Wraps around the banner count: with 3 banners the index goes 0, 1, 2 and then back
			// to 0.
			ItemIndex = (ItemIndex + 1) % bannerInfos.size();
			headViewHolder.myPager.setCurrentItem(ItemIndex);
		}
	};

	/**
	 * Ceiling division by four, one row per four buttons: 8 gives 2, 5 gives 2, and 0 gives 0.
	 */
	private int getRow(int size) {
		int row = 0;
		if (size % 4 == 0) {
			row = size / 4;
		} else {
			row = size / 4 + 1;
		}
		return row;
	}

	/**
	 * 设置banner信息
	 * 
	 * @param bannerInfos
	 */
	public void setBannerInfo(List<BannerInfo> bannerInfos) {
		// Stored before the holder check so the rotation task can see the banners even if the head
		// row is not built yet. The pager and dots are only set up when it exists, so call this
		// after the head row is inflated.
		this.bannerInfos = bannerInfos;
		// 设置banner列表

		if (headViewHolder != null) {
			// The fragment's pager adapter is attached here; the banner list itself is not passed
			// to it in this method.
			headViewHolder.myPager.setAdapter(myPageAdapter);
			// bannerInfos must not be null here, because size() is called on it.
			if (bannerInfos.size() > 0) {
				// 设置点容器
				dot_list = new ArrayList<TextView>();
				// Old dots are cleared first so that repeated calls do not stack extra dots.
				headViewHolder.dot_container.removeAllViews();
				for (int i = 0; i < bannerInfos.size(); i++) {
					TextView image = new TextView(mContext);
					image.setBackgroundResource(R.drawable.com_dot2_w);
					// The first dot starts selected, matching page 0.
					if (i == 0) {
						image.setBackgroundResource(R.drawable.com_dot1_w);
					}
					// Each dot is an 8dp square with 8dp margins on both sides.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(mContext, 8), Util.dip2px(mContext, 8));
					params.leftMargin = Util.dip2px(mContext, 8);
					params.rightMargin = Util.dip2px(mContext, 8);
					image.setLayoutParams(params);
					dot_list.add(image);
					headViewHolder.dot_container.addView(image);
				}
				// Swipes by the user update ItemIndex, so the timer goes on from the page now
				// shown and the dots follow.
				headViewHolder.myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						ItemIndex = arg0;
						initDotList(arg0);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

				});
			}
		}
	}

	/**
	 * 设置动态按扭信息
	 * 
	 * @param dynamicButtonInfos
	 */
	public void setDynamicButtonInfo(List<DynamicButtonInfo> dynamicButtonInfos) {
		// 设置动态按钮
		if (dynamicButtonInfos != null && dynamicButtonInfos.size() > 0 && dynamicHolder != null) {
			isShowDynamicButton = true;
			DynamicFunctionAdapter dynamicFunctionAdapter = new DynamicFunctionAdapter(mContext, dynamicButtonInfos);
			// Grid height is 88dp per row of four. For example, 6 buttons give 2 rows, so the grid
			// is 176dp high.
			int rows = getRow(dynamicButtonInfos.size());
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Util.dip2px(mContext, rows * 88));
			dynamicHolder.button_gv_wall.setLayoutParams(p); // 设置GirdView布局参数
			dynamicHolder.button_gv_wall.setAdapter(dynamicFunctionAdapter);
			dynamicHolder.button_gv_wall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (callback != null) {
						// The grid position is passed as the id, with type 0.
						callback.onAdapterClickListener(0, position, null);
					}
				}
			});
		} else {
			// Only the flag changes here; the grid is hidden the next time row 1 is bound.
			isShowDynamicButton = false;
		}
	}

	/**
	 * 停止banner轮播
	 */
	public void stopBannerTimer() {
		// After this, rotation only resumes when getView inflates a new head row, which creates a
		// fresh scheduler.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}

	/**
	 * 停止滚动
	 */
	public void stopMarqee() {
		// Does nothing until the notice row has been built.
		if (middleViewHolder != null && middleViewHolder.marqueeView != null) {
			middleViewHolder.marqueeView.stop();
		}
	}

	/**
	 * 开始滚动
	 */
	public void startMarqee() {
		if (middleViewHolder != null && middleViewHolder.marqueeView != null) {
			middleViewHolder.marqueeView.start();
		}
	}

	/**
	 * 设置公告信息
	 * 
	 * @param list
	 */
	public void setNoticeInfo(List<NoticeInfo> list) {
		// 添加消息公告
		if (list != null && list.size() > 0 && middleViewHolder != null) {
			// This flag makes getView show the notice container when row 2 is next bound.
			isShowNotice = true;
			middleViewHolder.marqueeView.setNoticeInfo(list);
			middleViewHolder.marqueeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						// The current notice's jobId is trimmed and parsed as an int; a value that
						// is not numeric throws NumberFormatException before the callback runs.
						callback.onAdapterClickListener(1, Integer.valueOf(middleViewHolder.marqueeView.getCurrentNotice().jobId.trim()), middleViewHolder.marqueeView
								.getCurrentNotice());
					}
				}
			});
			// If the surface is created while the list is hidden, the marquee is stopped at once,
			// so it does not scroll out of sight.
			middleViewHolder.marqueeView.setSurfaceCreatedListener(new MarqueeSurfaceView.OnSurfaceCreatedListener() {

				@Override
				public void surfaceCreated() {
					if (isHidden) {
						middleViewHolder.marqueeView.stop();
					}
				}
			});
			// This view's visibility is separate from the container's, which getView sets from
			// isShowNotice.
			middleViewHolder.marqueeView.setVisibility(View.VISIBLE);
		} else {
			if (middleViewHolder != null) {
				// With no notices, only the marquee is hidden here; its container is hidden on the
				// next bind.
				middleViewHolder.marqueeView.setVisibility(View.GONE);
			}
			isShowNotice = false;
		}
	}

	/**
	 * Holds the banner row's pager and its dot strip.
	 */
	private class HeadViewHolder {

		private LinearLayout dot_container;
		private LoopViewPager myPager;
	}

	private class MiddleViewHolder {

		private MarqueeSurfaceView marqueeView;
		private RelativeLayout marqee_container;
	}

	private class DinamicHolder {
		GridView button_gv_wall;
	}

	/**
	 * Holds the job row's views, all found once at inflation.
	 */
	private class FootViewHolder {
		private TextView jobTitle;
		private TextView date;
		private WelfareView welfareview;
		private TextView distance, wage, limit, companyName, hitsCount;
		private ImageView vip_btn;
	}

}
