/*
 * Holds the settings for opening the chat database. The caller sets the context, the file name
 * defaults to im_chat.db, and the version is fixed at 1 because it has no setter.
 */
package com.renrilio.android.im.db;

import android.content.Context;

/**
 * IMDB 的打开参数：上下文、数据库文件名和版本。
 */
public class DBConfig {

	private Context context;
	private String dbName = "im_chat.db";// 默认数据库名
	private int dbVersion = 1;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public int getDbVersion() {
		return dbVersion;
	}
}
