/*
 * Shows a themed progress dialog with a looping frame animation and a line of message text. Dialog
 * runs onCreate on the first show, which is when the content is inflated. setMessage stores its
 * text for onCreate to apply and also updates the visible text once that view exists. show starts
 * the animation and dismiss stops it.
 */
package com.prinovik.android.lycheepark.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheeparkcustomer.R;

public class HoneyBeeProgressDialog extends Dialog {
	private TextView title;
	private View mView;	
	private ImageView loading_ani;
	private AnimationDrawable animationDrawable;
	private Context mContext;
	private CharSequence pendingMessage;

	public HoneyBeeProgressDialog(Context context) {
        // The one-argument form applies the common_progress_dialog style.
        this(context, R.style.common_progress_dialog);
        mContext = context;
    }

    public HoneyBeeProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView= LayoutInflater.from(mContext).inflate(R.layout.common_progress_honeybee, null);
        loading_ani = (ImageView)mView.findViewById(R.id.loading_ani);
        title = (TextView)mView.findViewById(R.id.title);
        if (pendingMessage != null) {
        	title.setText(pendingMessage);
        }
        animationDrawable = (AnimationDrawable)loading_ani.getDrawable();
        // setOneShot(false) makes the frames repeat until dismiss stops them.
        animationDrawable.setOneShot(false);
        

        setContentView(mView);
	}
    
    @Override
    public void dismiss() {
    	super.dismiss();
    	// The null check covers dismiss being called before the first show, when onCreate has not
    	// run.
    	if (animationDrawable != null) {
    		animationDrawable.stop();
    	}
    }
    
    @Override
    public void show() {
    	// super.show runs onCreate on the first call, so animationDrawable is already set when
    	// start is called.
    	super.show();
    	animationDrawable.start();
    }

    public void setMessage(int rid) {
    	// An id that does not resolve makes getText throw; the exception is swallowed, and both
    	// the stored and the shown message stay as they were.
    	try {
    		// A message set before the first show is kept and applied in onCreate.
    		pendingMessage = getContext().getText(rid);
    		if(title!=null){
            	title.setText(rid);
            }		}catch (Exception e) {
			}

    }
    
	public void setMessage(String title) {
    	try {
    		pendingMessage = title;
    		if(this.title!=null){
            	this.title.setText(title);
            }		}catch (Exception e) {
			}
    }

}
