package com.prinovik.android.lycheepark.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinovik.android.lycheeparkcustomer.R;

/**
 * Horizontal progress dialog (common_progress_bar_dialog) showing a title, the bar, "progress/max"
 * and a percentage. Values set before the first show() are kept and applied when the views exist.
 */
public class ProgressBarDialog extends Dialog {

	private TextView titleView;
	private ProgressBar progressBar;
	private TextView numberView;
	private TextView percentView;

	private CharSequence title;
	private int max = 100;
	private int progress = 0;

	public ProgressBarDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has its own title line, so the window title is removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_progress_bar_dialog);
		titleView = (TextView) findViewById(R.id.common_progress_bar_dialog_title);
		progressBar = (ProgressBar) findViewById(R.id.common_progress_bar_dialog_progress);
		numberView = (TextView) findViewById(R.id.common_progress_bar_dialog_progress_number);
		percentView = (TextView) findViewById(R.id.common_progress_bar_dialog_progress_percent);
		if (title != null) {
			titleView.setText(title);
		}
		updateProgress();
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Shares the title line: the message replaces whatever title is shown.
	 */
	public void setMessage(int resId) {
		setTitle(getContext().getString(resId));
	}

	public void setMax(int max) {
		this.max = max < 0 ? 0 : max;
		if (progress > this.max) {
			progress = this.max;
		}
		updateProgress();
	}

	public int getMax() {
		return max;
	}

	/**
	 * Kept within 0 and max.
	 */
	public void setProgress(int value) {
		if (value < 0) {
			value = 0;
		}
		if (value > max) {
			value = max;
		}
		progress = value;
		updateProgress();
	}

	public int getProgress() {
		return progress;
	}

	public void incrementProgressBy(int diff) {
		setProgress(progress + diff);
	}

	private void updateProgress() {
		if (progressBar == null) {
			return;
		}
		progressBar.setMax(max);
		progressBar.setProgress(progress);
		numberView.setText(progress + "/" + max);
		int percent = max == 0 ? 0 : (int) (progress * 100L / max);
		percentView.setText(percent + "%");
	}
}
