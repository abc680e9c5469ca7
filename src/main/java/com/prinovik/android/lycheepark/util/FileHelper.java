/*
 * Fixes the app's folder under external storage and hands a downloaded package file to the system
 * installer.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 下载目录（日志、更新包、保存的图片）和安装包的安装
 */
public class FileHelper {

	/**
	 * Computed once when the class loads. It is public and not final, so any code can point it
	 * elsewhere, and Updater reads it at each download.
	 */
	public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "lycheepark";

	public static void createDownloadDir() {
		File dir = new File(DOWNLOAD_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void installApkFile(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
