/*
 * Screen where a user writes a text post with optional emoji and photos, then submits it as a new
 * topic, optionally anonymous, to the post bar passed in by the launching intent. Photos come from
 * the camera or the gallery through onActivityResult; each is re-encoded and added as a file URI
 * to photoPaths, which the grid adapter shares. On publish, a post with photos starts an upload
 * task, and saveTopicPic and sendTopic are public so the ids can be collected and the topic sent
 * afterwards. A post without photos is sent at once through sendCreateTopic, and requestHandler
 * reports the outcome. The sending flag stops a second send while one is in flight.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.PhotoShowActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.UploadCurrentPicTask;
import com.prinovik.android.lycheepark.activity.talkZoon.request.CreateTopicRequest;
import com.prinovik.android.lycheepark.adapter.UploadPicAdapter;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.MyEmojiEditTextView;
import com.prinovik.android.lycheepark.ui.TakePicDialog;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheepark.util.CameraUtil;
import com.prinovik.android.lycheepark.util.ChatEmoticonUtil;
import com.prinovik.android.lycheepark.util.ImageUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import system.util.NetUtils;
import system.util.SystemUtil;

/**
 * 发表页面
 */
public class CreateTopicActivity extends BaseActivity implements View.OnClickListener, TextWatcher, UploadPicAdapter.OnUploadPicAdapterListener, MyEmojiEditTextView.OnMySelecteEditTextCallBack, AdapterView.OnItemClickListener
{
    
    private EditText edit_topic_content;
    
    private ImageButton emoji;
    
    private TextView text_count;
    
    private ImageView loading;
    
    private GridView upload_pic_gv_wall;
    
    private CheckBox anonymous_box;
    
    private UploadPicAdapter mAdapter;
    
    private MyEmojiEditTextView myEditTextView;
    
    /**
     * Set to true in sendCreateTopic and cleared by requestHandler after any reply, so publish
     * attempts made in between only show a wait toast.
     */
    private boolean sending = false;
    
    private InputMethodManager inputMethodManager;
    
    private CreateTopicRequest createTopicRequest;
    
    /**
     * Absolute path of the current image; it first holds the camera target or gallery file, then
     * is overwritten with the path returned by CameraUtil.saveBitmap.
     */
    private String filePath = "";
    
    private File tempFile;
    
    /**
     * The same list instance is handed to UploadPicAdapter, so adding or removing entries here
     * followed by notifyDataSetChanged is what updates the photo grid.
     */
    private List<String> photoPaths = new ArrayList<String>();
    
    /**
     * Request codes that let onActivityResult tell a camera result (1003) from a gallery result
     * (1004).
     */
    private static final int CALL_SYSTEM_CAMERA = 1003;
    
    private static final int CALL_SYSTEM_GALLARY = 1004;
    
    /**
     * Passed to PauseOnScrollListener so image loading for the photo grid is paused while it
     * scrolls and while it flings.
     */
    protected boolean pauseOnScroll = true;
    
    protected boolean pauseOnFling = true;
    
    /**
     * Mirrors the anonymous checkbox through its change listener and is sent as the anonymous flag
     * of the create request.
     */
    protected boolean isAnonymous = false;
    
    /**
     * Resource ids of uploaded pictures joined with underscores by saveTopicPic; cleared at each
     * publish click before a new upload starts.
     */
    private String pic_Rid = "";
    
    /**
     * Id of the post bar the topic is posted to, read from the "postBarId" intent extra in
     * intiView and passed unchanged into every CreateTopicRequest.
     */
    private String postBarId;
    
