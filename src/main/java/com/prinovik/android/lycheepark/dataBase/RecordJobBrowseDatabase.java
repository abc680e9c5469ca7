/*
 * Records which jobs have been viewed in the one-column table recordjobBrowse inside
 * "business.db", and marks job lists as read or unread from it. JobMessageInfo views are stored
 * under the plain jobId, and JobInfo views under an "other_" prefix, so each insert method pairs
 * with its own update method and the two kinds stay apart. Every data method is synchronized,
 * opens the database itself, prints exceptions instead of throwing them, and closes the database
 * in finally.
 */
package com.prinovik.android.lycheepark.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinovik.android.lycheepark.entity.JobInfo;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.util.LogX;

import java.util.List;

public class RecordJobBrowseDatabase extends SQLiteOpenHelper{
	
	/**
	 * getInstance takes no user id, so every caller shares this one file, unlike the per-user
	 * notice database.
	 */
	private static RecordJobBrowseDatabase instance = null;
	private static Context mContext = null;

	private RecordJobBrowseDatabase(Context context)
	{
		super(context, "business.db", null, 1);
	}

	/**
	 * Builds the helper only on the first call or after recycle; a context passed later is stored
	 * in mContext but does not change the existing instance.
	 */
	public synchronized static RecordJobBrowseDatabase getInstance(Context context){
		mContext = context;
		
		if(instance == null){
			instance = new RecordJobBrowseDatabase(context);
		}
	
		return instance;
	}
	
	/**
	 * Clears the shared reference so that the next getInstance constructs a new helper; the
	 * current helper is not closed here.
	 */
	public synchronized void recycle(){
		if(instance != null){
			instance = null;
		}
		
	}

	/**
	 * Both hooks are empty; onOpen creates the table with "if not exists", so opening an existing
	 * file leaves its rows intact.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
	
		super.onOpen(db);
		// 命令sql语句字符串
	    String sqlString = "create table if not exists recordjobBrowse ( jobId text );";
	    LogX.e("table==>", sqlString);
		// 加载和创建表
	    db.execSQL(sqlString);
	}

	/**
	 * Adds jobId only if it is absent, so repeated views leave one row; a null id is stored as the
	 * text "null".
	 */
	public synchronized void insertJobBrowse(String jobId){
		SQLiteDatabase db = null;
		try {
			
			db = this.getWritableDatabase();
			// 查询语句
			String sqlString = "select * from recordjobBrowse where jobId=?";
			// 查询语句
		    Cursor cursor = null;
			// select参数
			String[] valString = new String[1];
			valString[0] = jobId;
			// 查询返回结果
		    cursor = db.rawQuery(sqlString, valString);
		    // A null cursor is treated as not found, and the row is inserted.
		    if (cursor == null || cursor.getCount() == 0) {
		    	ContentValues values = new ContentValues();
				values.put("jobId", jobId + "");
				db.insert("recordjobBrowse", null, values);
			}
            if (cursor != null) {
                // 关闭当前指针
                cursor.close();
            }
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * Works like insertJobBrowse but stores "other_" + jobId, e.g. 15 becomes "other_15", which is
	 * the key updateOtherJobBrowse looks up.
	 */
	public synchronized void insertOtherJobBrowse(String jobId){
		SQLiteDatabase db = null;
		try {
			
			db = this.getWritableDatabase();
			// 查询语句
			String sqlString = "select * from recordjobBrowse where jobId=?";
			// 查询语句
		    Cursor cursor = null;
			// select参数
			String[] valString = new String[1];
			valString[0] = "other_" + jobId;
			// 查询返回结果
		    cursor = db.rawQuery(sqlString, valString);
		    if (cursor == null || cursor.getCount() == 0) {
		    	ContentValues values = new ContentValues();
				values.put("jobId", "other_" + jobId);
				db.insert("recordjobBrowse", null, values);
			}
            if (cursor != null) {
                // 关闭当前指针
                cursor.close();
            }
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 根据库中数据 检测是否已阅读，
	 * @param jobList
	 */
	public synchronized void updateJobBrowse(List<JobMessageInfo> jobList){
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// 查询语句
			String sqlString = "select * from recordjobBrowse where jobId=?";
			// 查询返回结果
		    Cursor cursor = null;
		    // Sets isRead in place on every item: true when its plain jobId has a row, false
		    // otherwise, so unviewed items are reset rather than left with an earlier value.
		    for (int i = 0; i < jobList.size(); i++) {
		    	// select参数
				String[] valString = new String[1];
				valString[0] = jobList.get(i).jobId;
				// 查询语句
			    cursor = db.rawQuery(sqlString, valString);
			    if (cursor != null && cursor.getCount() > 0) {
			    	jobList.get(i).isRead = true;
				}else{
					jobList.get(i).isRead = false;
				}
			    cursor.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 根据库中数据 检测是否已阅读，
	 * @param jobList
	 */
	public synchronized void updateOtherJobBrowse(List<JobInfo> jobList){
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// 查询语句
			String sqlString = "select * from recordjobBrowse where jobId=?";
			// 查询返回结果
		    Cursor cursor = null;
		    // Looks up "other_" plus getJobId(), which matches only keys written by
		    // insertOtherJobBrowse; plain ids never match here.
		    for (int i = 0; i < jobList.size(); i++) {
		    	// select参数
				String[] valString = new String[1];
				valString[0] = "other_" + jobList.get(i).getJobId() +"";
				// 查询语句
			    cursor = db.rawQuery(sqlString, valString);
			    if (cursor != null && cursor.getCount() > 0) {
			    	jobList.get(i).isRead = true;
				}else{
					jobList.get(i).isRead = false;
				}
			    cursor.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
}
