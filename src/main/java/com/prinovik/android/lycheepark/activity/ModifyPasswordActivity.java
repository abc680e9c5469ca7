/*
 * Lets a logged-in user change the password: the old password is checked against the locally saved
 * AccountInfo, the new one against a minimum length and a confirmation field, and a
 * ModifyPasswordRequest is then sent through RequestManager. The reply arrives as message 1 on
 * requestHandler, which hides the progress UI, reads the result from the modifyPasswordRequest
 * field and, on success, saves the new password locally and closes. The sending flag links the two
 * halves: it is set when a request goes out and cleared in the handler, and a submit in between is
 * refused.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.ModifyPasswordRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

public class ModifyPasswordActivity extends BaseActivity  implements View.OnClickListener{
	private HoneyBeeProgressDialog progressDialog;
	private MyApplication application;
	private EditText old_password;
	private EditText register_password;
	private EditText register_confirm_password;
	
	 private ImageView loading;
	    private ModifyPasswordRequest  modifyPasswordRequest;
	 /**
	  * True from sendModifyPasswordRequest until requestHandler handles the reply; while true,
	  * submit only shows a wait toast.
	  */
	 private boolean sending = false;
	 /**
	  * A field rather than a local, because the handler needs the new password to store it after
	  * success.
	  */
	 private String passwordString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) this.getApplication();
		// Registers this screen in MyApplication's activity list.
		application.addActivity(this);
		setContentView(R.layout.activity_modpassword_layout);
		initView();
	}
	
	    private void initView()
	    {
	    	  progressDialog = new HoneyBeeProgressDialog(this);
	          progressDialog.setCancelable(true);
	        loading=(ImageView) findViewById(R.id.loading);
	        loading.setVisibility(View.GONE);
	        old_password = (EditText) findViewById(R.id.old_password);
			 register_password = (EditText) this.findViewById(R.id.register_password);
				register_confirm_password=(EditText) this.findViewById(R.id.register_confirm_password);
	    }
	    
	    @Override
		public void onBack(View v) {
			super.onBack(v);
		}
	    
	    @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit:
				String oldpassword=old_password.getEditableText().toString();
				if (TextUtils.isEmpty(oldpassword)) {
					Toast.makeText(this, R.string.password_is_not_empty, Toast.LENGTH_SHORT).show();
				}else {
					AccountInfo accountInfo=SharedPrefUtil.getAccountInfo(getApplicationContext());
					// The old password is compared with the locally stored copy, so a mismatch is
					// rejected without contacting the server.
					if (accountInfo.password.equals(oldpassword)) {
						 passwordString = register_password.getEditableText().toString();
							if (TextUtils.isEmpty(passwordString)) {
								Toast.makeText(this, R.string.password_is_not_empty, Toast.LENGTH_SHORT).show();
							} else if (passwordString.length() < 6) {
								showToastMessages(getString(R.string.password6));
							} else {
								String confirmString = register_confirm_password.getEditableText().toString();
								// String.equals, so the confirmation must match exactly, including
								// case.
								if (passwordString.equals(confirmString)) {
									if (!sending) {
										sendModifyPasswordRequest(oldpassword,passwordString);
									} else {
										showToastMessages(getString(R.string.wait));
									}
								} else {
									Toast.makeText(this, R.string.password_must_same, Toast.LENGTH_SHORT).show();
								}
							}
						
					}else {
						showToastMessages(getString(R.string.pwd_err));
					}
				}
				break;
			}
		}
	    
	    /**
	     * Shows both the dialog and the rotating loading image; the handler hides both when the
	     * reply comes.
	     */
	    private void sendModifyPasswordRequest(String oldpassword,String newpassword) {
			progressDialog.show();
			progressDialog.setMessage(R.string.sending);
			loading.setVisibility(View.VISIBLE);
			loading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));
			sending = true;
			modifyPasswordRequest= new ModifyPasswordRequest(application.getMe().uid,oldpassword,newpassword);
			RequestManager.sendRequest(this.getApplicationContext(),modifyPasswordRequest,
					requestHandler.obtainMessage(1));

		}
	

		private Handler requestHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            int httpCode = msg.getData().getInt("httpCode");
	            switch (msg.what) {
	                case 1:
	                	progressDialog.dismiss();
	                	loading.setVisibility(View.GONE);
						loading.clearAnimation();
	                    // Only 200, 500 and 80002 lead to a message; any other code shows nothing,
	                    // but sending is still cleared below.
	                    if (httpCode == 200) {
	                        int code = modifyPasswordRequest.getResultCode();
	                        if (code == 0) {
	                        	Toast.makeText(getApplicationContext(), R.string.pwd_ok,Toast.LENGTH_SHORT).show();
	                        	// Stores the phone from the saved user as userName together with
	                        	// the new password, so later reads of AccountInfo, including this
	                        	// screen's old-password check, compare against the new password.
	                        	AccountInfo accountInfo = new AccountInfo();
								accountInfo.userName = application.getMe().phone;
								accountInfo.password = passwordString;
								SharedPrefUtil.saveAccountInfo(getApplicationContext(), accountInfo);
								finish();
	                            
	                        }else{
	                        	Toast.makeText(getApplicationContext(), R.string.pwd_bad,Toast.LENGTH_SHORT).show();
	                        }
	                    } else if (httpCode == 500) {
	                        showToastMessages(getString(R.string.server_error));
	                    } else if (httpCode == 80002) {
	                        showToastMessages(getString(R.string.network_error));
	                    }
	                    // Cleared for every HTTP code, so the user can submit again after any
	                    // reply.
	                    sending = false;
	                    break;
	            }
	        }
	    };
	    

}
