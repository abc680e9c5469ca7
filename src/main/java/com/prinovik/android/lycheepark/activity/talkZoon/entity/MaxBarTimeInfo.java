/*
 * Serializable record pairing a bar ID with its latest post time; both strings default to empty,
 * and the per-bar time map starts null.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 泡吧最新发帖时间信息
 */

public class MaxBarTimeInfo implements Serializable {
	private static final long serialVersionUID = 9137408997466834568L;
	/** 泡吧ID **/
	public String postBarId = "";
	/** 最新发帖时间 **/
	public String datetime = "";
	/** 泡吧最新时间列表 **/
	public Map<String, String> mBarTimeMap = null;
}
