/*
 * Uploads the pictures selected in a CreateTopicActivity behind a progress dialog and hands the
 * results back to that activity. onPreExecute sizes and shows the dialog. doInBackground uploads
 * the files one at a time and passes each raw response to parseResponse, which stores a returned
 * URL through saveTopicPic and posts a numbered message to taskHandler. taskHandler counts
 * successes on the dialog, and for each error code it closes the dialog and shows a toast.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prinovik.android.lycheepark.activity.talkZoon.CreateTopicActivity;
import com.prinovik.android.lycheepark.ui.ProgressBarDialog;
import com.prinovik.android.lycheepark.util.ImageUploadUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.List;

import org.json.JSONObject;

import system.util.SystemUtil;

/**
 * Uploads each file in order on a background thread and reports each result to the handler. Once
 * every file succeeds, it deletes the local files and calls sendTopic.
 */
public class UploadCurrentPicTask extends AsyncTask<String, Void, String> {

	private ProgressBarDialog dialog;
	private CreateTopicActivity mActivity;
	private List<String> filePaths;
	private String mUserId;
	private String picType;

	public UploadCurrentPicTask(CreateTopicActivity activity, List<String> imagePaths,
			String userId, String picType) {
		mActivity = activity;
		filePaths = imagePaths;
		mUserId = userId;
		this.picType = picType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// 上传照片
		dialog = new ProgressBarDialog(mActivity);
		// The maximum equals the file count, so progress reaches it only after one success message
		// per file.
		dialog.setMax(filePaths.size());
		dialog.setMessage(R.string.progress);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		for (int i = 0; i < filePaths.size(); i++) {
			// Scheme.FILE.crop strips the file-scheme prefix from the stored path before upload;
			// params[0], the first execute argument, is passed unchanged for every file.
			String result = ImageUploadUtil.uploadFile(
					ImageDownloader.Scheme.FILE.crop(filePaths.get(i)), params[0], mUserId, picType);
			// parseResponse runs on this background thread, so saveTopicPic is also called off the
			// handler's thread, while all dialog and toast work goes through taskHandler.
			parseResponse(result);
		}

		return "";
	}

	public void parseResponse(String result) {
		// A bare "500" from the upload utility is reported as message 2, which is kept apart from
		// a JSON resultCode of 500, reported as message 3.
		if ("500".equals(result)) {
			taskHandler.obtainMessage(2).sendToTarget();
		} else {
			try {
				LogX.e("UploadCurrentPicTask==>", result);
				JSONObject rootObject = new JSONObject(result);
				// A missing or non-numeric resultCode throws here and is reported as an
				// unknown error.
				int resultStatus = Integer.valueOf(rootObject.getString("resultCode"));
				switch (resultStatus) {
				case 0:
					// The URL is saved before message 1 is posted, so by the time the last success
					// message triggers sendTopic, every URL has already been stored.
					String urlString = rootObject.getString("url");
					mActivity.saveTopicPic(urlString);
					taskHandler.obtainMessage(1).sendToTarget();
					break;
				case 500:
					taskHandler.obtainMessage(3).sendToTarget();
					break;
				case 80002:
					taskHandler.obtainMessage(4).sendToTarget();
					break;
				default:
					taskHandler.obtainMessage(5).sendToTarget();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				taskHandler.obtainMessage(5).sendToTarget();
			}
		}
	}

	/**
	 * The handler is bound to the looper of the thread that constructs the task, so the dialog and
	 * toasts are handled there rather than in doInBackground.
	 */
	private Handler taskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 上传成功
				// With three files, the third success raises progress from 2 to 3, which equals
				// the maximum and closes the dialog.
				dialog.incrementProgressBy(1);
				// Any failed file leaves progress below the maximum, so sendTopic is never
				// called for that batch.
				if (dialog.getProgress() == dialog.getMax()) {
					dialog.dismiss();
					// Local files are deleted only after every upload succeeds; after any error
					// they stay on disk.
					SystemUtil.deleteMultiFile(filePaths);
					Toast.makeText(mActivity, "所有照片上传完成!", Toast.LENGTH_LONG).show();
					mActivity.sendTopic();
				}
				break;

			case 2:// 服务器异常
				// An earlier message may already have closed the dialog, so it is checked before
				// dismissing; the remaining files keep uploading regardless.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(mActivity, "服务器内部异常!", Toast.LENGTH_LONG).show();
				break;
			case 3:// 服务器异常
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(mActivity, "服务器内部异常! 错误码：10400", Toast.LENGTH_LONG).show();
				break;
			case 4:// 网络异常
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(mActivity, "网络异常,请检查网络连接!错误码：10401", Toast.LENGTH_LONG).show();
				break;
			case 5:// 未知异常
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(mActivity, "未知异常", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

}
