/*
 * Collects a five-part rating and a written remark about a company's job and submits them as one
 * commentary request. The company, job and detail ids arrive as intent extras. Each rating bar
 * change writes a whole-number string into its own score field. The commit button copies the
 * trimmed remark and, if it passes the checks, sends the request. The reply comes back on
 * requestHandler, which stops the spinner and reports the outcome; on success it broadcasts an
 * update and closes the screen shortly after. Leaving with typed text goes through a confirmation
 * dialog.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.CreateCommentaryRequest;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * 描述:评价界面
 * 
 */
public class CreateCommentaryActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    /**
     * Each bar feeds one score field in onRatingChanged: rank1 payOntime, rank2 saleryOntime,
     * rank3 jobRight, rank4 workTimes, rank5 bcoordinate.
     */
    private     RatingBar rank1, rank2, rank3, rank4, rank5;
    private     EditText remark;
    private 	TextView company_name;
    /**
     * Scores are kept as whole-number strings because setScore is called with strings;
     * remarkString is filled only when commit is tapped.
     */
    private     String payOntime, saleryOntime, jobRight, workTimes, bcoordinate, remarkString;
    private     String companyName, companyId, jobId;
    private     MyApplication application;
    private     CreateCommentaryRequest commentaryRequest;
    /**
     * True from the moment a commentary request is sent until requestHandler handles its reply;
     * onClick uses it to refuse a second submit while one is pending.
     */
    private     boolean sendingRequest = false;
    private     String PDetailId;
    private     ImageView loading;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createcommentary_layout);
        application = (MyApplication) getApplication();
        application.addActivity(this);
        initView();
    }
    private void initView() {
        // A missing extra reads as null. A missing companyName leaves the layout's own title text,
        // while missing ids are passed to the request as null.
        PDetailId = getIntent().getStringExtra("PDetailId");
        loading = (ImageView) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        company_name = (TextView) findViewById(R.id.title);
    	companyId = getIntent().getStringExtra("companyId");
    	jobId = getIntent().getStringExtra("jobId");
    	companyName = getIntent().getStringExtra("companyName");
        if(!TextUtils.isEmpty(companyName)){
        	company_name.setText(getString(R.string.commentary)+companyName);
        }
       
        rank1 = (RatingBar) findViewById(R.id.rank1);
        rank2 = (RatingBar) findViewById(R.id.rank2);
        rank3 = (RatingBar) findViewById(R.id.rank3);
        rank4 = (RatingBar) findViewById(R.id.rank4);
        rank5 = (RatingBar) findViewById(R.id.rank5);
        remark = (EditText) findViewById(R.id.remark);
        // Listeners are attached before the ratings are set. Setting each bar to 5, when that
        // changes its value, then runs onRatingChanged and fills the matching score field.
        rank1.setOnRatingBarChangeListener(this);
        rank2.setOnRatingBarChangeListener(this);
        rank3.setOnRatingBarChangeListener(this);
        rank4.setOnRatingBarChangeListener(this);
        rank5.setOnRatingBarChangeListener(this);

        rank1.setRating(5);
        rank2.setRating(5);
        rank3.setRating(5);
        rank4.setRating(5);
        rank5.setRating(5);
    }

    @Override
    public void onBack(View view) {
    	// The check uses the untrimmed text, so a remark of only spaces still asks for
    	// confirmation before leaving.
    	if(!TextUtils.isEmpty(remark.getEditableText().toString())){
    		quit();
    	}else{
    		finish();
    	}
    }
    //评分改变
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // Dispatches on which bar changed; the float is cut to an int, so a rating of 3.5 is
        // stored as "3".
        if (ratingBar == rank1) {
        	LogX.e("score1==>",""+((int) rating+""));
        	payOntime = ((int) rating + "");
        }else if (ratingBar == rank2) {
        	LogX.e("score2==>",""+((int) rating+""));
        	saleryOntime = ((int) rating + "");
        }else if (ratingBar == rank3) {
        	LogX.e("score3==>",""+((int) rating+""));
        	jobRight = ((int) rating + "");
        }else if (ratingBar == rank4) {
        	LogX.e("score4==>",""+((int) rating+""));
        	workTimes = ((int) rating + "");
        }else if (ratingBar == rank5) {
        	LogX.e("score5==>",""+((int) rating+""));
        	bcoordinate = ((int) rating + "");
        }
    
    }
    //请求提交评论
    private void sendCreateCommentaryRequest() {
		
		// The spinner is shown and sendingRequest raised before sending, so a second tap on commit
		// meets the flag.
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));
		
		sendingRequest = true;
		// The request is kept in a field because requestHandler reads the result code from this
		// same instance once the reply arrives.
		commentaryRequest = new CreateCommentaryRequest(application.getMe().uid, companyId, jobId, remarkString, PDetailId);
		commentaryRequest.setScore(payOntime,saleryOntime,jobRight,workTimes,bcoordinate);
		// The message is obtained with what 1, the only code requestHandler acts on.
		RequestManager.sendRequest(getApplicationContext(), commentaryRequest, requestHandler.obtainMessage(1));
	}

    
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getInt yields 0 when httpCode is absent; that matches no branch, so only the spinner
            // stops and the flag is reset.
            int httpCode = msg.getData().getInt("httpCode");
            switch (msg.what) {
            case 1:

            	loading.clearAnimation();
            	loading.setVisibility(View.GONE);
            	
                // A 200 reply carries its own result code: 0 means the commentary was accepted,
                // and any other value is shown as a failed comment.
                if (httpCode == 200) {
                    int result = commentaryRequest.getResultCode();
                    if (result == 0) {// 成功
                    	AnimUtil.flayAnim(getApplicationContext(), findViewById(R.id.commit));
                    	Toast.makeText(getApplicationContext(), R.string.comment_ok, Toast.LENGTH_SHORT).show();
                    	//发一个广播，拉取面板数据
                    	sendBroadcast(new Intent("com.prinovik.action.UpDateFinishJob"));
                    	// A worker thread waits 400 ms so the fly animation and toast can be seen,
                    	// then posts finish back to the UI thread.
                    	new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(400);
								} catch (InterruptedException e) {
								}
								runOnUiThread(new Runnable() {
                    			public void run() {
									finish();
								}
							});
                    			
                    		}
                    	}).start();
                    	
                    } else {// 失败
                    	showToastMessages(getString(R.string.comment_bad));
                    }
                } else if (httpCode == 500) {// 服务器异常
                	showToastMessages(getString(R.string.server_error));
                } else if (httpCode == 80002) {// 网络异常
                	showToastMessages(getString(R.string.network_error));
                }

                // Reset for every outcome of message 1, unknown status codes included, so commit
                // works again after a failure.
                sendingRequest = false;
                break;
            }
        }
    };
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.commit:
                remarkString = remark.getEditableText().toString().trim();
                // Checks run in order: empty remark first, then a 100-character cap (101 trimmed
                // characters are rejected), then the pending-request flag.
                if(remarkString != null && !TextUtils.isEmpty(remarkString.trim())){
                	if(remarkString.length() > 100){
                		showToastMessages(getString(R.string.data_err));
                	}else{
                		if(!sendingRequest){
                			sendCreateCommentaryRequest();
                     	}else{
                     		showToastMessages(getString(R.string.wait));
                     	}
                	}
                	
                }else{
                	showToastMessages(getString(R.string.remark_empty));
                }
                break;
        }
    }

    /**
     * Confirm dismisses the dialog and closes the screen; cancel only dismisses it and keeps the
     * typed remark.
     */
    private void quit() {
        final AlertDialog myAlertDialog = new AlertDialog(this);
        myAlertDialog.setMessage(R.string.no_commit);
        myAlertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertDialog.dismiss();
                finish();
            }
        });
        myAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertDialog.dismiss();
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like onBack; every key, back included, returns false from this method.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	if(!TextUtils.isEmpty(remark.getEditableText().toString())){
        		quit();
        	}else{
        		finish();
        	}
            break;
        default:
            break;
        }
        return false;
    }
}
