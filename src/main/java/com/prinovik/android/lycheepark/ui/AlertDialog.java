package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinovik.android.lycheeparkcustomer.R;

/**
 * The app's own confirm dialog, shown as soon as it is constructed. Type 1 is the one-button
 * variant (common_single_alert_dialog); any other type has confirm and cancel buttons
 * (common_alert_dialog). An optional money field can be shown for typing an amount.
 */
public class AlertDialog {

	/** 单按钮样式 */
	private static final int TYPE_SINGLE = 1;

	private android.app.AlertDialog ad;
	private boolean single;

	private TextView titleView;
	private TextView contentView;
	private Button positiveButton;
	private Button negativeButton;
	private View moneyContainer;
	private EditText moneyEdit;

	public AlertDialog(Context context) {
		this(context, 0);
	}

	public AlertDialog(Context context, int type) {
		single = (type == TYPE_SINGLE);
		ad = new android.app.AlertDialog.Builder(context).create();
		// The layout is set after show() so that the AlertDialog's own content setup does not
		// replace it.
		ad.show();
		Window window = ad.getWindow();
		if (single) {
			window.setContentView(R.layout.common_single_alert_dialog);
			positiveButton = (Button) window.findViewById(R.id.common_alert_dialog_button);
		} else {
			window.setContentView(R.layout.common_alert_dialog);
			positiveButton = (Button) window.findViewById(R.id.common_alert_dialog_confirm);
			negativeButton = (Button) window.findViewById(R.id.common_alert_dialog_cancel);
			moneyContainer = window.findViewById(R.id.moneyContainer);
			moneyEdit = (EditText) window.findViewById(R.id.money);
			if (moneyContainer != null) {
				moneyContainer.setVisibility(View.GONE);
			}
		}
		titleView = (TextView) window.findViewById(R.id.common_alert_dialog_title);
		contentView = (TextView) window.findViewById(R.id.common_alert_dialog_content);

		// Until a listener is given, every button just closes the dialog.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		};
		positiveButton.setOnClickListener(close);
		if (negativeButton != null) {
			negativeButton.setOnClickListener(close);
		}
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setMessage(int resId) {
		contentView.setText(resId);
	}

	public void setMessage(String message) {
		contentView.setText(message == null ? "" : message);
	}

	/**
	 * A null listener keeps the default, which only dismisses. An empty text keeps the layout's
	 * label.
	 */
	public void setPositiveButton(String text, View.OnClickListener l) {
		if (!TextUtils.isEmpty(text)) {
			positiveButton.setText(text);
		}
		if (l != null) {
			positiveButton.setOnClickListener(l);
		}
	}

	/**
	 * The one-button variant has no negative button, so this does nothing there.
	 */
	public void setNegativeButton(String text, View.OnClickListener l) {
		if (negativeButton == null) {
			return;
		}
		if (!TextUtils.isEmpty(text)) {
			negativeButton.setText(text);
		}
		if (l != null) {
			negativeButton.setOnClickListener(l);
		}
	}

	/**
	 * Shows or hides the amount field (two-button variant only).
	 */
	public void setShowMoneyEditText(boolean show) {
		if (moneyContainer == null || moneyEdit == null) {
			return;
		}
		if (show) {
			moneyContainer.setVisibility(View.VISIBLE);
			moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// AlertDialog blocks the soft keyboard when it was shown without a text field, so
			// the flags are cleared to let the field take input.
			ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			moneyEdit.requestFocus();
		} else {
			moneyContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The amount typed into the money field, trimmed; "" when there is none.
	 */
	public String getReallyMoney() {
		if (moneyEdit == null) {
			return "";
		}
		return moneyEdit.getText().toString().trim();
	}

	public void setCancelable(boolean flag) {
		ad.setCancelable(flag);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
