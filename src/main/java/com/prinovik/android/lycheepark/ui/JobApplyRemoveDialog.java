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
 * Bottom sheet asking whether to remove a job from the apply list, shown as soon as it is
 * constructed. The remove button does nothing until setPositiveButton; cancel always dismisses.
 */
public class JobApplyRemoveDialog {

	private AlertDialog ad;
	private Button ok_remove;

	public JobApplyRemoveDialog(Context context) {
		ad = new AlertDialog.Builder(context).create();
		// Content, width and gravity are applied after show() so the dialog's own setup does not
		// override them.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_jobremove_layout);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		ok_remove = (Button) window.findViewById(R.id.ok_remove);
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
		ok_remove.setOnClickListener(l);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
