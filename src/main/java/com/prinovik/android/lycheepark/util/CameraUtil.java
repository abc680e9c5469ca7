/*
 * Loads a bitmap from a file path, and writes a bitmap as a JPEG into the app image cache,
 * choosing the JPEG quality from a size value the caller passes. Both methods catch their I/O
 * errors and signal failure through the return value: null or an empty string.
 */
package com.prinovik.android.lycheepark.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import system.util.SystemUtil;

public class CameraUtil {
	/**
	 * Returns null when the file is missing or BitmapFactory cannot decode it; the stream is
	 * closed in both cases.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap=null;	
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static boolean hasSdCard() {
		String status = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(status);
	}

	// 保存图片到文件
	public static String saveBitmap(Bitmap mBitmap,long picSize) {
		FileOutputStream fOut = null;
		try {
			// The file name is Util.getStringDateCompact() plus .jpg, inside the directory that
			// SystemUtil returns.
			String imgPath = SystemUtil.getAppImageCacheDirectory() + File.separator + Util.getStringDateCompact() + ".jpg";
			File imgFile = new File(imgPath);
			fOut = new FileOutputStream(imgFile);
			
			// A larger picSize gets lower quality: 10000 and up gives 20, 5000–9999 gives 40,
			// 1000–4999 gives 60, 500–999 gives 70, 100–499 gives 80, and anything below 100, zero
			// and negatives included, gives 90; picSize 3000 saves at 60.
			if (picSize >= 10000)
			{
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 20, fOut);
			}else if(picSize < 10000&&picSize >= 5000)
			{
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);	
			}else if(picSize < 5000&&picSize >= 1000)
			{
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
			}else if(picSize < 1000&&picSize >= 500)
			{
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
			}else if(picSize < 500&&picSize >= 100)
			{
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			}else
			{
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			}
			fOut.flush();  
			// Returns the written file's path; any IOException, including a file that cannot be
			// opened, falls through to return "".
			return imgPath;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
