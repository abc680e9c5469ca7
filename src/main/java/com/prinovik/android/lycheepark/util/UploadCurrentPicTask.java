/*
 * Uploads a list of local image files one after another on a background thread and reports each
 * server reply to the UI through a Handler. onPreExecute shows a progress dialog sized to the file
 * count. doInBackground sends each path and passes the reply to parseResponse, which maps it to a
 * message code. taskHandler advances the dialog on success or dismisses it with an error toast.
 * Only when every file has succeeded does the task delete the files and call the activity's
 * sendExperience.
 */
package com.prinovik.android.lycheepark.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prinovik.android.lycheepark.activity.AddExperienceActivity;
import com.prinovik.android.lycheepark.ui.ProgressBarDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

import org.json.JSONObject;

import system.util.SystemUtil;

public class UploadCurrentPicTask extends AsyncTask<String,Void,String> {

    private AddExperienceActivity mActivity;
    private ProgressBarDialog dialog;
    private List<String> filePaths;
    private String mUserId;
    private String picType;

    public UploadCurrentPicTask(AddExperienceActivity activity,List<String> imagePaths,String userId,String picType) {
        mActivity = activity;
        filePaths = imagePaths;
        mUserId = userId;
        this.picType = picType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressBarDialog(mActivity);
        dialog.setMax(filePaths.size());
        dialog.setMessage(R.string.progress);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        for(int i = 0;i < filePaths.size();i++) {
            // The file scheme prefix is stripped from each path before upload. params[0], the
            // first argument given to execute, is passed through unchanged for every file. A
            // failed upload does not stop the loop.
            String result = ImageUploadUtil.uploadFile(ImageDownloader.Scheme.FILE.crop(filePaths.get(i)),params[0],mUserId,picType);
            parseResponse(result);
        }
        // The return value is not read: no onPostExecute is defined, and completion is driven by
        // the handler instead.
        return "";
    }

    /**
     * 解析服务器返回信息
     * @param result
     */
    public void parseResponse(String result) {
        // The uploader's raw "500" reply is checked before JSON parsing. Any other non-JSON reply,
        // or a non-numeric resultCode, ends in the catch block and sends message 5.
        if(ImageUploadUtil.FAILURE.equals(result)) {
            taskHandler.obtainMessage(2).sendToTarget();
        } else {
            try {
                LogX.e("UploadCurrentPicTask==>", result);
                JSONObject rootObject = new JSONObject(result);
                int resultCode = Integer.valueOf(rootObject.getString("resultCode"));
                if (0 == resultCode) {
                    String urlString = rootObject.getString("url");
                    // Runs on the background thread, so the activity receives each URL from there,
                    // in upload order.
                    mActivity.saveExperiencePic(urlString);
                    taskHandler.obtainMessage(1).sendToTarget();//进入下一个阶段
                } else if (500 == resultCode) {
                    taskHandler.obtainMessage(3).sendToTarget();
                } else if(80002 == resultCode) {
                    taskHandler.obtainMessage(4).sendToTarget();
                } else {
                    taskHandler.obtainMessage(5).sendToTarget();
                }
            } catch(Exception e) {
                e.printStackTrace();
                taskHandler.obtainMessage(5).sendToTarget();
            }
        }
    }

    /**
     * Created in a field initializer, so the Handler binds to the looper of the thread that
     * constructs the task. Messages posted from doInBackground are handled there.
     */
    private Handler taskHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1:
                    dialog.incrementProgressBy(1);
                    // Progress only grows on success, so with 3 files three successes reach 3 ==
                    // max. If any reply fails, progress stays short and this branch never runs.
                    if(dialog.getProgress() == dialog.getMax()) {
                        dialog.dismiss();
                        SystemUtil.deleteMultiFile(filePaths);
                        Toast.makeText(mActivity,"所有照片上传完成!",Toast.LENGTH_LONG).show();
                        mActivity.sendExperience();
                    }
                    break;
                case 2:
                    // Every error case just closes the dialog and shows a toast; the remaining
                    // uploads keep going.
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(mActivity,"服务器内部异常!",Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(mActivity,"服务器内部异常! 错误码：10400",Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(mActivity,"网络异常,请检查网络连接!错误码：10401",Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(mActivity,"未知异常",Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
}
