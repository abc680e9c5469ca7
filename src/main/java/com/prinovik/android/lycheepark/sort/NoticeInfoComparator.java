package com.prinovik.android.lycheepark.sort;

import com.prinovik.android.lycheepark.entity.NoticeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * 按通知时间 createTime（服务器原始时间）排序，新的在前。
 * 时间格式 "yyyy/MM/dd HH:mm:ss"，无法解析的排在最后。
 */
public class NoticeInfoComparator implements Comparator<NoticeInfo> {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	@Override
	public int compare(NoticeInfo lhs, NoticeInfo rhs) {
		long l = toMillis(lhs.createTime);
		long r = toMillis(rhs.createTime);
		return l > r ? -1 : (l < r ? 1 : 0);
	}

	private long toMillis(String time) {
		if (time == null || time.length() == 0) {
			return Long.MIN_VALUE;
		}
		try {
			return format.parse(time.trim()).getTime();
		} catch (ParseException e) {
			return Long.MIN_VALUE;
		}
	}
}
