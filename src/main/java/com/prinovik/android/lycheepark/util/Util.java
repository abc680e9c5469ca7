/*
 * Helpers used across the app: parsing the server's date format and rendering dates as short or
 * relative Chinese labels, dp/sp pixel conversion, BigDecimal arithmetic on numeric strings,
 * picking a code out of an SMS, playing a raw sound, sizing and clearing directories, resolving
 * gallery Uris to paths, and encoding a bitmap as PNG bytes. Both date-label methods share
 * dayDiff, monthDay and getText, so a change to any of these affects both.
 */
package com.prinovik.android.lycheepark.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.prinovik.android.lycheeparkcustomer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具：日期格式、单位换算、数字计算、文件和图片处理。
 * 服务器的时间格式是 "yyyy/MM/dd HH:mm:ss"（如 "2015/04/13 15:46:10"，月日也可以是一位）。
 */
public class Util {

	/** 服务器时间格式 */
	private static final String SERVER_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

	/**
	 * The 1000L makes the product a long, so HOUR and the later millisecond differences are
	 * computed without int overflow.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	// ---------- 日期 ----------

	/**
	 * 解析服务器时间 "yyyy/MM/dd HH:mm:ss"。null、空串或格式不对时返回 null。
	 */
	public static Date parseServerDate(String str) {
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		try {
			// A new formatter is created for each call because SimpleDateFormat keeps mutable
			// state and cannot be shared between threads.
			return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.CHINA).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 日期，如 2015.04.13；date 为 null 时返回 "" */
	public static String toDayString(Date date) {
		return format(date, "yyyy.MM.dd");
	}

	/** 日期和时间到分，如 2015.04.13 15:46；date 为 null 时返回 "" */
	public static String toMinuteString(Date date) {
		return format(date, "yyyy.MM.dd HH:mm");
	}

	/** 日期和完整时间，如 2015-04-13 15:46:10；date 为 null 时返回 "" */
	public static String toSecondString(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/** 当前时间 "yyyy-MM-dd HH:mm:ss"，位数固定，可按文本比较先后 */
	public static String getStringDate() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/** 当前时间 "yyyyMMddHHmmss"，用于文件名和流水号 */
	public static String getStringDateCompact() {
		return format(new Date(), "yyyyMMddHHmmss");
	}

	/** 当前时间，用服务器格式 "yyyy/MM/dd HH:mm:ss"（聊天消息时间） */
	public static String getStringDateServer() {
		return format(new Date(), SERVER_DATE_FORMAT);
	}

	/**
	 * 把服务器时间变成短的日期：今天、昨天、今年的 "M月d日"，更早的 "yyyy年M月d日"。
	 * 解析不了时原样返回（null 返回 ""）。
	 */
	public static String getDateTime(Context context, String str) {
		Date date = parseServerDate(str);
		if (date == null) {
			return str == null ? "" : str;
		}
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int dayDiff = dayDiff(now, cal);
		if (dayDiff == 0) {
			// "Today" is decided by calendar day, not by 24 hours: at 00:10, a time of 23:50 the
			// previous evening gives dayDiff 1 and is shown as yesterday.
			return getText(context, R.string.date_today, "今天");
		}
		if (dayDiff == 1) {
			return getText(context, R.string.date_yesterday, "昨天");
		}
		// Dates from tomorrow onward give a negative dayDiff and also end here as a month-day
		// label.
		return monthDay(context, cal, now.get(Calendar.YEAR) != cal.get(Calendar.YEAR));
	}

	/**
	 * 相对时间：一分钟内 "刚刚"，一小时内 "N分钟前"，今天 "N小时前"，昨天 "昨天 HH:mm"，
	 * 今年 "M月d日 HH:mm"，更早 "yyyy年M月d日"。
	 * 参数可以是服务器时间，也可以是毫秒（或10位的秒）时间戳；都不是时原样返回，null 返回 ""。
	 */
	public static String getDescriptionTimeFromTimestamp(Context context, String str) {
		if (str == null) {
			return "";
		}
		Date date = null;
		String s = str.trim();
		// All-digit strings are timestamps, and ten digits or fewer count as seconds: "1428911170"
		// becomes 1428911170000 ms, while a 13-digit value is taken as milliseconds.
		if (s.length() > 0 && s.matches("\\d+")) {
			try {
				long t = Long.parseLong(s);
				date = new Date(s.length() <= 10 ? t * 1000L : t);
			} catch (NumberFormatException e) {
				date = null;
			}
		} else {
			date = parseServerDate(s);
		}
		if (date == null) {
			return str;
		}
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long diff = now.getTimeInMillis() - cal.getTimeInMillis();
		int dayDiff = dayDiff(now, cal);
		String hm = format(date, "HH:mm");
		if (diff < MINUTE) {
			// 包括比现在还晚的时间（两边时钟不一致）
			return "刚刚";
		}
		if (diff < HOUR) {
			// Minutes are rounded down, so a diff of 59 min 59 s gives "59分钟前".
			return (diff / MINUTE) + "分钟前";
		}
		// This is reached only when diff is at least an hour, so a time 3 h 40 min earlier on the
		// same calendar day gives "3小时前".
		if (dayDiff == 0) {
			return (diff / HOUR) + "小时前";
		}
		if (dayDiff == 1) {
			return getText(context, R.string.date_yesterday, "昨天") + " " + hm;
		}
		// From two calendar days back, the time of day is kept within the same year; for earlier
		// years only the date is shown.
		if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
			return monthDay(context, cal, false) + " " + hm;
		}
		return monthDay(context, cal, true);
	}

	private static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** now 和 cal 相差的自然日数（cal 在前为正） */
	private static int dayDiff(Calendar now, Calendar cal) {
		Calendar a = (Calendar) now.clone();
		// The clones keep the callers' calendars unchanged while their time fields are zeroed.
		Calendar b = (Calendar) cal.clone();
		clearTime(a);
		clearTime(b);
		// Both values are now midnights, so the difference is whole days apart from a clock
		// change: 23 hours gives 23/24 ≈ 0.96, which rounds to 1.
		long diff = a.getTimeInMillis() - b.getTimeInMillis();
		// 夏令时可能差一小时，四舍五入
		return (int) Math.round(diff / (24.0 * HOUR));
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	private static String monthDay(Context context, Calendar cal, boolean withYear) {
		StringBuilder sb = new StringBuilder();
		if (withYear) {
			sb.append(cal.get(Calendar.YEAR)).append(getText(context, R.string.year, "年"));
		}
		// Calendar months count from 0, so April is stored as 3 and shown as 4.
		sb.append(cal.get(Calendar.MONTH) + 1).append(getText(context, R.string.month, "月"));
		sb.append(cal.get(Calendar.DAY_OF_MONTH)).append(getText(context, R.string.day, "日"));
		return sb.toString();
	}

	/** 读字符串资源；没有 context 或资源缺失时用默认文字 */
	private static String getText(Context context, int resId, String def) {
		if (context == null) {
			return def;
		}
		try {
			return context.getString(resId);
		} catch (Resources.NotFoundException e) {
			return def;
		}
	}

	// ---------- 单位换算 ----------

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** px 转 dp */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/** sp 转 px */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	// ---------- 数字 ----------

	/**
	 * 四舍五入到 scale 位小数，去掉末尾的 0：如 "1.5000" 保留2位为 "1.5"，"1024" 为 "1024"。
	 * 不是数字时抛 NumberFormatException。
	 */
	public static String round(String value, int scale) {
		// HALF_UP rounds halves away from zero, so "2.345" at scale 2 gives "2.35". Surrounding
		// spaces are allowed, and a null value throws NullPointerException.
		BigDecimal b = new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP);
		return stripZeros(b);
	}

	/** 四舍五入到 scale 位小数，位数固定：如 4f 保留1位为 "4.0" */
	public static String round(float value, int scale) {
		// Float.toString gives the shortest decimal that identifies the float, so 0.1f is rounded
		// from "0.1" rather than from its exact binary value, which lies slightly above 0.1.
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 显示用的数字：四舍五入到 scale 位小数并去掉末尾的 0，如 "150.00" 为 "150"、"12.345" 为 "12.35"。
	 * 不是数字时原样返回（不抛异常）。
	 */
	public static String numberAdapter(String value, int scale) {
		if (value == null) {
			return "";
		}
		try {
			return stripZeros(new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** v1 + v2；不是数字时抛 NumberFormatException */
	public static String addBigDecimal(String v1, String v2) {
		// Results have no fixed scale: "1.10" + "2.90" gives "4" after stripping.
		return stripZeros(new BigDecimal(v1.trim()).add(new BigDecimal(v2.trim())));
	}

	/** v1 - v2；不是数字时抛 NumberFormatException */
	public static String subtractBigDecimal(String v1, String v2) {
		return stripZeros(new BigDecimal(v1.trim()).subtract(new BigDecimal(v2.trim())));
	}

	/** v1 × v2；不是数字时抛 NumberFormatException */
	public static String multiplyBigDecimal(String v1, String v2) {
		return stripZeros(new BigDecimal(v1.trim()).multiply(new BigDecimal(v2.trim())));
	}

	/** v1 ÷ v2，保留10位小数；除数为 0 时抛 ArithmeticException */
	public static String divideBigDecimal(String v1, String v2) {
		// Ten decimals are kept and then stripped, so "1" ÷ "3" gives "0.3333333333" and "1" ÷ "4"
		// gives "0.25".
		BigDecimal b = new BigDecimal(v1.trim()).divide(new BigDecimal(v2.trim()), 10, RoundingMode.HALF_UP);
		return stripZeros(b);
	}

	private static String stripZeros(BigDecimal b) {
		// Zero returns a fixed "0", so every zero prints the same whatever its scale.
		if (b.signum() == 0) {
			return "0";
		}
		// toPlainString avoids the exponent form that stripping can produce: 1000 stripped is
		// 1E+3, yet it prints "1000".
		return b.stripTrailingZeros().toPlainString();
	}

	// ---------- 短信验证码 ----------

	private static final Pattern CODE_PATTERN = Pattern.compile("(?<![0-9])[0-9]{4,6}(?![0-9])");

	/** 从短信里取出第一个4到6位的数字串作为验证码；没有时返回 null */
	public static String patternCode(String message) {
		if (message == null) {
			return null;
		}
		// The lookarounds keep a match from being part of a longer digit run, so a 7-digit number
		// is skipped rather than cut down to six digits.
		Matcher m = CODE_PATTERN.matcher(message);
		if (m.find()) {
			return m.group();
		}
		return null;
	}

	// ---------- 声音 ----------

	/** 播放 raw 资源里的声音，播完释放 */
	public static void playSound(Context context, int resId) {
		try {
			// create returns null when the resource cannot be prepared, and other errors are only
			// printed, so a bad id plays nothing.
			MediaPlayer player = MediaPlayer.create(context, resId);
			if (player == null) {
				return;
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releasing on completion frees the player without the caller holding a
					// reference to it.
					mp.release();
				}
			});
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------- 文件 ----------

	/** 文件或目录（含子目录）的总字节数，十进制文本；不存在时为 "0" */
	public static String getFileSize(File file) {
		return String.valueOf(sizeOf(file));
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when the directory cannot be read, and such a directory then adds
		// 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/** 删除文件；是目录时清空其下所有文件和子目录，目录本身保留 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// The recursive call empties a child directory before its own delete, since
					// File.delete removes only empty directories. Delete results are not checked,
					// so a child that cannot be removed is left in place.
					deleteFile(child);
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 相册返回的 Uri 转成文件路径：file:// 直接取路径，content:// 查 MediaStore 的 DATA 列。
	 * 取不到时返回 null。
	 */
	public static String getUriAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is treated as a plain file path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// When the provider's result has no DATA column the index is -1, and the
					// method falls through to null.
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	// ---------- 图片 ----------

	/**
	 * Bitmap 转 PNG 字节（微信分享缩略图）。PNG 无损，quality 只是传给 compress。
	 * needRecycle 为 true 时转完回收 bmp。
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int quality) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, quality, output);
		// The bitmap is recycled right after compress, because the stream already holds the
		// encoded bytes.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