    private MyApplication application;
    
    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the camera target saved by onSaveInstanceState, so that if the activity is
        // recreated while the camera app is open, onActivityResult can still find the captured
        // file.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null)
        {
            tempFile = new File(savedInstanceState.getString("tempFile"));
            filePath = savedInstanceState.getString("filePath");
        }
        setContentView(R.layout.activitry_createyopic_layout);
        application = (MyApplication) getApplication();
        application.addActivity(this);
        intiView();
        
    }

    /**
     * Saves the state only when a camera or gallery file has been chosen; the "tempFile" key
     * doubles as the marker onCreate checks before restoring.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (tempFile != null)
        {
            outState.putString("tempFile", tempFile.getAbsolutePath());
            outState.putString("filePath", filePath);
        }
    }
    
    /**
     * Looks up the views and wires every listener; it reads fields set up in onCreate, so it has
     * to run after setContentView.
     */
    private void intiView()
    {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        emoji = (ImageButton) findViewById(R.id.emoji);
        emoji.setOnClickListener(this);
        // 匿名
        anonymous_box = (CheckBox) findViewById(R.id.anonymous_box);
        
        postBarId = getIntent().getStringExtra("postBarId");
        
        edit_topic_content = (EditText) findViewById(R.id.edit_topic_content);
        edit_topic_content.addTextChangedListener(this);
        edit_topic_content.setOnClickListener(this);
        
        text_count = (TextView) findViewById(R.id.text_count);
        
        loading = (ImageView) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        
        upload_pic_gv_wall = (GridView) findViewById(R.id.upload_pic_gv_wall);
        upload_pic_gv_wall.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
        upload_pic_gv_wall.setOnItemClickListener(this);
        // The adapter wraps photoPaths itself rather than a copy, which keeps the grid and the
        // list in step.
        mAdapter = new UploadPicAdapter(getApplicationContext(), photoPaths);
        mAdapter.setOnUploadPicAdapterListener(this);
        upload_pic_gv_wall.setAdapter(mAdapter);
        // 表情键盘
        myEditTextView = (MyEmojiEditTextView) findViewById(R.id.myEditTextView);
        myEditTextView.setOnMySelecteEditTextCallBack(this);
        // The emoji panel starts hidden; the emoji button and the back key toggle it later.
        myEditTextView.setTitleVIsible(false);
        myEditTextView.setVisibility(View.GONE);
        
        anonymous_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                isAnonymous = isChecked;
            }
        });
    }
    
    /**
     * 发表主题
     * 
     */
    private void sendCreateTopic(String topicContent)
    {
        // The flag is raised before the request is built so a second tap during the network call
        // is rejected; only requestHandler lowers it again.
        sending = true;
        createTopicRequest = new CreateTopicRequest(getApplicationContext(), application.getMe(), topicContent, postBarId, pic_Rid, isAnonymous);
        // The reply comes back as message what 0 on requestHandler, which reads the HTTP status
        // from the message data and the result code from this same request object.
        RequestManager.sendRequest(getApplicationContext(), createTopicRequest, requestHandler.obtainMessage(0));
    }
    
    /**
     * 标题栏返回按钮
     * @param view
     */
    @Override
    public void onBack(View view)
    {
        // With unsent text the user gets a discard confirmation through quit; an empty editor just
        // closes the screen.
        if (!TextUtils.isEmpty(edit_topic_content.getEditableText().toString()))
        {
            quit();
        }
        else
        {
            finish();
        }
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Runs on the main thread and handles only what 0, the reply to the create request started in
     * sendCreateTopic.
     */
    private Handler requestHandler = new Handler()
    {
        /** {@inheritDoc} */
        @Override
        public void handleMessage(Message msg)
        {
            int httpCode = msg.getData().getInt("httpCode");
            switch (msg.what)
            {
                case 0:// 发帖结果
                    // Status 200 means the server answered, and the request's result code then
                    // decides success: 0 is a published topic, and any other value shows the
                    // failure toast.
                    if (httpCode == 200)
                    {
                        final int code = createTopicRequest.getResultCode();
                        if (code == 0) // 发表成功
                        {
                            AnimUtil.flayAnim(getApplicationContext(), findViewById(R.id.createtopic_btn));
                            // This broadcast action asks other screens to reload their topic list
                            // so the new post appears there.
                            sendBroadcast(new Intent("com.prinovik.action.refashTopiclist"));
                            showToastMessages(getString(R.string.creat_ok));
                            // The background thread waits 400 ms so the fly animation and toast
                            // can play, then finishes the activity on the UI thread; an interrupt
                            // only shortens the wait.
                            new Thread(new Runnable()
                            {
                                /** {@inheritDoc} */
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        Thread.sleep(400);
                                    }
                                    catch (InterruptedException e)
                                    {
                                    }
                                    runOnUiThread(new Runnable()
                                    {
                                        /** {@inheritDoc} */
                                        @Override
                                        public void run()
                                        {
                                            finish();
                                        }
                                        
                                    });
                                    
                                }
                            }).start();
                            
                        }
                        else
                        {
                            showToastMessages(getString(R.string.creat_bad));
                        }
                    }
                    else if (httpCode == 500)
                    {
                        Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                    else if (httpCode == 80002)
                    {
                        Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    
                    // Reset for every outcome, so the user can try again after a failure.
                    sending = false;
                    break;
            }
        }
    };
    
    /** {@inheritDoc} */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.createtopic_btn:// 发表
                // Whitespace-only text trims to empty and is rejected with the empty-content toast
                // below.
                String content = edit_topic_content.getEditableText().toString().trim();
                if (content != null && !TextUtils.isEmpty(content))
                {
                    // Cleared before each upload so ids from an earlier attempt are not joined
                    // onto this one's.
                    pic_Rid = "";
                    if (photoPaths.size() > 0)
                    {// 上传图片
                        // Network is checked only on the upload path; a text-only post relies on
                        // the request itself to report a network error through requestHandler.
                        if (!NetUtils.checkNet(getApplicationContext()))
                        {
                            Toast.makeText(getApplicationContext(), "网络异常,请检查网络连接!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        
                        // The task gets this activity, every path in photoPaths, the current
                        // user's uid and the fixed type "5"; in this branch no create request is
                        // sent from here.
                        UploadCurrentPicTask currentPic = new UploadCurrentPicTask(this, photoPaths, application.getMe().uid, "5");
                        currentPic.execute(HttpRequest.PIC_UPLOAD_PATH);
                    }
                    else
                    {
                        // Without photos the topic is sent directly, guarded by the sending flag
                        // against a double submit.
                        if (!sending)
                        {
                            sendCreateTopic(content);
                        }
                        else
                        {
                            showToastMessages(getString(R.string.wait));
                        }
                    }
                }
                else
                {
                    showToastMessages(getString(R.string.topic_content_empty));
                }
                
                break;
            // Tapping into the text field closes the emoji panel so the soft keyboard takes its
            // place.
            case R.id.edit_topic_content:
                myEditTextView.setVisibility(View.GONE);
                emoji.setImageResource(R.drawable.com_emotion);
                break;
            case R.id.emoji:// 表情
                LogX.e("emoji====>", "emoji");
                // Toggles between the emoji panel and the soft keyboard; the button icon always
                // shows the input mode the next tap will switch to.
                if (myEditTextView.isShown())
                {
                    emoji.setImageResource(R.drawable.com_emotion);
                    myEditTextView.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(edit_topic_content, InputMethodManager.SHOW_FORCED);
                }
                else
                {
                    emoji.setImageResource(R.drawable.com_keyboard);
                    myEditTextView.setVisibility(View.VISIBLE);
                    inputMethodManager.hideSoftInputFromWindow(edit_topic_content.getWindowToken(), 0);
                }
                break;
            
            default:
                break;
        }
        
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        // Shows the current character count out of 500, e.g. 12 characters gives "12/500"; the
        // count includes any emoji token text in the field.
        text_count.setText(new StringBuilder().append(s.length()).append("/500").toString());
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        
    }
    
    /**
     * Builds a confirmation dialog whose confirm button dismisses it and finishes the activity,
     * while cancel only dismisses it.
     */
    private void quit()
    {
        final AlertDialog myAlertDialog = new AlertDialog(CreateTopicActivity.this);
        myAlertDialog.setMessage(R.string.no_commit);
        myAlertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                myAlertDialog.dismiss();
                finish();
            }
        });
        myAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                myAlertDialog.dismiss();
                
            }
        });
    }
    
    /**
     * 调用系统相机或相册
     */
    private void callSystemCamera(boolean flag)
    {
        // true opens the camera and false opens the gallery picker; both return to
        // onActivityResult under their own request code.
        if (flag)
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 照相的位置
            String picName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            // The photo file is named after the current time in milliseconds and kept in the app
            // image cache directory, and its path is stored so it survives recreation through
            // onSaveInstanceState.
            tempFile = new File(SystemUtil.getAppImageCacheDirectory(), picName);
            filePath = tempFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, CALL_SYSTEM_CAMERA);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, CALL_SYSTEM_GALLARY);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result code is checked first, and a cancelled camera or gallery leaves photoPaths
        // unchanged.
        switch (resultCode)
        {
            case Activity.RESULT_OK: // 拍摄成功
                switch (requestCode)
                {
                    case CALL_SYSTEM_CAMERA:
                        // A break inside this block leaves the inner switch and skips the adapter
                        // refresh, which is fine because nothing was added to the list.
                        if (tempFile.exists() || tempFile.isFile())
                        { // 检查文件是否存在
                            try
                            {
                                // 取得图片大小
                                long picSize = Long.valueOf(Util.getFileSize(tempFile)) / 1024;
                                // 获取缩放Bitmap
                                Bitmap bitmap = ImageUtil.getOptimizeBitmap(filePath);
                                if (bitmap == null)
                                {
                                    Toast.makeText(this, R.string.picture_decode_failure, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                
                                // saveBitmap returns the path of the re-encoded file, and an empty
                                // string stands for a failed write, which the next check turns
                                // into a toast.
                                filePath = CameraUtil.saveBitmap(bitmap, picSize);
                                // 加入图片列表
                                if (!filePath.equals(""))
                                {
                                    // The path is stored with the Universal Image Loader file
                                    // scheme prefix, so the adapter and PhotoShowActivity receive
                                    // a loadable URI rather than a bare path.
                                    photoPaths.add(ImageDownloader.Scheme.FILE.wrap(filePath));
                                }
                                else
                                {
                                    Toast.makeText(this, R.string.data_write_failure, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // Reached after success or after a caught exception; in the exception
                            // case the list may be unchanged and the refresh does no harm.
                            mAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            Toast.makeText(this, R.string.get_file_stream_failure, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    
                    case CALL_SYSTEM_GALLARY:
                        if (data != null)
                        {
                            
                            Uri originalUri = data.getData();
                            // If the picker returns no URI, tempFile and filePath keep their
                            // previous values and the code below works on those.
                            if (originalUri != null)
                            {
                                // The content URI is resolved to a file path so the same decode,
                                // re-encode and add steps as the camera branch can be used.
                                filePath = Util.getUriAbsolutePath(getApplicationContext(), originalUri);
                                tempFile = new File(filePath);
                            }
                            
                            try
                            {
                                long picSize = Long.valueOf(Util.getFileSize(tempFile)) / 1024;
                                
                                Bitmap bitmap = ImageUtil.getOptimizeBitmap(filePath);
                                if (bitmap == null)
                                {
                                    Toast.makeText(this, R.string.picture_decode_failure, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                filePath = CameraUtil.saveBitmap(bitmap, picSize);
                                if (!filePath.equals(""))
                                {
                                    photoPaths.add(ImageDownloader.Scheme.FILE.wrap(filePath));
                                }
                                else
                                {
                                    Toast.makeText(this, R.string.data_write_failure, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            mAdapter.notifyDataSetChanged();
                            
                        }
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                
                break;
            
            default: // 应该是失败了
                Toast.makeText(this, R.string.about, Toast.LENGTH_SHORT).show();
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back first closes an open emoji panel; only when it is hidden does non-empty text
            // ask for confirmation through quit, while empty text finishes directly.
            case KeyEvent.KEYCODE_BACK:
                if (!TextUtils.isEmpty(edit_topic_content.getEditableText().toString()))
                {
                    if (myEditTextView.isShown())
                    {
                        myEditTextView.setVisibility(View.GONE);
                    }
                    else
                    {
                        quit();
                    }
                }
                else
                {
                    if (myEditTextView.isShown())
                    {
                        myEditTextView.setVisibility(View.GONE);
                    }
                    else
                    {
                        finish();
                    }
                }
                
                break;
        }
        // Returns false for every key, including back after it has been handled here.
        return false;
    }
    
    /**
     * 保存上传图片回传的RId
     * @param RId
     */
    public void saveTopicPic(String RId)
    {
        // Joins ids in the order of the calls, e.g. "a" then "b" gives "a_b"; the first id after a
        // reset is stored without a leading underscore.
        if (TextUtils.isEmpty(pic_Rid))
        {
            pic_Rid = RId;
        }
        else
        {
            pic_Rid = pic_Rid + "_" + RId;
        }
        
        LogX.e("回传的数据", pic_Rid);
    }
    
    /**
     * 发表主题
     * 
     */
    public void sendTopic()
    {
        // Same double-submit guard as the text-only path, but the content is read afresh from the
        // editor at call time.
        if (!sending)
        {
            String contents = edit_topic_content.getEditableText().toString().trim();
            sendCreateTopic(contents);
        }
        else
        {
            showToastMessages(getString(R.string.wait));
        }
    }
    
    @Override
    public void onPicAdapterClick(int index, final int position)
    {
        // The adapter reports index 0 for the add-picture action and 1 for deleting the picture at
        // position.
        switch (index)
        {
            case 0:// 选择图片
                // Closes the emoji panel and the keyboard so neither covers the picker dialog.
                myEditTextView.setVisibility(View.GONE);
                emoji.setImageResource(R.drawable.com_emotion);
                inputMethodManager.hideSoftInputFromWindow(edit_topic_content.getWindowToken(), 0);
                
                final TakePicDialog myDialog = new TakePicDialog(this, false);
                myDialog.setTitle(R.string.uploadpic);
                myDialog.setCammeraButton(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        LogX.e("setCammeraButton", "aaaaaaaaaa");
                        myDialog.dismiss();
                        callSystemCamera(true);
                    }
                });
                myDialog.setGallaryButton(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        LogX.e("setCammeraButton", "aaaaaaaaaa");
                        myDialog.dismiss();
                        callSystemCamera(false);
                    }
                });
                
                break;
            
            case 1:// 删除图片
                LogX.e("delete", "delete");
                // Removing from the shared list and notifying the adapter drops the picture from
                // the grid and from any later upload.
                photoPaths.remove(position);
                mAdapter.notifyDataSetChanged();
                break;
        }
        
    }
    
    /**
     * 向输入框里添加数据
     * @param str
     */
    private void outPutMessage(String str)
    {
        
        // Inserts at the cursor only when it lies strictly inside the text; a cursor at the end
        // (equal to the length) or a negative selection appends instead.
        int position = edit_topic_content.getSelectionStart();
        Editable editable = edit_topic_content.getEditableText();
        
        if (position >= 0 && position < editable.length())
        {
            // ChatEmoticonUtil turns the emoji code into the text inserted at that spot.
            editable.insert(position, ChatEmoticonUtil.getExpressionString(getApplicationContext(), str));
        }
        else
        {
            editable.append(ChatEmoticonUtil.getExpressionString(getApplicationContext(), str));
        }
        LogX.e("ChatEmoticons==>", "" + str);
    }
    
    @Override
    public void SelecteEditTextCallBack(String str, boolean isdelete)
    {
        
    }
    
    @Override
    public void singleNewData(String str, boolean isdelete)
    {
        // The emoji panel hands over one selected code at a time, which is added at the cursor.
        outPutMessage(str);
    }
    
    @Override
    public void deleteEditorString()
    {
        String src = edit_topic_content.getEditableText().toString();
        // Passes the current text to the helper, which deletes one emoji token or one character
        // before the cursor.
        deleteEditorString(src);
    }
    
    /**
     * 删除emoji表情
     * @param src
     */
    private void deleteEditorString(String src)
    {
        // An empty editor is skipped, so nothing is deleted and no index goes out of range.
        if (src != null && src.length() > 0)
        {
            // Matches emoji tokens written as the text "emoji_" followed by one of four
            // prefix-and-hex-digit forms, case-insensitively, so a whole token can be removed in
            // one backspace.
            Pattern pa = Pattern.compile("emoji_1[a-f0-9]{4}|emoji_2[a-f0-9]{3}|emoji_3[a-f0-9]{3}|emoji_a[a-f0-9]{1}", Pattern.CASE_INSENSITIVE);
            Matcher ma = pa.matcher(src);
            List<HashMap<Integer, String>> emojiList = new ArrayList<HashMap<Integer, String>>();
            int serch_index = 0;
            
            // Each match is stored as a one-entry map of start index to token text, e.g. "hi
            // emoji_1f600" gives {3: "emoji_1f600"}.
            while (ma.find())
            {
                String result = ma.group();
                
                if (result != null && result.length() > 0)
                {
                    
                    // Searching from the end of the previous match means repeated identical tokens
                    // get separate start positions rather than all resolving to the first one.
                    int position = src.indexOf(result, serch_index);
                    HashMap<Integer, String> map = new HashMap<Integer, String>();
                    map.put(position, result);
                    
                    emojiList.add(map);
                    serch_index = position + result.length();
                    
                }
            }
            
            LogX.e("delete==>", "delete");
            int editorp_length = src.length();
            int selectionstart = edit_topic_content.getSelectionStart();
            
            Editable editable = edit_topic_content.getEditableText();
            
            // With the cursor at 0 there is nothing before it, so no deletion happens.
            if (selectionstart > 0)
            {
                int deleteIndex = -1;
                // Looks for a token that ends exactly at the cursor; if several did, the last one
                // in the list wins, e.g. in "hi emoji_1f600" with cursor 14, 3 + 11 = 14 selects
                // index 3.
                for (int i = 0; i < emojiList.size(); i++)
                {
                    HashMap<Integer, String> map = emojiList.get(i);
                    
                    Iterator<Map.Entry<Integer, String>> iter = map.entrySet().iterator();
                    Map.Entry<Integer, String> entry = iter.next();
                    Integer key = entry.getKey();
                    String value = entry.getValue();
                    if (key + value.length() == selectionstart)
                    {
                        
                        deleteIndex = key;
                    }
                    
                }
                
                // A token ending at the cursor is deleted whole (3 to 14 in the example);
                // otherwise just the single character before the cursor is removed.
                if (deleteIndex != -1)
                {
                    editable.delete(deleteIndex, selectionstart);
                }
                else
                {
                    editable.delete(selectionstart - 1, selectionstart);
                }
                
            }
            
            emojiList.clear();
        }
    }
    
    @Override
    public void userClickEditor()
    {
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        LogX.e("图片路径=>", photoPaths.get(position));
        Intent intent = new Intent(getApplicationContext(), PhotoShowActivity.class);
        // Passes the file-scheme URI string stored in photoPaths under "filePathUri" to the
        // full-screen viewer.
        intent.putExtra("filePathUri", photoPaths.get(position));
        startActivity(intent);
    }
}
