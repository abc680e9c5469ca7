/*
 * Sorts notices newest first by their parsed createTime string.
 */
package com.prinovik.android.lycheepark.sort;

import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.util.Util;

import java.util.Comparator;
import java.util.Date;

/**
 * 按通知时间 createTime（服务器原始时间）排序，新的在前。
 * 时间格式 "yyyy/MM/dd HH:mm:ss"，无法解析的排在最后。
 */
public class NoticeInfoComparator implements Comparator<NoticeInfo> {

	@Override
	public int compare(NoticeInfo lhs, NoticeInfo rhs) {
		long l = toMillis(lhs.createTime);
		long r = toMillis(rhs.createTime);
		// Comparing with > and < rather than subtracting avoids long overflow against
		// Long.MIN_VALUE. Two unparseable times tie at 0.
		return l > r ? -1 : (l < r ? 1 : 0);
	}

	private long toMillis(String time) {
		Date date = Util.parseServerDate(time);
		return date == null ? Long.MIN_VALUE : date.getTime();
	}
}
