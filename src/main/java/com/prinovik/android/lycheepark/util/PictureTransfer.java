/*
 * Uploads a file on a new background thread and reports either the trimmed server reply or the
 * exception message through a PictureCallBack. The request sends the token, user id and picture
 * type as headers and the raw file bytes as the body. Both callback methods run on that background
 * thread, so any UI work has to be posted back to the main thread.
 */
package com.prinovik.android.lycheepark.util;

import com.prinovik.android.lycheepark.http.HttpRequest;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PictureTransfer {

	public static void upload(final PictureCallBack callBack,
			final String filePath, final String url, final String userId,
			final String picType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL uploadUrl = new URL(url);
					conn = (HttpURLConnection) uploadUrl.openConnection();
					conn.addRequestProperty("token", HttpRequest.token);
					conn.addRequestProperty("userId", userId);
					conn.addRequestProperty("validateType", picType);
					// 准备请求
					conn.setDoOutput(true);
					// Output was enabled just above, which makes HttpURLConnection send a POST,
					// since no method is set explicitly.
					DataOutputStream outputStream = new DataOutputStream(
							conn.getOutputStream());
					FileInputStream fInputStream = null;
					try {
						fInputStream = new FileInputStream(filePath);
						byte[] bytes = new byte[1024];
						int len;
						while ((len = fInputStream.read(bytes)) != -1) {
							outputStream.write(bytes, 0, len);
						}
						outputStream.flush();
					} finally {
						try {
							outputStream.close();
						} finally {
							// Runs even when closing the request stream throws, so the file is
							// still closed.
							if (fInputStream != null) {
								fInputStream.close();
							}
						}
					}
					InputStream inputStream;
					// 拿到返回信息
					StringBuffer sBuffer = new StringBuffer();
					// A status outside 2xx makes getInputStream throw, so the catch below reports
					// it through onFileTransferFailed.
					inputStream = conn.getInputStream();
					int ch;
					byte[] c = new byte[8];
					while ((ch = inputStream.read(c)) != -1) {
						sBuffer.append(new String(c, 0, ch));
					}
					String resourceId = sBuffer.toString().trim();
					// With a null callback the upload still runs, but nothing is told the result.
					if (callBack != null) {
						LogX.e("PictureTransfer=response=>>", resourceId);
						callBack.onFileTransferSuccessed(resourceId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callBack != null) {
						callBack.onFileTransferFailed(e.getMessage());
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
