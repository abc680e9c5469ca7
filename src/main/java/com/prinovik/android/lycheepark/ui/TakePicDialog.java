/*
 * Shows a full-width picture-source dialog as soon as it is constructed, with camera and gallery
 * rows, an optional zoom row and a cancel control. Callers attach their own click listeners to the
 * rows. Cancel is the only control that dismisses by itself, so each caller's listener must call
 * dismiss to close the dialog.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.android.lycheeparkcustomer.R;

public class TakePicDialog {
	
	private TextView  titleView;
	private View cancelButton; 
	private LinearLayout  common_alert_dialog_cammer,common_alert_dialog_gallary,common_alert_dialog_zoom;
	private android.app.AlertDialog ad;
	private boolean showZoom=false;
	
	/**
	 * flag shows the zoom row; false hides it with GONE, so it takes no space.
	 */
	public TakePicDialog(Context context,boolean flag) {		
		this.showZoom=flag;
		ad = new android.app.AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.pop_choicehead_layout);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);								
		// All looked-up views must exist in pop_choicehead_layout, because they are used without
		// null checks.
		titleView = (TextView) window.findViewById(R.id.title);		
		common_alert_dialog_cammer = (LinearLayout) window.findViewById(R.id.take_photo);
		common_alert_dialog_gallary=(LinearLayout)window.findViewById(R.id.pic_gallery);
		common_alert_dialog_zoom=(LinearLayout)window.findViewById(R.id.pic_Zoom);
		cancelButton = window.findViewById(R.id.cancel);	
		cancelButton.setBackgroundResource(R.drawable.com_bg_transparent_bg);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();
			}
		});	
		
		if (this.showZoom) {
			common_alert_dialog_zoom.setVisibility(View.VISIBLE);			
		}else {
			common_alert_dialog_zoom.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Passing null clears any camera listener set earlier.
	 */
	public void setCammeraButton(android.view.View.OnClickListener listener){
		common_alert_dialog_cammer.setOnClickListener(listener);
	}
	
	public void setGallaryButton(android.view.View.OnClickListener listener){
		common_alert_dialog_gallary.setOnClickListener(listener);
	}
	
	public void setPicZoomButton(android.view.View.OnClickListener listener){
		common_alert_dialog_zoom.setOnClickListener(listener);
	}
	
	public void setCancelable(boolean flag){
		ad.setCancelable(flag);
	}
	
	/**
	 * resId is a string resource id, passed to TextView.setText.
	 */
	public void setTitle(int resId){
		titleView.setText(resId);
	}
	
    public void dismiss(){
    	ad.dismiss();
    }
}
