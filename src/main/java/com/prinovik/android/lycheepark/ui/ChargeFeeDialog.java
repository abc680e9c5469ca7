/*
 * Shows a full-width payment confirmation dialog as soon as it is built. The caller then fills two
 * amount lines and a provider icon through setMoney and attaches listeners to the confirm, cancel
 * and help buttons. Each amount line comes from a string resource template in which every letter x
 * is replaced by a value.
 */
package com.prinovik.android.lycheepark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

public class ChargeFeeDialog {

	private Context mContext;
	
	private AlertDialog ad;

	private ImageView common_alert_dialog_title;
    private TextView org_money;
    private TextView chargefee_money;
    
    private Button common_alert_dialog_confirm;
    private Button common_alert_dialog_cancel;
    private Button common_alert_dialog_help;

    public ChargeFeeDialog(Context mContext) {
    	this.mContext = mContext;
    	ad = new AlertDialog.Builder(mContext).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_chargefee_layout);
		// setLayout after setContentView widens the window to the full screen width while keeping
		// its height fitted to the content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		common_alert_dialog_confirm = (Button)window.findViewById(R.id.common_alert_dialog_confirm);
		common_alert_dialog_cancel = (Button)window.findViewById(R.id.common_alert_dialog_cancel);
		common_alert_dialog_help = (Button)window.findViewById(R.id.common_alert_dialog_help);

		org_money = (TextView) window.findViewById(R.id.org_money);
		chargefee_money = (TextView) window.findViewById(R.id.chargefee_money);
		
		common_alert_dialog_title = (ImageView) window.findViewById(R.id.common_alert_dialog_title);
	}
    
    /**
     * PAOPAO_FLAGS: 2 shows the PaoPao pay icon, any other value the Alipay icon
     */
    public void setMoney(String orgMoney,String chargefeeMoney,int PAOPAO_FLAGS){
    	String mStr = null;
		// Both amount lines are skipped when orgMoney is null or empty, so text from the layout or
		// from an earlier call stays.
		if(orgMoney!=null&&!TextUtils.isEmpty(orgMoney)){
			try{
				mStr = mContext.getString(R.string.totalpay);
				// String.replace swaps every x in the template, so a template containing two x
				// characters gets the value twice; the value is whatever Util.subtractBigDecimal
				// returns for the two inputs.
				mStr = mStr.replace("x", Util.subtractBigDecimal(orgMoney, chargefeeMoney));
			}catch(Exception e){
				mStr = mContext.getString(R.string.totalpay);
			}
			org_money.setText(mStr);
		}
		
		if(orgMoney!=null&&!TextUtils.isEmpty(orgMoney)){
			try{
				mStr = mContext.getString(R.string.pay_prepare);
				// This line substitutes orgMoney itself, unchanged, rather than the computed value
				// used above.
				mStr = mStr.replace("x", orgMoney);
			}catch(Exception e){
				mStr = mContext.getString(R.string.pay_prepare);
			}
			chargefee_money.setText(mStr);	
		}
		
		if(PAOPAO_FLAGS == 2){
			common_alert_dialog_title.setBackgroundResource(R.drawable.pppay_large);
		}else{
			common_alert_dialog_title.setBackgroundResource(R.drawable.com_icon_alipay_big);
		}
    }
    
    public void setPositiveButton(View.OnClickListener l) {
    	// None of the button setters dismisses the dialog, so a listener has to call dismiss
    	// itself to close it.
    	common_alert_dialog_confirm.setOnClickListener(l);
    }
    
    public void setNegativeButton(View.OnClickListener l) {
    	common_alert_dialog_cancel.setOnClickListener(l);
    }
    
    public void setHelpButton(View.OnClickListener l) {
    	common_alert_dialog_help.setOnClickListener(l);
    }
    
    public void setCancelable(boolean flag) {
    	ad.setCancelable(flag);
    }
    
    public void dismiss() {
    	ad.dismiss();
    }
}
