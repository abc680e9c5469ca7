/*
 * Keeps a per-user SQLite list of job listings the user has browsed, one row per job id, in the
 * table browseJobTable. getInstance hands out one shared helper whose database file is named after
 * the user id, and swaps in a new helper when the user id changes. The table is created in onOpen
 * rather than onCreate. Each public method opens the writable database, does its work and closes
 * it again, so every call reopens the file and runs onOpen once more. Writes turn a JobMessageInfo
 * into column values by the KEY_ names, and readRow turns a row back into a JobMessageInfo with
 * those same names.
 */
package com.prinovik.android.lycheepark.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BrowseJobDataBase extends SQLiteOpenHelper
{
	/**
	 * The shared helper, and the user id it was built for; getInstance compares the two to decide
	 * whether to rebuild.
	 */
	private static BrowseJobDataBase instance = null;
	private static String userId_static = null;

	private static Context mContext;

	private BrowseJobDataBase(Context context, String userId)
	{
		// The file name is the user id put in front of IDBHelper.DB_NAME, so user id "u42" opens
		// "u42business.db" and each user keeps a separate list.
		super(context, userId + IDBHelper.DB_NAME, null, IDBHelper.version);
	}

	/**
	 * Example: a call with "a" builds a helper for "a"; a later call with "b" replaces it with one
	 * for "b"; a further call with "b" returns that same helper.
	 */
	public synchronized static BrowseJobDataBase getInstance(Context context,
			String userId)
	{
		mContext = context;
		if (instance == null) {
			userId_static = userId;
			instance = new BrowseJobDataBase(context, userId);
		}
		// Right after first creation userId_static equals userId, so nothing changes here. A null
		// userId is compared like any other value, so a later different userId still switches.
		if (userId_static == null ? userId != null : !userId_static.equals(userId)) {
			userId_static = userId;
			instance = new BrowseJobDataBase(context, userId);
		}
		return instance;
	}

	/**
	 * Only drops the shared reference and does not close anything; the next getInstance then takes
	 * its null branch and builds a helper for whatever user id it is given.
	 */
	public synchronized void recycle()
	{
		instance = null;
	}

	/**
	 * Column names for browseJobTable; readRow looks columns up by these exact strings, so a
	 * rename must change the create statement, the writes and readRow together.
	 */
	private String KEY_jobId = "KEY_jobId";
	private String KEY_jobTheme = "KEY_jobTheme";
	private String KEY_wage = "KEY_wage";
	private String KEY_wageType = "KEY_wageType";
	private String KEY_introduction = "KEY_introduction";
	private String KEY_jobStartTime = "KEY_jobStartTime";
	private String KEY_jobEndTime = "KEY_jobEndTime";
	private String KEY_jobPublishTime = "KEY_jobPublishTime";
	private String KEY_jobAddress = "KEY_jobAddress";
	private String KEY_companyId = "KEY_companyId";
	private String KEY_companyName = "KEY_companyName";
	private String KEY_phoneNumber = "KEY_phoneNumber";
	private String KEY_companyContact = "KEY_companyContact";
	private String KEY_authentication = "KEY_authentication";
	private String KEY_approveinfo = "KEY_approveinfo";
	private String KEY_longitude = "KEY_longitude";
	private String KEY_latitude = "KEY_latitude";
	private String KEY_distance = "KEY_distance";
	private String KEY_allDate = "KEY_allDate";
	private String KEY_PartJobId = "KEY_PartJobId";
	private String KEY_PartJobName = "KEY_PartJobName";
	private String KEY_isMyJob = "KEY_isMyJob";
	private String KEY_isMyLike = "KEY_isMyLike";

	/**
	 * Written with the current time by both insertData and updateDataByJobId, and insertData
	 * evicts the rows holding its smallest value.
	 */
	private String Key_createTime = "createTime";
	/**
	 * 预留字段
	 */
	private String KEY_expand1 = "expand1";
	/**
	 * expand1 and expand2 carry paywageStatus and reallocationStatus; readRow parses both back as
	 * integers.
	 */
	private String KEY_expand2 = "expand2";
	private String KEY_expand3 = "expand3";
	private String KEY_expand4 = "expand4";
	private String KEY_expand5 = "expand5";
	private String KEY_expand6 = "expand6";
	private String KEY_expand7 = "expand7";
	private String KEY_expand8 = "expand8";
	/**
	 * 数据类型
	 */
	private String data_type = " text,";

	/**
	 * Left empty because onOpen creates the table on every open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		// The create runs on every open, and "if not exists" makes the repeats harmless. The
		// distance column is declared "long", which under SQLite type affinity gives NUMERIC
		// affinity, so ordering by distance sorts numbers rather than text.
		super.onOpen(db);
		// 创建浏览职位表
		String vaString = KEY_jobId + data_type + KEY_jobTheme + data_type
				+ KEY_wage + data_type + KEY_wageType + data_type
				+ KEY_introduction + data_type + KEY_jobStartTime + data_type
				+ KEY_jobEndTime + data_type + KEY_longitude + data_type
				+ KEY_latitude + data_type + KEY_jobPublishTime + data_type
				+ KEY_jobAddress + data_type + KEY_companyId + data_type
				+ KEY_companyName + data_type + KEY_phoneNumber + data_type
				+ KEY_companyContact + data_type + KEY_authentication
				+ data_type + Key_createTime + data_type + KEY_approveinfo
				+ data_type + KEY_distance + " long, " + KEY_allDate
				+ data_type + KEY_PartJobId + data_type + KEY_PartJobName
				+ data_type + KEY_isMyJob + data_type + KEY_isMyLike
				+ data_type + KEY_expand1 + data_type + KEY_expand2
				+ data_type + KEY_expand3 + data_type + KEY_expand4
				+ data_type + KEY_expand5 + data_type + KEY_expand6
				+ data_type + KEY_expand7 + data_type + KEY_expand8 + " text";
		String createTableString = "create table if not exists"
				+ " browseJobTable (" + vaString + ");";
		LogX.e("table==>", createTableString);
		db.execSQL(createTableString);
	}

	/**
	 * 插入或更新数据
	 * 
	 * @param jobInfo
	 */

	public synchronized void insertData(JobMessageInfo jobInfo)
	{
		// 插入数据库
		SQLiteDatabase db = null;
		// Works as an insert-or-update keyed on jobId. It first counts the rows, then looks the
		// job up, fills the values once, and uses them either for an insert (after a possible
		// eviction) or for an update of the matching row.
		Cursor cursor = null;
		Cursor count_cursor = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			int dataCount = 0;
			// The count is taken before anything is written, so it reflects the table as it was
			// when the call began.
			count_cursor = db.rawQuery("select count(*) from browseJobTable",
					null);
			if (count_cursor != null && count_cursor.getCount() > 0) {
				while (count_cursor.moveToNext()) {
					dataCount = count_cursor.getInt(count_cursor
							.getColumnIndex("count(*)"));
				}
			}

			final String where = KEY_jobId + "=?"; // 过滤条件
			final String[] whereValue = { jobInfo.jobId }; // 条件值
			// Only the number of matching rows matters here: zero means a new job, and anything
			// else means update.
			cursor = db.rawQuery("select * from browseJobTable where "
					+ KEY_jobId + " =?", whereValue);
			values.put(KEY_jobId, String.valueOf(jobInfo.jobId));
			values.put(KEY_jobTheme, String.valueOf(jobInfo.jobTheme));
			values.put(KEY_wage, String.valueOf(jobInfo.wage));
			values.put(KEY_wageType, String.valueOf(jobInfo.wageType));
			values.put(KEY_introduction, String.valueOf(jobInfo.introduction));
			values.put(KEY_jobStartTime, String.valueOf(jobInfo.jobStartTime));
			values.put(KEY_jobEndTime, String.valueOf(jobInfo.jobEndTime));
			values.put(KEY_longitude,
					String.valueOf(jobInfo.jobLongitude));
			values.put(KEY_latitude,
					String.valueOf(jobInfo.jobLatitude));
			values.put(KEY_jobPublishTime,
					String.valueOf(jobInfo.jobPublishTime));
			values.put(KEY_jobAddress, String.valueOf(jobInfo.jobAddress));
			values.put(KEY_companyId, String.valueOf(jobInfo.companyId));
			values.put(KEY_companyName,
					String.valueOf(jobInfo.companyName));
			values.put(KEY_phoneNumber, String.valueOf(jobInfo.phoneNumber));
			values.put(KEY_companyContact,
					String.valueOf(jobInfo.companyContact));
			values.put(KEY_authentication,
					String.valueOf(jobInfo.authentication));
			values.put(KEY_approveinfo, String.valueOf(jobInfo.approveinfo));
			// Stored as a Double, and readRow reads it back with getDouble, so the fraction is
			// kept.
			values.put(KEY_distance, Double.valueOf(jobInfo.distance));
			values.put(KEY_allDate, String.valueOf(jobInfo.allDate));
			values.put(KEY_PartJobId, String.valueOf(jobInfo.PartJobId));
			values.put(KEY_PartJobName, String.valueOf(jobInfo.PartJobName));
			// Stored as "true" or "false". readRow parses it with Boolean.valueOf, so any other
			// text reads back as false.
			values.put(KEY_isMyJob,
					Boolean.toString(jobInfo.isMyJob));
			values.put(KEY_isMyLike,
					Boolean.toString(jobInfo.isMyLike));

			// Refreshed on update as well, so revisiting a job makes it the newest row and moves
			// it away from eviction.
			values.put(Key_createTime, String.valueOf(Util.getStringDate()));
			values.put(KEY_expand1, String.valueOf(jobInfo.paywageStatus));
			values.put(KEY_expand2,
					String.valueOf(jobInfo.reallocationStatus));

			if (cursor.getCount() == 0) {
				// Trace: with 50 rows nothing is deleted and the insert makes 51; the next new job
				// sees 51, which is above 50, deletes the oldest rows and then inserts. Every row
				// sharing the smallest createTime is removed together. The values are compared as
				// text, so "oldest" follows the text form that Util.getStringDate produces.
				if (dataCount > 50) {
					String sql = "delete from browseJobTable where KEY_jobId in(select KEY_jobId from browseJobTable where createTime =(select min(createTime) from browseJobTable))";
					LogX.e("to_delete=>", sql);
					db.execSQL(sql);
				}
				db.insert("browseJobTable", null, values);
				LogX.e("insert-->", "@@");
			} else {
				LogX.e("updata-->", "@@");
				// The update path neither evicts nor changes the row count.
				db.update("browseJobTable", values, where, whereValue);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (count_cursor != null) {
				count_cursor.close();
			}
			// Closing here ends the helper's open connection, so the next call reopens it and
			// onOpen runs again.
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除所有数据
	 */
	public synchronized void removeAllData()
	{
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// Removes every row but keeps the table.
			db.delete(IDBHelper.TABLE_browseJobTable, null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除指定职位ID的数据
	 * 
	 * @param jobId
	 */
	public synchronized void removeDataByJobId(String jobId)
	{
		final String where = KEY_jobId + "=?"; // 过滤条件
		final String[] whereValue = { jobId }; // 条件值
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// Deletes every row whose jobId matches; an unknown id changes nothing.
			db.delete(IDBHelper.TABLE_browseJobTable, where, whereValue);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新单条数据
	 * 
	 * @param data
	 *            使用jobId当做主键更改数据
	 */
	public synchronized void updateDataByJobId(JobMessageInfo data)
	{
		// Unlike insertData, this never inserts: a jobId with no row leaves the table unchanged.
		// It also refreshes createTime.
		final String where = KEY_jobId + "=?"; // 过滤条件
		final String[] whereValue = { data.jobId }; // 条件值
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_jobId, String.valueOf(data.jobId));
			values.put(KEY_jobTheme, String.valueOf(data.jobTheme));
			values.put(KEY_wage, String.valueOf(data.wage));
			values.put(KEY_wageType, String.valueOf(data.wageType));
			values.put(KEY_introduction, String.valueOf(data.introduction));
			values.put(KEY_jobStartTime, String.valueOf(data.jobStartTime));
			values.put(KEY_jobEndTime, String.valueOf(data.jobEndTime));
			values.put(KEY_longitude,
					String.valueOf(data.jobLongitude));
			values.put(KEY_latitude,
					String.valueOf(data.jobLatitude));
			values.put(KEY_jobPublishTime, String.valueOf(data.jobPublishTime));
			values.put(KEY_jobAddress, String.valueOf(data.jobAddress));
			values.put(KEY_companyId, String.valueOf(data.companyId));
			values.put(KEY_companyName,
					String.valueOf(data.companyName));
			values.put(KEY_phoneNumber, String.valueOf(data.phoneNumber));
			values.put(KEY_companyContact, String.valueOf(data.companyContact));
			values.put(KEY_authentication, String.valueOf(data.authentication));
			values.put(KEY_approveinfo, String.valueOf(data.approveinfo));
			values.put(KEY_distance, Double.valueOf(data.distance));
			values.put(KEY_allDate, String.valueOf(data.allDate));
			values.put(KEY_PartJobId, String.valueOf(data.PartJobId));
			values.put(KEY_PartJobName, String.valueOf(data.PartJobName));
			values.put(KEY_isMyJob,
					Boolean.toString(data.isMyJob));
			values.put(KEY_isMyLike,
					Boolean.toString(data.isMyLike));

			values.put(Key_createTime, String.valueOf(Util.getStringDate()));
			values.put(KEY_expand1, String.valueOf(data.paywageStatus));
			values.put(KEY_expand2, String.valueOf(data.reallocationStatus));

			db.update(IDBHelper.TABLE_browseJobTable, values, where, whereValue);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 读取所有数据
	 */
	public synchronized List<JobMessageInfo> selectAllData()
	{
		List<JobMessageInfo> resultList = new ArrayList<JobMessageInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			// Ascending order, so the nearest jobs come first.
			cursor = db.rawQuery("select * from browseJobTable order by "
					+ KEY_distance, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					JobMessageInfo data = readRow(cursor);
					resultList.add(data);
				}
			}
		} catch (Exception e) {
			// The catch sits outside the loop, so a row that fails in readRow ends the read, and
			// the list keeps only the rows read before it.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return resultList;
	}

	/**
	 * 分页读取数据
	 * 
	 * @param pageId
	 *            偏移量
	 * @param perPage
	 *            每页条数
	 */
	public synchronized List<JobMessageInfo> selestDataByPageId(int pageId,
			int perPage)
	{
		// pageId is a row offset, not a page number: pageId 20 with perPage 10 returns rows 21 to
		// 30. The query has no ORDER BY, so it does not fix which rows those are.
		String sql = "select * from " + IDBHelper.TABLE_browseJobTable
				+ " Limit " + String.valueOf(perPage) + " Offset "
				+ String.valueOf(pageId);
		List<JobMessageInfo> resultList = new ArrayList<JobMessageInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					JobMessageInfo data = readRow(cursor);
					resultList.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return resultList;
	}

	public synchronized int getDataToTalCount()
	{
		SQLiteDatabase db = null;
		int count = 0;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("select count(*) from browseJobTable", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// SQLite names the single result column "count(*)", which is why that text is
					// used to find it.
					count = cursor.getInt(cursor.getColumnIndex("count(*)"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * 从游标当前行读取数据
	 * 
	 * @param cursor
	 * @return 职位信息
	 */
	private JobMessageInfo readRow(Cursor cursor)
	{
		// Reads the row the caller has already moved the cursor to, and does not move the cursor
		// itself.
		JobMessageInfo data = new JobMessageInfo();
		data.jobId = cursor.getString(cursor.getColumnIndex(KEY_jobId));
		data.jobTheme = cursor.getString(cursor.getColumnIndex(KEY_jobTheme));
		data.wage = cursor.getString(cursor.getColumnIndex(KEY_wage));
		try {
			// A null field was stored as the text "null", which does not parse, so such rows, and
			// any other non-numeric value, read back as -1.
			data.wageType = Integer.valueOf(cursor.getString(cursor
					.getColumnIndex(KEY_wageType)));
		} catch (Exception e) {
			data.wageType = -1;
		}
		data.introduction = cursor.getString(cursor
				.getColumnIndex(KEY_introduction));
		data.jobStartTime = cursor.getString(cursor
				.getColumnIndex(KEY_jobStartTime));
		data.jobEndTime = cursor.getString(cursor.getColumnIndex(KEY_jobEndTime));
		data.jobPublishTime = cursor.getString(cursor
				.getColumnIndex(KEY_jobPublishTime));
		data.jobAddress = cursor.getString(cursor.getColumnIndex(KEY_jobAddress));
		data.companyId = cursor.getString(cursor
				.getColumnIndex(KEY_companyId));
		data.companyName = cursor.getString(cursor
				.getColumnIndex(KEY_companyName));
		data.phoneNumber = cursor.getString(cursor.getColumnIndex(KEY_phoneNumber));
		data.companyContact = cursor.getString(cursor
				.getColumnIndex(KEY_companyContact));

		try {
			data.authentication = Integer.valueOf(cursor.getString(cursor
					.getColumnIndex(KEY_authentication)));
		} catch (Exception e) {
			// A missing or non-numeric value falls back to 0.
			data.authentication = 0;
		}

		data.approveinfo = cursor.getString(cursor.getColumnIndex(KEY_approveinfo));
		// Unlike the fields above, longitude and latitude have no fallback: text that is not a
		// number throws out of readRow into the caller's catch.
		data.jobLongitude = Double.valueOf(cursor.getString(cursor
				.getColumnIndex(KEY_longitude)));
		data.jobLatitude = Double.valueOf(cursor.getString(cursor
				.getColumnIndex(KEY_latitude)));
		data.distance = cursor.getDouble(cursor.getColumnIndex(KEY_distance));
		data.allDate = cursor.getString(cursor.getColumnIndex(KEY_allDate));
		data.PartJobId = cursor.getString(cursor.getColumnIndex(KEY_PartJobId));
		data.PartJobName = cursor.getString(cursor
				.getColumnIndex(KEY_PartJobName));
		data.isMyJob = Boolean.valueOf(cursor.getString(cursor
				.getColumnIndex(KEY_isMyJob)));
		data.isMyLike = Boolean.valueOf(cursor.getString(cursor
				.getColumnIndex(KEY_isMyLike)));

		// On a parse failure paywageStatus keeps whatever value a new JobMessageInfo starts with.
		try {
			data.paywageStatus = Integer.valueOf(cursor.getString(cursor
					.getColumnIndex(KEY_expand1)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			data.reallocationStatus = Integer.valueOf(cursor.getString(cursor
					.getColumnIndex(KEY_expand2)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
