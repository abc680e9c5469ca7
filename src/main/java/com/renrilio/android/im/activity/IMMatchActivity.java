/*
 * Match screen whose go button only shows a toast, plus a handler that parses replies carried in
 * the bundle fields "type" and "msg". For a reply whose type equals login_msg's type, the fifth
 * '&'-separated field of "msg" has its "flag=" prefix removed and is shown as the server time.
 */
package com.renrilio.android.im.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.base.IMBaseActivity;
import com.renrilio.android.im.domain.UDPMsg;
import com.renrilio.android.im.protocol.UDPHelper;
import com.renrilio.android.im.widget.ProgressDialog;

public class IMMatchActivity extends IMBaseActivity {

	private Button btn_go;

	private UserInfo me;
	
	private UDPHelper udpHelper;
	
	
	private UDPMsg match_msg;
	private UDPMsg login_msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}


	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_im_match);
	}	

	@Override
	protected void setListener() {
		btn_go.setOnClickListener(this);
	}

	@Override
	protected void init() {

		btn_go = (Button)getView(R.id.btn_go);
		
	}

	@Override
	protected void initProgressDialog() {

		mProgressDialog = new ProgressDialog(this);
	}	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_go:
			// Only a toast is shown; no request is sent.
			showToast(R.string.making);
			break;
		default:
			break;
			
		}
	}
	
	public void onBack(View v) {
		
		finish();
	}


	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			 
			if(data != null){//登陆回复
				
				if(data.getString("type").equals(login_msg.getMsgType())){
					
					// The reply must have at least five '&'-separated fields; e.g.
					// "a&b&c&d&flag=1200" yields "1200", and an empty fifth field leaves the time
					// empty.
					String flag = data.getString("msg").split("&")[4];
					String time = "";
					if(!flag.equals("")){
						 time = flag.replace("flag=", "");
					}
					
					Toast.makeText(getApplicationContext(), "登录成功！服务器当前时间为：" + time, Toast.LENGTH_LONG).show();
				}
			}else{
				if(data.getString("type").equals(match_msg.getMsgType())){
					
				}
			}
		}
	};

	
}
