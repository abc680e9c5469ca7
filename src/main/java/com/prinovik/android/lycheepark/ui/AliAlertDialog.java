/*
 * Builds and immediately shows a custom alert that displays a really-paid amount and a deducted
 * amount. A warning icon opens AlipayInfoActivity, and callers set the listeners and labels of two
 * buttons afterwards. The constructor finds every view, so the setter methods only work on views
 * that already exist, and the dialog stays open until dismiss is called or a button listener
 * closes it.
 */
package com.prinovik.android.lycheepark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.activity.AlipayInfoActivity;
import com.prinovik.android.lycheeparkcustomer.R;

public class AliAlertDialog {

	private AlertDialog ad;

    private TextView award_really_money;
    private TextView award_deduct_money;
    
    private ImageView alipay_warning;
    private Button common_alert_dialog_cancel;
    private Button common_alert_dialog_confirm;

    public AliAlertDialog(final Context context, String reallymoney, String deductmoney) {
    	ad = new AlertDialog.Builder(context).create();
		// show runs before setContentView because AlertDialog installs its own content when it is
		// first created on show; setting the layout afterwards replaces that default content.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.alipay_alert_dialog);
		
		award_really_money = (TextView) window.findViewById(R.id.award_really_money);
		// The amount gets a fixed currency character in front and is shown exactly as passed, with
		// no parsing or rounding.
		award_really_money.setText("\uffe5"+reallymoney);
		
		award_deduct_money = (TextView) window.findViewById(R.id.award_deduct_money);
		award_deduct_money.setText(deductmoney+"\u5143\u88ab\u652f\u4ed8\u5b9d\u5403\u6389\u5566");
		
		alipay_warning = (ImageView) window.findViewById(R.id.alipay_warning);
		alipay_warning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started from the dialog's context and the dialog is not
				// dismissed, so it is still showing when the user comes back.
				Intent intent = new Intent(context,AlipayInfoActivity.class);
				context.startActivity(intent);
			}
		});
		
		common_alert_dialog_cancel = (Button)window.findViewById(R.id.common_alert_dialog_cancel);
		common_alert_dialog_confirm = (Button)window.findViewById(R.id.common_alert_dialog_confirm);
    }
    
    public void setPositiveButton(String  msg,View.OnClickListener l) {
    	common_alert_dialog_cancel.setOnClickListener(l);
    	// A null or empty msg keeps the label from the layout; the listener is attached either
    	// way, and a null l leaves the button with no listener.
    	if(msg!=null&&!TextUtils.isEmpty(msg)){
    		common_alert_dialog_cancel.setText(msg);
    	}
    }
    
    public void setNegativeButton(String msg,View.OnClickListener l) {
    	common_alert_dialog_confirm.setOnClickListener(l);
    	if(!TextUtils.isEmpty(msg)){
    		common_alert_dialog_confirm.setText(msg);
    	}
    }
    
    public void setCancelable(boolean flag) {
    	ad.setCancelable(flag);
    }

    
    public void dismiss() {
    	ad.dismiss();
    }
}
