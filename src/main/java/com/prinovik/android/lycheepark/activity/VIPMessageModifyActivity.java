/*
 * Lets the signed-in user change their profile remark, pick a school in another screen and replace
 * the head icon with a camera shot or gallery image. onCreate restores any pending photo path,
 * injects the views and fills them from the application's user object. Camera and gallery results
 * go through onActivityResult to dealWidthFile, which re-encodes the image and hands it to
 * uploadPic; the upload callback reports back only through requestHandler messages 1 and 2. Remark
 * changes go out through modMessage and HttpRequestManager and are answered in
 * onHttpRequestResponse. userInfo, tempFile, filePath and sending are shared across these paths.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clazz.BulrManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prinovik.android.lycheepark.IOCUtil.ContentView;
import com.prinovik.android.lycheepark.IOCUtil.ViewInject;
import com.prinovik.android.lycheepark.IOCUtil.ViewInjectUtils;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.ModifyUserMessageRequest;
import com.prinovik.android.lycheepark.http_v2.HttpRequestListener;
import com.prinovik.android.lycheepark.http_v2.HttpRequestManager;
import com.prinovik.android.lycheepark.ui.TakePicDialog;
import com.prinovik.android.lycheepark.util.CameraUtil;
import com.prinovik.android.lycheepark.util.ImageUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.PictureCallBack;
import com.prinovik.android.lycheepark.util.PictureTransfer;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Fields marked ViewInject are used only after ViewInjectUtils.inject(this) runs in onCreate, so
 * initData has to stay after that call.
 */
@ContentView(R.layout.activity_vipmsgmdf_layout)
public class VIPMessageModifyActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {
    private MyApplication application;
    @ViewInject(R.id.user_school)
    private TextView user_school;
    @ViewInject(R.id.user_name)
    private EditText user_name;
    /**
     * Set in modMessage and cleared in onHttpRequestResponse, so a second commit tap while a
     * request is pending sends nothing.
     */
    private boolean sending = false;
    /**
     * Kept so onHttpRequestResponse can recognise its own request by identity and ignore others.
     */
    private ModifyUserMessageRequest modifyUserMessageRequest;
    @ViewInject(R.id.smloading)
    private ImageView smloading;
    @ViewInject(R.id.takePhoto)
    private RelativeLayout takePhoto;
    @ViewInject(R.id.headIcon)
    private ImageView headIcon;


    //头像相关
    private String path;
    private String picName;
    /**
     * The image being processed; written to the saved state so a capture result can still be
     * handled if the activity is recreated while the camera app is in front.
     */
    private File tempFile = null;
    /**
     * Starts as the picked or captured file, then dealWidthFile replaces it with the path returned
     * by CameraUtil.saveBitmap.
     */
    private String filePath = "";
    private UserInfo userInfo;

