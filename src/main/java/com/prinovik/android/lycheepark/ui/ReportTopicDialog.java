/*
 * Shows a report-reason dialog as soon as it is constructed and passes the chosen reason to a
 * listener. The constructor picks one of two layouts and wires five reason buttons. Each button
 * passes a fixed tag and its own trimmed label to OnReportTopicDialogListener, then dismisses. The
 * close and cancel controls only dismiss.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.prinovik.android.lycheeparkcustomer.R;

public class ReportTopicDialog {

	private Button r1_btn,r2_btn,r3_btn,r4_btn,r5_btn;
	private android.app.AlertDialog ad;
    /**
     * type 1 selects the alternate layout and any other value uses the default one. Both layouts
     * must contain r1_btn to r5_btn, close and cancel_btn, because each lookup result is used
     * without a null check.
     */
    public ReportTopicDialog(Context mContext, final OnReportTopicDialogListener callback,int type) {		
		ad = new android.app.AlertDialog.Builder(mContext).create();
		// The dialog is shown first and its window content is replaced afterwards, so the layout
		// set below is what appears.
		ad.show();
		Window window = ad.getWindow();
		if (type==1) {
			window.setContentView(R.layout.dialog_report2_layout);
		}else {
			window.setContentView(R.layout.dialog_report_layout);
		}		
		r1_btn=(Button)window.findViewById(R.id.r1_btn);
		r2_btn=(Button)window.findViewById(R.id.r2_btn);
		r3_btn=(Button)window.findViewById(R.id.r3_btn);
		r4_btn=(Button)window.findViewById(R.id.r4_btn);
		r5_btn=(Button)window.findViewById(R.id.r5_btn);
		// Tags run "1" to "5" in button order, so tag 3 always comes with r3_btn's text. With a
		// null callback a tap neither reports nor dismisses.
		r1_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onReportTopicDialogClick("1",r1_btn.getText().toString().trim());
					ad.dismiss();
				}		
			}
		});
		r2_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onReportTopicDialogClick("2",r2_btn.getText().toString().trim());
					ad.dismiss();
				}		
			}
		});
		r3_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onReportTopicDialogClick("3",r3_btn.getText().toString().trim());
					ad.dismiss();
				}		
			}
		});
		r4_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onReportTopicDialogClick("4",r4_btn.getText().toString().trim());
					ad.dismiss();
				}		
			}
		});
		r5_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onReportTopicDialogClick("5",r5_btn.getText().toString().trim());
					ad.dismiss();
				}		
			}
		});		
		
		window.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						ad.dismiss();
					}
				});
		window.findViewById(R.id.cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						ad.dismiss();
					}
				});
	}
	
    public void dismiss(){
    	ad.dismiss();
    }
	
	public interface OnReportTopicDialogListener {
		public void onReportTopicDialogClick(String tag, String content);
	}	

}
