/*
 * Sorts jobs newest first by a parsed date string. byRank chooses rankTime or jobPublishTime,
 * always the same field for both sides.
 */
package com.prinovik.android.lycheepark.sort;

import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.util.Util;

import java.util.Comparator;
import java.util.Date;

/**
 * 按发布时间排序岗位，新的在前。
 * byRank 为 true 时比较 rankTime（置顶岗位的时间被推后，排在最前），否则比较 jobPublishTime。
 * 时间格式 "yyyy/MM/dd HH:mm:ss"，无法解析的排在最后。
 */
public class JobTimeComparator implements Comparator<JobMessageInfo> {

	private boolean byRank;
	public JobTimeComparator(boolean byRank) {
		this.byRank = byRank;
	}

	@Override
	public int compare(JobMessageInfo lhs, JobMessageInfo rhs) {
		long l = toMillis(byRank ? lhs.rankTime : lhs.jobPublishTime);
		long r = toMillis(byRank ? rhs.rankTime : rhs.jobPublishTime);
		// Comparing with > and < rather than subtracting avoids long overflow against
		// Long.MIN_VALUE. Equal times, and two unparseable ones, give 0.
		return l > r ? -1 : (l < r ? 1 : 0);
	}

	private long toMillis(String time) {
		Date date = Util.parseServerDate(time);
		return date == null ? Long.MIN_VALUE : date.getTime();
	}
}
