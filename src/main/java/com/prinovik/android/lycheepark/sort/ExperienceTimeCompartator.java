/*
 * Sorts work experiences newest first by parsed createDate.
 */
package com.prinovik.android.lycheepark.sort;

import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.util.Util;

import java.util.Comparator;
import java.util.Date;

/**
 * 按创建时间 createDate 排序工作经历，新的在前。
 * 时间格式 "yyyy/MM/dd HH:mm:ss"，无法解析的排在最后。
 */
public class ExperienceTimeCompartator implements Comparator<MyExperienceInfo> {

	@Override
	public int compare(MyExperienceInfo lhs, MyExperienceInfo rhs) {
		long l = toMillis(lhs.createDate);
		long r = toMillis(rhs.createDate);
		// Comparing with > and < rather than subtracting avoids long overflow when one side is
		// Long.MIN_VALUE. Two unparseable dates compare as equal.
		return l > r ? -1 : (l < r ? 1 : 0);
	}

	private long toMillis(String time) {
		Date date = Util.parseServerDate(time);
		return date == null ? Long.MIN_VALUE : date.getTime();
	}
}
