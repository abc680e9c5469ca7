/*
 * Sorts topics newest first by their parsed rankTime string.
 */
package com.prinovik.android.lycheepark.sort;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.util.Util;

import java.util.Comparator;
import java.util.Date;

/**
 * 按 rankTime 排序帖子，新的在前（置顶帖的 rankTime 被推后若干年，因此排在最前）。
 * 时间格式 "yyyy/MM/dd HH:mm:ss"，无法解析的排在最后。
 */
public class TopicTimeComparator implements Comparator<TopicInfo> {

	@Override
	public int compare(TopicInfo lhs, TopicInfo rhs) {
		long l = toMillis(lhs.rankTime);
		long r = toMillis(rhs.rankTime);
		// Comparing with > and < rather than subtracting avoids long overflow against
		// Long.MIN_VALUE. Equal or both-unparseable times give 0.
		return l > r ? -1 : (l < r ? 1 : 0);
	}

	private long toMillis(String time) {
		Date date = Util.parseServerDate(time);
		return date == null ? Long.MIN_VALUE : date.getTime();
	}
}
