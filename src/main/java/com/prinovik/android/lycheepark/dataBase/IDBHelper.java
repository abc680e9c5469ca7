/*
 * Constants shared by the database helpers: the file-name suffix, table names and the schema
 * version that BrowseJobDataBase passes to SQLiteOpenHelper.
 */
package com.prinovik.android.lycheepark.dataBase;

/**
 * 数据库接口
 */
public interface IDBHelper
{
	public static final String DB_NAME = "business.db";
	public static final String TABLE_recordjobBrowse = "recordjobBrowse";
	// 浏览过的职位表
	public static final String TABLE_browseJobTable = "browseJobTable";

	// 消息表
	public static final String TABLE_noticeTable = "noticeTable";

	public static final String TABLE_BannerInfoTable = "BannerInfoTable";
	int version = 1;
}
