package com.prinovik.android.lycheepark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prinovik.android.lycheeparkcustomer.R;

/**
 * Confirm dialog with a picture head, shown as soon as it is constructed. Type 1 is the
 * withdrawal variant (dialog_getmoney_layout) with an amount line; any other type uses
 * dialog_withhead_layout. Both buttons only close the dialog until a listener is given.
 */
public class DialogWithHead {

	private AlertDialog ad;

	private TextView title;
	private TextView content;
	private View money_container;
	private TextView money_text;
	private Button dialog_ok;
	private Button dialog_cancel;

	public DialogWithHead(Context context, int type) {
		ad = new AlertDialog.Builder(context).create();
		// Show comes before setContentView so the AlertDialog's own content does not replace it.
		ad.show();
		Window window = ad.getWindow();
		if (type == 1) {
			window.setContentView(R.layout.dialog_getmoney_layout);
			money_container = window.findViewById(R.id.money_container);
			money_text = (TextView) window.findViewById(R.id.money_text);
		} else {
			window.setContentView(R.layout.dialog_withhead_layout);
		}
		title = (TextView) window.findViewById(R.id.title);
		content = (TextView) window.findViewById(R.id.dialog_content);
		dialog_ok = (Button) window.findViewById(R.id.dialog_ok);
		dialog_cancel = (Button) window.findViewById(R.id.dialog_cancel);

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		};
		dialog_ok.setOnClickListener(close);
		dialog_cancel.setOnClickListener(close);
	}

	public void setTitle(int rid) {
		title.setText(rid);
	}

	public void setTitle(String title) {
		// An empty title keeps the text from the layout.
		if (!TextUtils.isEmpty(title)) {
			this.title.setText(title);
		}
	}

	public void setMessage(int rid) {
		content.setText(rid);
	}

	public void setMessage(String message) {
		content.setText(message == null ? "" : message);
	}

	/**
	 * Shows the amount after a currency sign (type 1 only).
	 */
	public void setMoney(String money) {
		if (money_text != null) {
			money_text.setText("\uffe5" + (money == null ? "" : money));
		}
	}

	/**
	 * Hides the amount line (type 1 only).
	 */
	public void moneyInVisible() {
		if (money_container != null) {
			money_container.setVisibility(View.GONE);
		}
	}

	public void setPositiveButton(View.OnClickListener l) {
		if (l != null) {
			dialog_ok.setOnClickListener(l);
		}
	}

	/**
	 * Hides the cancel button and gives the remaining button the text rid.
	 */
	public void hintNegativeButton(int rid) {
		dialog_cancel.setVisibility(View.GONE);
		dialog_ok.setText(rid);
	}

	public void dimss() {
		ad.dismiss();
	}
}
