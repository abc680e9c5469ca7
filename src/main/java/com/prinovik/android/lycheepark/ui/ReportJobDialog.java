package com.prinovik.android.lycheepark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.prinovik.android.lycheeparkcustomer.R;

/**
 * Report-reason picker for a job or company, shown as soon as it is constructed. Each of the five
 * buttons reports the tag "1" to "5" with its own trimmed label and then dismisses.
 */
public class ReportJobDialog {

	private static final int[] BUTTON_IDS = { R.id.r1_btn, R.id.r2_btn, R.id.r3_btn,
			R.id.r4_btn, R.id.r5_btn };

	private AlertDialog ad;

	public ReportJobDialog(Context context, final OnReportTopicDialogListener callback) {
		ad = new AlertDialog.Builder(context).create();
		// The layout is set after show() so the dialog's own content setup does not replace it.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_reportjob_layout);

		for (int i = 0; i < BUTTON_IDS.length; i++) {
			final String tag = String.valueOf(i + 1);
			final Button button = (Button) window.findViewById(BUTTON_IDS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null callback a reason tap does nothing.
					if (callback != null) {
						callback.onReportTopicDialogClick(tag, button.getText().toString().trim());
						ad.dismiss();
					}
				}
			});
		}

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		};
		window.findViewById(R.id.close).setOnClickListener(close);
		window.findViewById(R.id.cancel_btn).setOnClickListener(close);
	}

	/**
	 * tag is the button number as a string; content is that button's text after trim().
	 */
	public interface OnReportTopicDialogListener {
		public void onReportTopicDialogClick(String tag, String content);
	}
}
