package com.prinovik.android.lycheepark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.prinovik.android.lycheeparkcustomer.R;

/**
 * First step of reporting: a bottom sheet with a report button and cancel, shown as soon as it is
 * constructed. The report button does nothing until setPositiveButton; cancel always dismisses.
 */
public class ReportFirstDialog {

	private AlertDialog ad;
	private Button report_btn;

	public ReportFirstDialog(Context context) {
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_report);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		report_btn = (Button) window.findViewById(R.id.report_btn);
		window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	/**
	 * The click only runs the listener; it dismisses the dialog itself if it wants to.
	 */
	public void setPositiveButton(View.OnClickListener l) {
		report_btn.setOnClickListener(l);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
