/*
 * Stand-in for the blur helper library class com.clazz.BulrManager: blurs an image given as ARGB
 * pixels (row by row, as Bitmap.getPixels gives them). The stand-in does a plain box blur, a
 * horizontal pass then a vertical pass, with edge pixels repeated past the border.
 */
package com.clazz;

public class BulrManager {

	/**
	 * Returns a new array of w*h blurred pixels; pix is left unchanged. Each channel (alpha too)
	 * becomes the mean over a (2*radius+1) square around the pixel. A radius below 1 gives a copy.
	 */
	public static int[] StackBlur(int[] pix, int w, int h, int radius) {
		int size = w * h;
		int[] out = new int[size];
		if (radius < 1 || w <= 0 || h <= 0) {
			System.arraycopy(pix, 0, out, 0, size);
			return out;
		}
		int[] tmp = new int[size];
		// 横向
		boxPass(pix, tmp, w, h, 1, w, radius);
		// 纵向
		boxPass(tmp, out, h, w, w, 1, radius);
		return out;
	}

	/**
	 * Blurs "lines" lines of "count" pixels each. Pixel i of line n is at n*lineStep + i*step.
	 */
	private static void boxPass(int[] src, int[] dst, int count, int lines, int step,
			int lineStep, int radius) {
		int div = radius * 2 + 1;
		int half = div / 2;
		for (int n = 0; n < lines; n++) {
			int base = n * lineStep;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int k = -radius; k <= radius; k++) {
				int p = src[base + clamp(k, count) * step];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < count; i++) {
				dst[base + i * step] = ((sa + half) / div) << 24 | ((sr + half) / div) << 16
						| ((sg + half) / div) << 8 | ((sb + half) / div);
				// 窗口右移一格
				int out = src[base + clamp(i - radius, count) * step];
				int in = src[base + clamp(i + radius + 1, count) * step];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sb += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int count) {
		return i < 0 ? 0 : (i >= count ? count - 1 : i);
	}
}
