/*
 * Lets the user view and edit their own profile: nickname and synopsis text, the sex and openPhone
 * spinners, and the displayed height and weight. Each spinner change is sent at once as a
 * one-field ModifyUserMessageRequest, answered by handler message 1. The commit button sends the
 * whole UserInfo through SetUserInfoRequest, answered by message 2, and closes the screen on
 * success. Both paths share the sendingmod flag, which holds back a second request until the
 * handler clears it, and the userInfo object, which is changed before sending. Successful saves
 * are written to shared preferences and announced with the usermsgrefash broadcast, which this
 * activity's own receiver also catches to redraw its fields through updateUserMessage.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.UserMessageModifyActivity;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.ModifyUserMessageRequest;
import com.prinovik.android.lycheepark.http.request.SetUserInfoRequest;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * 修改用户其它信息的Activity
 *
 * 类名称：OtherMsgModifyActivity
 * 描述：修改用户其它信息
 */
public class OtherMsgModifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Source of the current user; getMe() is read again in updateUserMessage, sendModifyUserMsg
     * and the receiver.
     */
    private MyApplication application;
    private RelativeLayout nickname_settnig;
    /**
     * Progress image, shown with the rotate animation while a request runs and hidden with its
     * animation cleared in both handler branches.
     */
    private ImageView loading;
    /**
     * Request of the latest spinner change; the handler reads its result code under message 1, so
     * it must be the object that was sent.
     */
    private ModifyUserMessageRequest modifyUserMessageRequest;
    private EditText user_nickname;
    private EditText user_synopsis;
    private Spinner selectSexSpinner;
    private Spinner selectSecretSpinner;
    private TextView user_height;
    private TextView user_weight;
    /**
     * Profile object edited in place: the spinners write sex and openPhone into it before sending,
     * commit copies the text fields into it, and updateUserMessage replaces it with
     * application.getMe().
     */
    private UserInfo userInfo;
    private MyReceiver receiver;
    /**
     * Set when either request is sent and cleared when the handler processes its reply; while set,
     * spinner changes are not sent and commit shows the wait toast.
     */
    private boolean sendingmod = false;
    /** Modify type and previous value of the spinner change in flight, restored if it is rejected. */
    private int pendingModType;
    private int pendingOldValue;
    /**
     * Request of the last commit, read under message 2 for its result code.
     */
    private SetUserInfoRequest setUserInfoRequest;

    /*
     * 处理接口数据的handler
     */
    private Handler requestHandler = new Handler() {
        // Reads the HTTP status that RequestManager places in the message data under httpCode; a
        // missing key reads as 0 and matches no branch.
        public void handleMessage(android.os.Message msg) {
            Bundle httpStatus = msg.getData();
            int httpCode = httpStatus.getInt("httpCode");

            // Message 1 answers a spinner change from sendModifyUserMsg, message 2 answers the
            // commit from sendSetUserInfoRequest.
            switch (msg.what) {
                case 1:
                    loading.setVisibility(View.GONE);
                    loading.clearAnimation();
                    if (httpCode == 200) {
                        int code = modifyUserMessageRequest.getResultCode();
                        // On result 0 the already changed userInfo is persisted and broadcast, so
                        // the receiver below redraws this screen as well.
                        if (code == 0) {
                            SharedPrefUtil.setUserInfo(getApplicationContext(), userInfo);
                            sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
                        } else {
                            // Rollback of a rejected spinner change: if sex was changed from 0 to
                            // 1 and rejected, pendingOldValue 0 is written back to sex before
                            // updateUserMessage redraws the spinners.
                            if (pendingModType == 1) {
                                userInfo.sex = pendingOldValue;
                            } else if (pendingModType == 4) {
                                userInfo.openPhone = pendingOldValue;
                            }
                            updateUserMessage();
                            showToastMessages(getString(R.string.mod_bad));
                        }
                    } else if (httpCode == 500) {
                        showToastMessages(getString(R.string.server_error));
                    }
                    else if (httpCode == 80002) {
                        showToastMessages(getString(R.string.network_error));
                    }
                    // Cleared for every outcome, so the next spinner change or commit can be sent.
                    sendingmod = false;
                    break;
                case 2:
                    loading.setVisibility(View.GONE);
                    loading.clearAnimation();
                    if (httpCode == 200) {
                        int code = setUserInfoRequest.getResultCode();
                        if (code == 0) {
                            // 显示修改成功
                            Toast.makeText(getApplicationContext(), R.string.mod_ok, Toast.LENGTH_SHORT).show();
                            SharedPrefUtil.setUserInfo(getApplicationContext(), userInfo);
                            sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
                            // After a successful commit the button animation starts, then a worker
                            // thread waits 400 ms and posts finish() back to the UI thread, so the
                            // screen closes shortly after the animation begins rather than at
                            // once.
                            AnimUtil.flayAnim(getApplicationContext(), findViewById(R.id.commit_btn));
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // An interrupted sleep is ignored and the activity simply
                                        // finishes sooner.
                                        Thread.sleep(400);
                                    } catch (InterruptedException e1) {
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();

                                        }
                                    });

                                }
                            }).start();

                        } else {
                            showToastMessages(getString(R.string.mod_bad));
                        }
                    } else if (httpCode == 500) {
                        showToastMessages(getString(R.string.server_error));
                    }
                    else if (httpCode == 80002) {
                        showToastMessages(getString(R.string.network_error));
                    }
                    sendingmod = false;
                    break;
            }
        };
    };

    /**
     * Loads the user before initView, since initView and updateUserMessage read userInfo and
     * application.getMe(); the receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othermsgmdf_layout);
        application = (MyApplication) getApplication();
        userInfo = application.getMe();

        initView();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.prinovik.action.usermsgrefash");
        receiver = new MyReceiver();
        registerReceiver(receiver, mFilter);
    }

    /**
     * Spinner delivers an onItemSelected for its initial selection after the adapter is set; these
     * flags let that first event pass without sending a request, and later events send changes.
     */
    private boolean sexfirst = false;
    private boolean secretfirst = false;
    /** 初始化View */
    private void initView() {
        user_synopsis = (EditText) findViewById(R.id.user_synopsis);
        user_height = (TextView) findViewById(R.id.user_height);
        user_weight = (TextView) findViewById(R.id.user_weight);
        user_nickname = (EditText) findViewById(R.id.user_nickname);
        loading = (ImageView) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        nickname_settnig = (RelativeLayout) findViewById(R.id.nickname_settnig);
        nickname_settnig.setOnClickListener(this);
        selectSexSpinner = (Spinner) findViewById(R.id.user_sex);
        selectSecretSpinner = (Spinner) findViewById(R.id.user_secret);
        // Positions in the sex array are the values stored in userInfo.sex, so the selected
        // position is sent and saved directly.
        final String []level_sex = getResources().getStringArray(R.array.sex);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.simple_spinner_item,
                level_sex) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Each drop-down row is inflated fresh without using convertView and shows the
                // check image only on the currently selected position.
                View view = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.settings_spiner_sex_item, null);
                TextView settings_item_sex = (TextView) view
                        .findViewById(R.id.settings_item_sex);
                ImageView settings_item_sex_selected = (ImageView) view
                        .findViewById(R.id.settings_item_sex_selected);

                settings_item_sex.setText(level_sex[position]);
                if (selectSexSpinner.getSelectedItemPosition() == position) {
                    settings_item_sex_selected.setVisibility(View.VISIBLE);
                } else {
                    settings_item_sex_selected.setVisibility(View.INVISIBLE);
                }

                return view;

            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectSexSpinner.setAdapter(adapter);
        // Selected before the listener is attached; with sexfirst still false, the first callback
        // only arms the flag.
        selectSexSpinner.setSelection(application.getMe().sex);
        selectSexSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {

                        LogX.e("onItemSelected", "s:"+level_sex[arg2]);
                        // Sends only after the initial event, with no request pending, and when
                        // the position differs from the stored value; userInfo is changed before
                        // the reply arrives. Example: stored sex 0, user picks 1, so
                        // pendingModType 1, pendingOldValue 0, sex 1, and modify type 1 goes out
                        // with content "1".
                        if (sexfirst && !sendingmod && arg2 != userInfo.sex) {
                            pendingModType = 1;
                            pendingOldValue = userInfo.sex;
                            userInfo.sex = arg2;
                            sendModifyUserMsg(1,String.valueOf(arg2));
                        }
                        sexfirst = true;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        final String []level_secret = getResources().getStringArray(R.array.secret);
        ArrayAdapter<String> adapter_secret = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.simple_spinner_item,
                level_secret) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.settings_spiner_sex_item, null);
                TextView settings_item_sex = (TextView) view
                        .findViewById(R.id.settings_item_sex);
                ImageView settings_item_sex_selected = (ImageView) view
                        .findViewById(R.id.settings_item_sex_selected);

                settings_item_sex.setText(level_secret[position]);
                if (selectSecretSpinner.getSelectedItemPosition() == position) {
                    settings_item_sex_selected.setVisibility(View.VISIBLE);
                } else {
                    settings_item_sex_selected.setVisibility(View.INVISIBLE);
                }

                return view;

            }
        };
        adapter_secret.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectSecretSpinner.setAdapter(adapter_secret);
        selectSecretSpinner.setSelection(application.getMe().openPhone);
        selectSecretSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {

                        LogX.e("onItemSelected", "s:"+level_secret[arg2]);
                        // Same flow as the sex spinner, with modify type 4 and userInfo.openPhone;
                        // the chosen position is sent as its decimal string.
                        if (secretfirst && !sendingmod && arg2 != userInfo.openPhone) {
                            pendingModType = 4;
                            pendingOldValue = userInfo.openPhone;
                            userInfo.openPhone = arg2;
                            sendModifyUserMsg(4,String.valueOf(arg2));
                        }
                        secretfirst = true;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        // Fills the texts and resyncs the spinners from the current user once all views exist.
        updateUserMessage();
    }

    /** 更新用户的基本信息 */
    private void updateUserMessage() {
        // Replaces the field with the application's user; when that is null the field becomes null
        // and no view changes.
        userInfo = application.getMe();
        if (userInfo != null) {
            // The literal string "null" is treated like an empty value and shows the no_write
            // hint.
            if (!TextUtils.isEmpty(userInfo.name)&&!("null".equals(userInfo.name))) {
                user_nickname.setText(userInfo.name);
            } else {
                user_nickname.setHint(R.string.no_write);
            }
            if (!TextUtils.isEmpty(userInfo.synopsis)&&!("null".equals(userInfo.synopsis))) {
                user_synopsis.setText(userInfo.synopsis);
            } else {
                user_synopsis.setHint(R.string.no_write);
            }
            // Only 0 and 1 count as valid; any other value, such as 2 or -1, selects position 1.
            if (userInfo.sex == 0 || userInfo.sex == 1) {
                if (selectSexSpinner.getSelectedItemPosition() != userInfo.sex)// 选项不变时不再选一次，免得又触发修改
                    selectSexSpinner.setSelection(userInfo.sex);
            } else {
                selectSexSpinner.setSelection(1);
            }
            if (userInfo.openPhone == 0 || userInfo.openPhone == 1) {
                if (selectSecretSpinner.getSelectedItemPosition() != userInfo.openPhone)
                    selectSecretSpinner.setSelection(userInfo.openPhone);
            } else {
                selectSecretSpinner.setSelection(1);
            }
            // Height and weight get cm and kg suffixes, so "170" displays as "170cm"; an empty
            // value shows the no_write hint instead.
            if (!TextUtils.isEmpty(userInfo.myHeight)) {
                user_height.setText(userInfo.myHeight+"cm");
            } else {
                user_height.setHint(R.string.no_write);
            }
            if (!TextUtils.isEmpty(userInfo.myWeight)) {
                user_weight.setText(userInfo.myWeight+"kg");
            } else {
                user_weight.setHint(R.string.no_write);
            }
        }
    }

    /**
     * Starts the loader, blocks further requests and sends one field change for the current uid;
     * the reply arrives as message 1.
     */
    private void sendModifyUserMsg(int modType,String modContent) {
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rotate));
        sendingmod = true;
        modifyUserMessageRequest = new ModifyUserMessageRequest(application.getMe().uid,modType,modContent);
        RequestManager.sendRequest(getApplicationContext(), modifyUserMessageRequest,
                requestHandler.obtainMessage(1));
    }

    /** 发送修改个人信息请求 */
    private void sendSetUserInfoRequest() {
        sendingmod = true;
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rotate));
        userInfo.jobWander = userInfo.jobName;//将修改接口的jobWander字段填成查询接口的jobName字段
        // The whole userInfo goes in one request, including the nickname and synopsis from commit
        // and any spinner values already written into it; the reply arrives as message 2.
        setUserInfoRequest = new SetUserInfoRequest(userInfo);
        RequestManager.sendRequest(getApplicationContext(), setUserInfoRequest,
                requestHandler.obtainMessage(2));
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate, so the receiver stops getting broadcasts once
        // the activity is destroyed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Height uses mod_type 5 and weight mod_type 6; both pass the current userInfo as the
            // userInfo extra to UserMessageModifyActivity.
            case R.id.height_settnig: {
                Intent intent = new Intent(getApplicationContext(), UserMessageModifyActivity.class);
                intent.putExtra("mod_type", 5);
                intent.putExtra("userInfo", userInfo);
                startActivity(intent);
            }
            break;
            case R.id.weight_settnig: {
                Intent intent = new Intent(getApplicationContext(), UserMessageModifyActivity.class);
                intent.putExtra("mod_type", 6);
                intent.putExtra("userInfo", userInfo);
                startActivity(intent);
            }
            break;
            case R.id.commit_btn: {
                // Text fields are copied into userInfo before validation, so they stay changed in
                // memory even when the checks below reject the commit.
                userInfo.name = user_nickname.getEditableText().toString();
                userInfo.synopsis = user_synopsis.getEditableText().toString();
                // The remark field is checked first with the empty_name message, then the nickname
                // with empty_name_nick; the full profile is sent only when both are set and no
                // request is pending.
                if (TextUtils.isEmpty(userInfo.remark)) {
                    showToastMessages(getString(R.string.empty_name));
                } else if (TextUtils.isEmpty(userInfo.name)) {
                    showToastMessages(getString(R.string.empty_name_nick));
                } else {
                    if (!sendingmod) {
                        sendSetUserInfoRequest();
                    } else {
                        showToastMessages(getString(R.string.wait));
                    }
                }
            }
            break;
        }
    }

    /**
     * onReceive 修改之后接收通知
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Also fires for this activity's own broadcast after a successful save, which redraws
            // the fields from the stored user.
            if ("com.prinovik.action.usermsgrefash".equals(intent.getAction())) {
                // An empty uid closes the screen instead of redrawing it.
                if (!TextUtils.isEmpty(application.getMe().uid)) {
                    updateUserMessage();
                } else {
                    finish();
                }
            }
        }
    }
}