    private ProgressDialog dialog;
    /**
     * Upload callbacks post 1 for failure and 2 for success here. The no-argument Handler binds to
     * the thread that builds the activity, so the dialog and views are only touched in
     * handleMessage.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToastMessages(getString(R.string.head_icon_transfer_bad));
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), R.string.head_icon_transfer_ok, Toast.LENGTH_SHORT).show();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // userInfo already carries the new icon URLs set in the upload callback; it is
                    // persisted and a refresh broadcast is sent before the placeholder is swapped
                    // for the loaded icon.
                    SharedPrefUtil.setUserInfo(getApplicationContext(), userInfo);
                    sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
                    takePhoto.setVisibility(View.GONE);
                    headIcon.setVisibility(View.VISIBLE);
                    getBitMap(userInfo);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys are written together in onSaveInstanceState, so filePath is only read back
        // when tempFile was saved.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
            filePath = savedInstanceState.getString("filePath");
        }
        ViewInjectUtils.inject(this);
        application = (MyApplication) getApplication();
        requestManager = new HttpRequestManager(getApplicationContext(), this);
        initData();
    }

    private void initData() {
        // Internal storage is used only when the state is exactly MEDIA_REMOVED; any other state,
        // mounted or not, keeps the external path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            path = getFilesDir() + "/paopaojobc/picture/";
        } else {
            path = Environment.getExternalStorageDirectory() + "/paopaojobc/picture/";
        }
        smloading.setVisibility(View.GONE);
        takePhoto.setOnClickListener(this);
        headIcon.setOnClickListener(this);
        userInfo = application.getMe();
        if (!TextUtils.isEmpty(userInfo.school)) {
            user_school.setText(userInfo.school);
        }
        if (!TextUtils.isEmpty(userInfo.remark)) {
            user_name.setText(userInfo.remark);
        }

        // A non-empty headIconUrl2 means a server icon exists and is loaded into headIcon;
        // otherwise the take-photo placeholder is shown instead.
        if (!TextUtils.isEmpty(userInfo.headIconUrl2)) {
            takePhoto.setVisibility(View.GONE);
            headIcon.setVisibility(View.VISIBLE);
            getBitMap(userInfo);
        } else {
            takePhoto.setVisibility(View.VISIBLE);
            headIcon.setVisibility(View.GONE);
        }

    }

    /**
     * 修改信息
     *
     * @param type
     * @param content
     */
    private void modMessage(int type, String content) {
        smloading.setVisibility(View.VISIBLE);
        smloading.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rotate));
        sending = true;
        // The uid comes from application.getMe(), not from the local userInfo field.
        modifyUserMessageRequest = new ModifyUserMessageRequest(application
                .getMe().uid, type, content);
        requestManager.addHttpRequest(modifyUserMessageRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only while a photo is pending; with tempFile null nothing is restored in
        // onCreate.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
            outState.putString("filePath", filePath);
        }
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // An empty remark only shows an error toast. Otherwise userInfo.remark is set
                // before the sending check, so it is persisted later only when a request succeeds.
                String r_name = user_name.getEditableText().toString();
                if (TextUtils.isEmpty(r_name) ){
                    showToastMessages(getString(R.string.user_nameError));
                    break;
                }

                userInfo.remark = r_name;
                if (!sending) {
                    modMessage(7, r_name);
                }
                break;
            case R.id.takePhoto:
            case R.id.headIcon:
                final TakePicDialog myDialog = new TakePicDialog(this,true);
                myDialog.setCammeraButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogX.e("setCammeraButton", "aaaaaaaaaa");
                        myDialog.dismiss();
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The name is the current millisecond time plus ".jpg", so every capture
                        // gets a new file under path, which is created first if it is missing.
                        String picName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        File file = new File(path);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // tempFile and filePath must be set before the capture starts, because the
                        // 1003 result reads them rather than anything in the returned intent.
                        tempFile = new File(file, picName);
                        filePath = tempFile.getAbsolutePath();
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        startActivityForResult(cameraintent, 1003);
                    }
                });
                myDialog.setGallaryButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogX.e("setCammeraButton", "aaaaaaaaaa");
                        myDialog.dismiss();
                        // Opens the image picker with request code 1004.
                        getImage(false);
                    }
                });
                myDialog.setPicZoomButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        MyExperienceInfo experienceInfo = new MyExperienceInfo();
                        // Removing the download prefix leaves the relative picture name; the
                        // detail screen gets the prefix separately as "url". If nothing is left,
                        // no screen opens.
                        experienceInfo.experiencePic = application.getMe().headIconUrl.replace(HttpRequest.PIC_DOWNLOAD_PATH, "").trim();
                        if (!TextUtils.isEmpty(experienceInfo.experiencePic)) {
                            Intent intent = new Intent(getApplicationContext(),
                                    MyExeprienceDetailActivity.class);
                            intent.putExtra("MyExperienceInfo", experienceInfo);
                            intent.putExtra("title",getString(R.string.realpic_detail));
                            intent.putExtra("url",HttpRequest.PIC_DOWNLOAD_PATH);
                            startActivity(intent);
                        }
                    }
                });
                break;
            case R.id.schoolNameBtn:
                // The selector's result is not read from its intent; case 1 of onActivityResult
                // re-reads the school from application.getMe().
                Intent intent = new Intent(getApplicationContext(), SchoolSelectorActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }



    /**
     * With capture true, the camera writes to a new timestamped file under path with request 1003.
     * With false, the picker offers any image type with request 1004.
     */
    public void getImage(boolean capture){
        if (capture) {
            picName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            String cameraPath =path;
            File file = new File(cameraPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File mImageFile = new File(cameraPath, picName);
            Uri mImageUri = Uri.fromFile(mImageFile);
            Intent cameraintent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(cameraintent, 1003);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 1004);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 1 for school selection, 1003 for camera and 1004 for gallery.
        // resultCode is not examined, so for 1003 dealWidthFile decides only by whether tempFile
        // exists.
        switch (requestCode) {
            case 1:
                userInfo = application.getMe();
                if (!TextUtils.isEmpty(userInfo.school)) {
                    user_school.setText(userInfo.school);
                }
                break;
        //相机拍照
            case 1003:
                dealWidthFile();
                break;
            case 1004:
                if (data != null) {
                    // The content URI is turned into a file path by Util.getUriAbsolutePath.
                    // dealWidthFile runs only when the intent carried a URI.
                    Uri originalUri = data.getData();
                    filePath = Util.getUriAbsolutePath(getApplicationContext(), originalUri);
                    tempFile = new File(filePath);
                    if (originalUri != null) {
                        dealWidthFile();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Size is computed in whole KB by integer division, for example 2,048,000 bytes gives 2000.
     * The file is decoded by ImageUtil.getOptimizeBitmap and re-saved by CameraUtil.saveBitmap
     * with that size. A null bitmap, an empty saved path and any thrown exception each end in a
     * different toast, and none of them upload.
     */
    private void dealWidthFile() {
        // isFile implies exists, so this passes whenever the file exists.
        if (tempFile.exists() || tempFile.isFile()) {
            try {
                long picSize = Long.valueOf(Util.getFileSize(tempFile)) / 1024;
                LogX.e("pppp->", picSize + "KB");
                Bitmap bitmap = ImageUtil.getOptimizeBitmap(filePath);
                if (bitmap == null) {
                    Toast.makeText(this, R.string.picture_decode_failure, Toast.LENGTH_SHORT).show();
                } else {
                    filePath = CameraUtil.saveBitmap(bitmap, picSize);
                    if (filePath.equals("")) {
                        Toast.makeText(this, R.string.data_write_failure, Toast.LENGTH_SHORT).show();
                    } else {
                        uploadPic(filePath, picSize);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.head_icon_transfer_bad, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.get_file_stream_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty path does nothing. The progress dialog is shown before the upload starts and
     * dismissed by requestHandler on either outcome.
     */
    private void uploadPic(String filePath, long picSize) {
        if (!TextUtils.isEmpty(filePath)) {
            PictureCallBack pictureCallBack = new PictureCallBack() {
                @Override
                public void onFileTransferSuccessed(String result) {
                    try {
                        JSONObject rootObject = new JSONObject(result);
                        // resultCode is read as a string and parsed. A missing key, bad JSON or a
                        // non-numeric value throws and is reported as failure (message 1).
                        int code = Integer.valueOf(rootObject.getString("resultCode"));
                        if (code == 0) {
                            // headIconUrl stores the full download URL, while headIconUrl2 keeps
                            // the relative url that getBitMap and initData rely on.
                            userInfo.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH + rootObject.getString("url");
                            userInfo.headIconUrl2 = rootObject.getString("url");
                            requestHandler.sendEmptyMessage(2);
                        } else {
                            requestHandler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestHandler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFileTransferFailed(String ex) {
                    requestHandler.sendEmptyMessage(1);
                }
            };
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.head_icon_transfering));
            dialog.show();
            PictureTransfer.upload(pictureCallBack, filePath, HttpRequest.PIC_UPLOAD_PATH, application.getMe().uid, "2");
        }
    }


    /**
     * Loads the thumbnail whose URL is PIC_DOWNLOAD_PATH_Thum + headIconUrl2 + "_thum"; for
     * headIconUrl2 "a/b.jpg" the suffix is "a/b.jpg_thum". While loading, for an empty URI and on
     * failure, the default avatar is shown. The result is cached on disk only, decoded as RGB_565
     * and drawn with rounded corners of radius 100.
     */
    private void getBitMap(UserInfo info) {
        if (info != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.com_avatar_default_large) //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.com_avatar_default_large)//设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.com_avatar_default_large)  //设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(false) //设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                    .displayer(new RoundedBitmapDisplayer(100))  //圆角显示
                    .build();  //构建完成

            ImageLoader.getInstance()
                    .displayImage(HttpRequest.PIC_DOWNLOAD_PATH_Thum+info.headIconUrl2 + "_thum",
                            headIcon, options,new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,Bitmap mBitmap)  {
                                    // A mutable copy is needed because setPixels writes into the
                                    // bitmap. The w*h int array holds one ARGB value per pixel
                                    // (200x200 gives 40,000), is passed to BulrManager.StackBlur
                                    // with r = 33, and the returned pixels are written back.
                                    Bitmap bitmap = mBitmap.copy(mBitmap.getConfig(),true);
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();
                                    int[] pix = new int[w*h];
                                    bitmap.getPixels(pix, 0, w, 0, 0, w, h);
                                    int  r = 33;
                                    pix = BulrManager.StackBlur(pix, w, h,r);
                                    bitmap.setPixels(pix, 0, w, 0, 0, w, h);
                                    BitmapDrawable bd= new BitmapDrawable(bitmap);

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            }, null);
        }
    }

    @Override
    public void onHttpRequestResponse(HttpRequest request, int code) {
        smloading.setVisibility(View.GONE);
        smloading.clearAnimation();
        if (requestManager.errorTest(code)) {
            sending = false;
        } else if (request == modifyUserMessageRequest) {
            sending = false;
            // On result code 0, userInfo with the new remark is persisted, the refresh broadcast
            // is sent and the screen closes. Any other code only shows the failure toast, so the
            // user can try again.
            if (modifyUserMessageRequest.getResultCode() == 0) {
                showToastMessages(getString(R.string.mod_ok));
                SharedPrefUtil.setUserInfo(getApplicationContext(), userInfo);
                sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
                finish();
            } else {
                showToastMessages(getString(R.string.mod_bad));
            }
        }
    }
}
