/*
 * Binds JobMessageInfo records to pay-list rows. Each row gets a title, date, company, a wage
 * split into number and unit, an optional limit tag, and a status-dependent pay section with an
 * action button. Status 0, -1 and 3 take one branch, 1 another, and 4 a third. Within status 4,
 * isPaoPaoPaid and the adapter-wide CommentType set the payment details and whether the button can
 * be clicked. A button click is forwarded to the OnCommentaryListener given through
 * setOnCommentaryListener.
 */
package com.prinovik.android.lycheepark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

public class PayListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<JobMessageInfo> jobList;// 工作列表内容
	private ViewHolder holder;
	/**
	 * CommentType is read only for status-4 rows. "0" makes the button clickable for commenting,
	 * "1" disables it and shows commentary_ok, and any other value leaves the commentary text that
	 * the status-4 branch sets.
	 */
	public String CommentType;
	private OnCommentaryListener comListener;
	public int visibleLastIndex, visibleFirstIndex;

	public PayListAdapter(Context mContext, List<JobMessageInfo> jobList) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.jobList = jobList;
	}

	/**
	 * Only the field is stored here. Rows already on screen show the new type only after they are
	 * bound again by getView.
	 */
	public void setCommentType(String CommentType) {
		this.CommentType = CommentType;
	}

	public void setOnCommentaryListener(OnCommentaryListener comListener) {
		this.comListener = comListener;
	}

	@Override
	public int getCount() {
		return this.jobList == null ? 0 : this.jobList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the JobMessageInfo at the position, or null when no list was given.
		return this.jobList == null ? null : this.jobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below captures this row's record.
		final JobMessageInfo jobMessageInfo = jobList.get(position);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.pay_job_item, null);
			holder = new ViewHolder();
			holder.jobTitle = (TextView) convertView
					.findViewById(R.id.theme_content);
			holder.date = (TextView) convertView.findViewById(R.id.time);
			holder.companyName = (TextView) convertView
					.findViewById(R.id.companyName);
			holder.wage = (TextView) convertView.findViewById(R.id.wage);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.workTime = (TextView) convertView
					.findViewById(R.id.workTime);
			holder.commentary = (Button) convertView
					.findViewById(R.id.commentary);

			holder.pay_statuscontainer = (RelativeLayout) convertView
					.findViewById(R.id.pay_statuscontainer);
			holder.pay_time = (TextView) convertView
					.findViewById(R.id.pay_time);
			holder.payshure_time = (TextView) convertView
					.findViewById(R.id.payshure_time);
			holder.prepare_pay = (TextView) convertView
					.findViewById(R.id.prepare_pay);
			holder.wage_text = (TextView) convertView
					.findViewById(R.id.wage_text);

			holder.limit = (TextView) convertView.findViewById(R.id.limit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is set on every bind, so a recycled button reports the current row's
		// position and ids. comListener is checked at click time, so a listener set after binding
		// still receives clicks.
		holder.commentary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (comListener != null) {
					comListener.onCommentaryListener(position,
							jobMessageInfo.jobId, jobMessageInfo.companyId);
				}
			}
		});

		holder.jobTitle.setText(jobMessageInfo.jobTheme);

		holder.date.setText(jobMessageInfo.allDate);
		holder.companyName.setText(jobMessageInfo.companyName);
		// wageString runs from the yuan resource string to the end, and wage is the text before
		// it. Without the unit, wage is the whole text and wageString is empty.
		int yuanIndex = jobMessageInfo.wage.indexOf(mContext.getString(R.string.yuan));
		if (yuanIndex < 0) {
			yuanIndex = jobMessageInfo.wage.length();
		}
		String wageString = jobMessageInfo.wage.substring(yuanIndex);
		String wage = jobMessageInfo.wage.substring(0, yuanIndex);
		holder.wage_text.setText(wageString);

		// Amounts above 10000 show "9999+"; for example "12000" shows "9999+" while "10000" goes
		// through Util.numberAdapter(wage, 2). Non-numeric text such as an empty string makes
		// Double.valueOf throw, and the catch formats it with numberAdapter as well.
		try {
			if (Double.valueOf(wage) > 10000) {
				holder.wage.setText("9999+");
			} else {
				holder.wage.setText(Util.numberAdapter(wage, 2));
			}
		} catch (Exception e) {
			holder.wage.setText(Util.numberAdapter(wage, 2));
		}
		// sextype is compared with two literal values, each giving its own label and colour. Any
		// other value hides the limit tag.
		if (jobMessageInfo.sextype.equals("女")) {
			holder.limit.setVisibility(View.VISIBLE);
			holder.limit.setText(R.string.limit_w);
			holder.limit.setTextColor(mContext.getResources().getColor(
					R.color.pink));
		} else if (jobMessageInfo.sextype.equals("男")) {
			holder.limit.setVisibility(View.VISIBLE);
			holder.limit.setText(R.string.limit_m);
			holder.limit.setTextColor(mContext.getResources().getColor(
					R.color.blue));
		} else {
			holder.limit.setVisibility(View.GONE);
		}

		// Status 0, -1 and 3 share this branch. Other status values, such as 2, match no branch
		// and set none of the status views.
		if (jobMessageInfo.status == 0
				|| jobMessageInfo.status == -1
				|| jobMessageInfo.status == 3) {
			// 未付款
			holder.payshure_time.setVisibility(View.GONE);
			holder.commentary.setText(R.string.shure_pay);
			holder.commentary.setTextColor(mContext.getResources()
					.getColorStateList(R.drawable.com_textcolor_selector));
			holder.commentary.setBackgroundResource(R.drawable.com_bulebutton_selector);
			holder.commentary.setClickable(true);
			holder.status
					.setBackgroundResource(R.drawable.com_bg_transparent_bg);
			holder.status.setText(R.string.prepare_pay);
			holder.status.setTextColor(mContext.getResources().getColor(
					R.color.gray));

			holder.pay_statuscontainer.setVisibility(View.GONE);

			// Within the shared branch, status 3 overrides the button to the disabled tikuan style
			// and shows the pay section with the pay time and amount.
			if (jobMessageInfo.status == 3) {
				holder.commentary.setText(R.string.tikuan);
				holder.commentary.setClickable(false);
				holder.commentary.setTextColor(mContext.getResources().getColor(
						R.color.app_hint_color));
				holder.commentary
						.setBackgroundResource(R.drawable.com_input_gray);

				try {
					holder.pay_statuscontainer.setVisibility(View.VISIBLE);
					holder.payshure_time.setVisibility(View.GONE);
					holder.pay_time.setVisibility(View.VISIBLE);
					holder.pay_time.setText(R.string.pay_time);
					// Each template is first put into its TextView, read back, and then has "x"
					// replaced. When the source field is null the TextView ends up empty instead
					// of showing the raw template.
					String pay_time = "";
					if (jobMessageInfo.BPayDate != null) {
						pay_time = holder.pay_time.getText().toString()
								.replace("x", jobMessageInfo.BPayDate);
					}
					holder.pay_time.setText(pay_time);

					holder.prepare_pay.setText(R.string.pay_prepare);
					String prepare_pay = "";
					if (jobMessageInfo.SaleryPrice != null) {
						prepare_pay = holder.prepare_pay.getText().toString()
								.replace("x", jobMessageInfo.SaleryPrice);
					}
					holder.prepare_pay.setText(prepare_pay);

					// isPaoPaoPaid 2 selects the pppay_small icon, and every other value selects
					// the Alipay icon.
					if (jobMessageInfo.isPaoPaoPaid == 2) {
						holder.prepare_pay
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.pppay_small, 0, 0, 0);
					} else {
						holder.prepare_pay
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.com_icon_alipay, 0, 0, 0);
					}
					holder.prepare_pay
							.setBackgroundResource(R.drawable.com_bg_transparent_bg);
					holder.prepare_pay.setTextColor(mContext.getResources()
							.getColor(R.color.oriange));
				} catch (Exception e) {
				}
			}

		} else if (jobMessageInfo.status == 1) {

			// 付款待确认
			holder.payshure_time.setVisibility(View.GONE);
			// Status 1 keeps the button clickable with shure_pay and shows aliyPay_get in orange.
			// It also shows the pay section with the pay time and amount.
			holder.commentary.setText(R.string.shure_pay);
			holder.commentary.setTextColor(mContext.getResources()
					.getColorStateList(R.drawable.com_textcolor_selector));
			holder.commentary.setBackgroundResource(R.drawable.com_bulebutton_selector);
			holder.commentary.setClickable(true);
			holder.status
					.setBackgroundResource(R.drawable.com_bg_transparent_bg);
			holder.status.setText(R.string.aliyPay_get);
			holder.status
					.setTextColor(mContext.getResources().getColor(R.color.oriange));

			holder.pay_statuscontainer.setVisibility(View.VISIBLE);
			holder.pay_time.setVisibility(View.VISIBLE);
			holder.pay_time.setText(R.string.pay_time);
			holder.prepare_pay.setText(R.string.pay_prepare);

			// A failing replacement on the pay time is caught and leaves pay_time empty. Both
			// texts are applied only after the two strings are built.
			String pay_time = "";
			if (jobMessageInfo.BPayDate != null) {
				try {
					pay_time = holder.pay_time.getText().toString()
							.replace("x", jobMessageInfo.BPayDate);
				} catch (Exception e) {
				}
			}
			String prepare_pay = "";
			if (jobMessageInfo.SaleryPrice != null) {
				prepare_pay = holder.prepare_pay.getText().toString()
						.replace("x", jobMessageInfo.SaleryPrice);
			}
			holder.pay_time.setText(pay_time);
			holder.prepare_pay.setText(prepare_pay);

			if (jobMessageInfo.isPaoPaoPaid == 2) {
				holder.prepare_pay.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.pppay_small, 0, 0, 0);
			} else {
				holder.prepare_pay.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.com_icon_alipay, 0, 0, 0);
			}
			holder.prepare_pay
					.setBackgroundResource(R.drawable.com_bg_transparent_bg);
			holder.prepare_pay.setTextColor(mContext.getResources().getColor(
					R.color.oriange));

		} else if (jobMessageInfo.status == 4) {
			// 已经付款
			holder.commentary.setText(R.string.commentary);
			// Status 4 always shows the confirm-time line. The button text is set here, and
			// CommentType may change it further below.
			holder.payshure_time.setVisibility(View.VISIBLE);

			holder.status.setTextColor(mContext.getResources().getColor(
					R.color.oriange));
			holder.status
					.setBackgroundResource(R.drawable.com_bg_transparent_bg);
			holder.status.setText(R.string.already_pay);

			// 当工资为现金的时候
			if (jobMessageInfo.isPaoPaoPaid == 0) {
				// isPaoPaoPaid 0 hides the pay time and shows only the confirm date. prepare_pay
				// becomes the cash label on com_pay_bg, with no icon and 16/4 pixel padding set
				// through setPadding.
				holder.pay_time.setVisibility(View.GONE);
				holder.payshure_time.setVisibility(View.VISIBLE);
				holder.payshure_time.setText(R.string.payshure_time);
				String payshure_time = "";
				if (jobMessageInfo.CConfirmPayDate != null) {
					payshure_time = holder.payshure_time.getText().toString()
							.replace("x", jobMessageInfo.CConfirmPayDate);
				}
				holder.payshure_time.setText(payshure_time);

				holder.prepare_pay.setText(R.string.cache);
				holder.prepare_pay.setTextColor(mContext.getResources()
						.getColor(R.color.app_background));
				holder.prepare_pay.setBackgroundResource(R.drawable.com_pay_bg);
				holder.prepare_pay.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				holder.prepare_pay.setPadding(16, 4, 16, 4);
			} else {
				// Any other isPaoPaoPaid value shows the amount with its payment icon, the confirm
				// date and the pay time, each filled from its "x" template.
				holder.pay_time.setVisibility(View.VISIBLE);
				holder.prepare_pay.setText(R.string.pay_prepare);
				holder.prepare_pay
						.setBackgroundResource(R.drawable.com_bg_transparent_bg);

				if (jobMessageInfo.isPaoPaoPaid == 2) {
					holder.prepare_pay
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.pppay_small, 0, 0, 0);
				} else {
					holder.prepare_pay
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.com_icon_alipay, 0, 0, 0);
				}

				holder.prepare_pay.setTextColor(mContext.getResources()
						.getColor(R.color.oriange));

				String prepare_pay = "";
				if (jobMessageInfo.SaleryPrice != null) {
					prepare_pay = holder.prepare_pay.getText().toString()
							.replace("x", jobMessageInfo.SaleryPrice);
				}
				holder.prepare_pay.setText(prepare_pay);

				holder.payshure_time.setVisibility(View.VISIBLE);
				holder.payshure_time.setText(R.string.payshure_time);
				String payshow_time = "";
				if (jobMessageInfo.CConfirmPayDate != null) {
					payshow_time = holder.payshure_time.getText().toString()
							.replace("x", jobMessageInfo.CConfirmPayDate);
				}
				holder.payshure_time.setText(payshow_time);

				holder.pay_time.setVisibility(View.VISIBLE);
				holder.pay_time.setText(R.string.pay_time);
				String pay_time = "";
				if (jobMessageInfo.BPayDate != null) {
					pay_time = holder.pay_time.getText().toString()
							.replace("x", jobMessageInfo.BPayDate);
				}
				holder.pay_time.setText(pay_time);
			}

			// Only the literal values "0" and "1" are handled. A null or other CommentType leaves
			// the button's clickable state and colours as they were before this bind.
			if ("0".equals(CommentType)) {
				holder.commentary.setText(R.string.commentary);
				holder.commentary.setClickable(true);
				holder.commentary
						.setBackgroundResource(R.drawable.com_bulebutton_selector);
				holder.commentary.setTextColor(mContext.getResources()
						.getColorStateList(R.drawable.com_textcolor_selector));
			} else if ("1".equals(CommentType)) {
				// 评论已经完成的时候不再让评论
				holder.commentary.setText(R.string.commentary_ok);
				holder.commentary.setClickable(false);
				holder.commentary.setTextColor(mContext.getResources()
						.getColor(R.color.app_hint_color));
				holder.commentary
						.setBackgroundResource(R.drawable.com_input_gray);
			}
		}

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row reads them
	 * from the tag.
	 */
	public class ViewHolder {
		TextView jobTitle;
		TextView date;
		TextView companyName;
		TextView status;
		TextView wage;
		TextView wage_text;
		TextView workTime;
		TextView limit;
		RelativeLayout pay_statuscontainer;
		TextView pay_time;
		TextView payshure_time;
		TextView prepare_pay;

		Button commentary;
	}

	/**
	 * 回调接口
	 * 
	 */
	public interface OnCommentaryListener {
		/**
		 * Called with the clicked row's position and that row's jobId and companyId.
		 */
		void onCommentaryListener(int position, String jobId, String companyId);
	}
}
