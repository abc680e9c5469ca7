/*
 * Remembers the newest post time for each post bar, using SharedPreferences instead of SQLite. The
 * preferences file "MaxTopicTime" holds one string entry per postBarId, with that id as the key
 * and the date-time text as the value. saveMaxTopicTime writes an entry and getMaxBarTimeInfo
 * reads it back.
 */
package com.prinovik.android.lycheepark.dataBase;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.MaxBarTimeInfo;

public class MaxTopicTimeDataBase
{

	private static final String MaxTopicTime = "MaxTopicTime";

	/**
	 * 保存最大贴子时间
	 * 
	 * @param maxBarTimeInfo
	 */
	public static void saveMaxTopicTime(Context mContext,
			MaxBarTimeInfo maxBarTimeInfo)
	{
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				MaxTopicTime, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(maxBarTimeInfo.postBarId, maxBarTimeInfo.datetime);
		// commit writes synchronously, so a read right after this call already sees the new value.
		editor.commit();
	}

	public static MaxBarTimeInfo getMaxBarTimeInfo(Context mContext,
			String postBarId)
	{
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				MaxTopicTime, Context.MODE_PRIVATE);
		MaxBarTimeInfo maxBarTimeInfo = new MaxBarTimeInfo();
		maxBarTimeInfo.postBarId = postBarId;
		// An id never saved returns an empty datetime rather than null.
		maxBarTimeInfo.datetime = sharedPreferences.getString(postBarId, "");
		return maxBarTimeInfo;
	}
}
