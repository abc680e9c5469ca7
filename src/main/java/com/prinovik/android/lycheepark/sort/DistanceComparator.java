/*
 * Sorts jobs by ascending distance; byRank picks the same field for both sides.
 */
package com.prinovik.android.lycheepark.sort;

import com.prinovik.android.lycheepark.entity.JobMessageInfo;

import java.util.Comparator;

/**
 * 按距离排序岗位，近的在前。
 * byRank 为 true 时比较 rankdistance（置顶岗位为负值，排在最前），否则比较实际距离 distance。
 */
public class DistanceComparator implements Comparator<JobMessageInfo> {

	private boolean byRank;

	public DistanceComparator(boolean byRank) {
		this.byRank = byRank;
	}

	@Override
	public int compare(JobMessageInfo lhs, JobMessageInfo rhs) {
		double l = byRank ? lhs.rankdistance : lhs.distance;
		double r = byRank ? rhs.rankdistance : rhs.distance;
		// Double.compare also orders NaN after every number and -0.0 before 0.0.
		return Double.compare(l, r);
	}
}
