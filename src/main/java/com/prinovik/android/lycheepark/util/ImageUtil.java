/*
 * Loads a local photo as a bitmap in two decoding passes: the first reads only its size to choose
 * a sample factor, and the second decodes the pixels. The bitmap is then rotated upright from its
 * EXIF orientation.
 */
package com.prinovik.android.lycheepark.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * 图片读取：按大小缩放解码，并按拍照方向转正。
 */
public class ImageUtil {

	/** 解码后长边不超过这个像素数 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 解码本地图片：长边缩到 MAX_SIDE 以内（按2的幂采样），按 EXIF 方向旋转。
	 * 文件不存在、不是图片或内存不足时返回 null。
	 */
	public static Bitmap getOptimizeBitmap(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, no pixels are allocated and only outWidth and outHeight
			// are filled; these are not positive when decoding fails.
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			int longSide = Math.max(options.outWidth, options.outHeight);
			// The sample doubles until the long side fits. For a 4000-pixel side, 4000/1 and
			// 4000/2 are both above 1280, while 4000/4 = 1000 is not, so sample ends at 4.
			while (longSide / sample > MAX_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			int degree = readDegree(path);
			if (degree == 0) {
				return bitmap;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap may return the same object when nothing changes, so the source is
			// recycled only when a new bitmap was made.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 照片 EXIF 里记录的旋转角度，读不到时为 0 */
	private static int readDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored orientations also land here and are neither rotated nor flipped.
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
