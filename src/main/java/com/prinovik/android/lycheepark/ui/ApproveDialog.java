/*
 * Shows a titled message dialog as soon as it is constructed. A close control always dismisses it,
 * and two action buttons stay hidden until a caller gives each one a listener. Callers fill in the
 * title and message afterwards, using either string resource ids or plain strings.
 */
package com.prinovik.android.lycheepark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prinovik.android.lycheeparkcustomer.R;

public class ApproveDialog {

	private Context mContext;
	
	private AlertDialog ad;
	
	private TextView title;
	private TextView content;

	private Button dialog_ok;
	private Button dialog_cancel;
	
    public ApproveDialog(Context mContext) {
    	this.mContext = mContext;
    	ad = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before setContentView so that AlertDialog's own content, installed
		// on first show, does not replace this layout.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_approve_layout);		
		
		title = (TextView) window.findViewById(R.id.title);
		content = (TextView) window.findViewById(R.id.content);
				
		dialog_ok = (Button) window.findViewById(R.id.dialog_ok);
		// Both buttons start GONE, so a dialog with no actions shows only the close control.
		dialog_ok.setVisibility(View.GONE);
		dialog_cancel = (Button) window.findViewById(R.id.dialog_cancel);
		dialog_cancel.setVisibility(View.GONE);
		
		window.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});		
	}
    
	public void setTitle(int title){
	    this.title.setText(title);
	}
	
	public void setTitle(String title){
		// A null or empty string keeps the current title; the int overload has no such check and
		// sets whatever the resource id resolves to.
		if(!TextUtils.isEmpty(title)) this.title.setText(title);
	}
	
	public void setMessage(int content){
		this.content.setText(content);
	}
	
	public void setMessage(String content){
		if(!TextUtils.isEmpty(content)) this.content.setText(content);
	}
    
    public void setPositiveClickListener(int rid,View.OnClickListener l) {
    	// A null listener leaves the button hidden and its label untouched; rid must be a string
    	// resource id because it goes to setText.
    	if (null != l){
    		this.dialog_ok.setOnClickListener(l);
    		this.dialog_ok.setText(rid);
    		this.dialog_ok.setVisibility(View.VISIBLE);	
    	}
    }
    
    public void setNegativeClickListener(int rid,View.OnClickListener l) {
    	if (null != l){
    		this.dialog_cancel.setOnClickListener(l);
    		this.dialog_cancel.setText(rid);
    		this.dialog_cancel.setVisibility(View.VISIBLE);	
    	}
    }
    
    public void dismiss() {
    	ad.dismiss();
    }
}
