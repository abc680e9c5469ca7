/*
 * Receives the outcome of PictureTransfer.upload, and both methods are called on that upload's
 * background thread.
 */
package com.prinovik.android.lycheepark.util;

public interface PictureCallBack {
	
	public void onFileTransferSuccessed(String path);
	
	public void onFileTransferFailed(String msg);

}
