package com.prinovik.android.lycheepark.sort;

import com.prinovik.android.lycheepark.entity.MyExperienceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * 按创建时间 createDate 排序工作经历，新的在前。
 * 时间格式 "yyyy/MM/dd HH:mm:ss"，无法解析的排在最后。
 */
public class ExperienceTimeCompartator implements Comparator<MyExperienceInfo> {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	@Override
	public int compare(MyExperienceInfo lhs, MyExperienceInfo rhs) {
		long l = toMillis(lhs.createDate);
		long r = toMillis(rhs.createDate);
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
