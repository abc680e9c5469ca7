/*
 * Downloads an upgrade package on a worker thread into a temporary file and reports progress
 * through the given Handler. Only a complete download is renamed into place and its path published
 * in a static field, and that happens before the done message is sent.
 */
package com.prinovik.android.lycheepark.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载升级安装包到 FileHelper.DOWNLOAD_DIR，并用 handler 报告：
 * 101 进度（obj 为 0..100 的 Integer），102 下载失败，103 下载完成（路径在 absupdateFilePath）。
 * 这里只下载，不安装：是否安装由收到 103 的界面在校验签名后决定。
 */
public class Updater {

	public static final int MSG_PROGRESS = 101;
	public static final int MSG_FAILED = 102;
	public static final int MSG_DOWNLOADED = 103;

	/** 升级包保存的文件名 */
	private static final String APK_NAME = "update.apk";

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/** 最近一次下载完整的安装包路径；下载中或失败时为 null */
	public static volatile String absupdateFilePath;

	private final Handler handler;
	private final String url;

	public Updater(Handler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	/** 开始下载（新线程） */
	public void startdownLoadupdate() {
		// Cleared on the calling thread before the worker starts, so while this download runs the
		// field reads null.
		absupdateFilePath = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = download();
				if (apk != null) {
					// The field is set before the message is sent and is volatile, so the handler
					// sees this path when the message arrives.
					absupdateFilePath = apk.getAbsolutePath();
					handler.sendEmptyMessage(MSG_DOWNLOADED);
				} else {
					handler.sendEmptyMessage(MSG_FAILED);
				}
			}
		}).start();
	}

	/** 下载到临时文件，完整后改名为 APK_NAME；失败返回 null 并删掉残留 */
	private File download() {
		// Only http and https URLs are fetched. Anything else, including null, ends at once in
		// MSG_FAILED.
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return null;
		}
		FileHelper.createDownloadDir();
		File apk = new File(FileHelper.DOWNLOAD_DIR, APK_NAME);
		File temp = new File(FileHelper.DOWNLOAD_DIR, APK_NAME + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// This is -1 when the server sends no length. In that case no progress messages are
			// sent, and only an empty body counts as a failure.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0) {
					int progress = (int) (done * 100 / total);
					// A message is sent only when the whole percent changes. With 8000000 bytes
					// expected, 4000000 done gives 50, and later chunks that still give 50 send
					// nothing.
					if (progress != lastProgress) {
						lastProgress = progress;
						handler.obtainMessage(MSG_PROGRESS, Integer.valueOf(progress)).sendToTarget();
					}
				}
			}
			out.close();
			// Nulled after closing so the finally block does not close the stream a second time.
			out = null;
			// 长度对不上说明下载不完整
			if (done == 0 || (total > 0 && done != total)) {
				return null;
			}
			if (apk.exists() && !apk.delete()) {
				return null;
			}
			if (!temp.renameTo(apk)) {
				return null;
			}
			ok = true;
			return apk;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(out);
			close(in);
			if (conn != null) {
				conn.disconnect();
			}
			// The temporary file is removed on every path that did not end in a successful rename,
			// including exceptions.
			if (!ok) {
				temp.delete();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
