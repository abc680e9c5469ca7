/*
 * Keeps a per-account SQLite record of notices, with one database file per user id and a single
 * all-text table noticeTable that is created whenever the database opens. getInstance returns a
 * shared helper and replaces it when the user id changes. insertNotice adds only notices whose
 * noticeId is not yet stored, updateNotice overwrites every column of matching rows,
 * checkReadStatus reads rows back through readRow, and removeData deletes by noticeId. Each data
 * method is synchronized, opens the database itself, handles its own exceptions and closes the
 * database in finally, so callers need no open or close step.
 */
package com.prinovik.android.lycheepark.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.util.LogX;

import java.util.Iterator;
import java.util.List;

public class NoticeRecordDataBase extends SQLiteOpenHelper{
	
	/**
	 * Shared helper returned by getInstance; a new one is built, not reused, when a different user
	 * id arrives.
	 */
	private static NoticeRecordDataBase instance = null;
	private static Context mContext = null;
	/**
	 * Column names; onOpen builds the table from these fields and every query, insert and readRow
	 * lookup uses the same fields, so renaming one changes the stored schema.
	 */
	private String KEY_noticeId="noticeId";
	private String KEY_noticeTheme="noticeTheme";
	private String KEY_noticeContent="noticeContent";
	private String KEY_noticeCount="noticeCount";
	private String KEY_noticeType="noticeType";
	private String KEY_noticeTime="noticeTime";
	private String KEY_createTime="createTime";
	private String KEY_jobId="jobId";
	private String KEY_companyId="companyId";
	private String KEY_companyName="companyName";
	private String KEY_status="status";
	/**
	 * Appended after every column but the last, which gets " text" alone, so the column list ends
	 * without a trailing comma.
	 */
	private String dataType=" text,";
	/**
	 * User id the current instance was built for; each getInstance call compares against it.
	 */
	private static String userId_static = null;
	
	private NoticeRecordDataBase(Context context,String userId)
	{
		// The file name is the user id followed by "business.db", e.g. "u42business.db", so each
		// account gets its own file; a null id yields "nullbusiness.db" through string
		// concatenation.
		super(context, userId + "business.db", null, 1);
	}

	public synchronized static NoticeRecordDataBase getInstance(Context context,String userId){
		// Overwritten on every call, even when the existing instance is kept.
		mContext = context;
		
		if (instance == null) {
			userId_static = userId;
			instance = new NoticeRecordDataBase(mContext, userId);
		}
		
		// Null-aware inequality: moving from "u1" to "u2", or between null and a non-null id,
		// builds a helper for the new file, while repeating the same id keeps the instance; on the
		// first call the id was just stored, so this branch does not run.
		if (userId_static == null ? userId != null : !userId_static.equals(userId)) {
			// 切了账号，就立马生成新账号的数据库
			userId_static = userId;
			instance = new NoticeRecordDataBase(context, userId);
		}
	
		return instance;
	}
	
	/**
	 * Both hooks are empty; the table is made in onOpen instead, so it also appears in a file that
	 * already existed without it.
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
		
		// Yields "noticeId text,noticeTheme text,...,status text", so every value, counts and
		// status included, is stored as text.
		String valueString=KEY_noticeId+dataType+KEY_noticeTheme+dataType+KEY_noticeContent+dataType+KEY_noticeCount+dataType+KEY_noticeType+dataType+KEY_noticeTime+dataType+KEY_createTime+dataType+KEY_jobId+dataType+KEY_companyId+dataType+KEY_companyName+dataType+KEY_status+" text";
		// 命令sql语句字符串
	    String sqlString = "create table if not exists noticeTable (" + valueString + ");";
	    LogX.e("NoticeRecordDataBase=>", sqlString);
		// 加载和创建表
	    db.execSQL(sqlString);
	}
	
	/**
	 * 存储推送消息读取标记
	 * @param dataList
	 */
	public synchronized void insertNotice(List<NoticeInfo> dataList){
		SQLiteDatabase db = null;
		try {
			
			// If an earlier call closed the database, this reopens it and runs onOpen, so the
			// table exists before the select.
			db = this.getWritableDatabase();
			// One ContentValues is reused for every notice and cleared before each row.
			ContentValues values = new ContentValues();
			// 查询语句
		    Cursor cursor = null;
		    for (NoticeInfo noticeInfo : dataList) {
		    	// select参数
				String[] valString = new String[1];
				valString[0] = noticeInfo.noticeId;
				// 查询语句
				String sqlString = "select * from noticeTable where " + KEY_noticeId + " =?";
				// 查询返回结果
			    cursor = db.rawQuery(sqlString, valString);
			    // Deduplicates by noticeId: a notice already stored is left as it is whatever its
			    // status, so status changes must go through updateNotice.
			    if (cursor != null && cursor.getCount() == 0) {
			    	values.clear();
				    // Appending "" turns a null field into the text "null" and a number into its
				    // decimal text.
				    values.put(KEY_noticeId, noticeInfo.noticeId + "");
				    values.put(KEY_noticeTheme, noticeInfo.noticeTheme + "");
				    values.put(KEY_noticeContent, noticeInfo.noticeContent + "");
				    values.put(KEY_noticeCount, noticeInfo.noticeCount + "");
				    values.put(KEY_noticeType, noticeInfo.noticeType + "");
				    values.put(KEY_noticeTime, noticeInfo.noticeTime + "");
				    values.put(KEY_createTime, noticeInfo.createTime + "");
				    values.put(KEY_jobId, noticeInfo.jobId + "");
				    values.put(KEY_companyId, noticeInfo.companyId + "");
				    values.put(KEY_companyName, noticeInfo.companyName + "");
				    values.put(KEY_status, noticeInfo.status + "");
				    db.insert("noticeTable", null, values);
				}
                if (cursor != null) {
                    // 关闭当前指针
                    cursor.close();
                }
			}
		}catch (Exception e) {
			 
		}finally{
			// Closing after every call means the next method call reopens the database.
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 刷新status
	 * @param dataInfo
	 */
	public synchronized void updateNotice(NoticeInfo dataInfo){
		SQLiteDatabase db = null;
		String[] valString = new String[1];
		valString[0] = dataInfo.noticeId;
        // 表达式，例如 id=？
        String whereVal = KEY_noticeId + "=?";
		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Every column is rewritten, not just status, so an unset field in dataInfo replaces
			// the stored value with "null".
			values.put(KEY_noticeId, dataInfo.noticeId + "");
		    values.put(KEY_noticeTheme, dataInfo.noticeTheme + "");
		    values.put(KEY_noticeContent, dataInfo.noticeContent + "");
		    values.put(KEY_noticeCount, dataInfo.noticeCount + "");
		    values.put(KEY_noticeType, dataInfo.noticeType + "");
		    values.put(KEY_noticeTime, dataInfo.noticeTime + "");
		    values.put(KEY_createTime, dataInfo.createTime + "");
		    values.put(KEY_jobId, dataInfo.jobId + "");
		    values.put(KEY_companyId, dataInfo.companyId + "");
		    values.put(KEY_companyName, dataInfo.companyName + "");
		    values.put(KEY_status, dataInfo.status + "");
		    db.update("noticeTable", values, whereVal, valString);
		}catch (Exception e) {
			 
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 检测是否已阅读，
	 * @param noticeId
	 * @return true 已阅读，false 未阅读
	 */
	public synchronized boolean checkReadStatus(String noticeId){
	
		SQLiteDatabase db = null;
		boolean isRead = false;
		try {
			// Opening here runs onOpen if needed, so the table exists even though this method only
			// reads.
			db = this.getWritableDatabase();
			// 查询语句
		    Cursor cursor = null;
		    // select参数
			String[] valString = new String[1];
			valString[0] = noticeId;
			// 查询语句
			String sqlString = "select * from noticeTable where " + KEY_noticeId + "=?";
		    cursor = db.rawQuery(sqlString, valString);
		    if (cursor != null) {
		    	// If several rows share the noticeId, any one with status 1 makes the result true;
		    	// no matching row gives false.
		    	if (cursor.getCount() > 0) {
		    		while (cursor.moveToNext()) {
						NoticeInfo noticeInfo = readRow(cursor);
						if (noticeInfo.status == 1) {
							isRead = true;
						}
					}
				}
                // 关闭当前指针
                cursor.close();
            }
		    // The finally block still runs, closing the database before the value reaches the
		    // caller.
		    return isRead;
		}catch (Exception e) {
			// Errors are printed and not thrown; the result is whatever isRead held at that point,
			// false if no row was read yet.
			e.printStackTrace();
			return isRead;
		}finally{
			if(db != null){
				db.close();
			}
		}
	}

	/**
	 * Deletes every row with this noticeId; an unknown id deletes nothing and raises no error.
	 */
	public synchronized void removeData(String noticeId){
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// select参数
			String[] valString = new String[1];
			valString[0] = noticeId;
			// 表达式，例如 id=？
	        String whereVal = KEY_noticeId + "=?";
	        db.delete("noticeTable", whereVal, valString);
		}catch (Exception e) {
			 
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	
	/**
	 * Maps the row the cursor is on to a NoticeInfo; the caller must have moved the cursor onto a
	 * row first.
	 */
	private NoticeInfo readRow(Cursor cursor){
		NoticeInfo resultInfo = new NoticeInfo();
		resultInfo.noticeId=cursor.getString(cursor.getColumnIndex(KEY_noticeId));
		resultInfo.companyId=cursor.getString(cursor.getColumnIndex(KEY_companyId));
		resultInfo.companyName=cursor.getString(cursor.getColumnIndex(KEY_companyName));
		resultInfo.createTime=cursor.getString(cursor.getColumnIndex(KEY_createTime));
		resultInfo.jobId=cursor.getString(cursor.getColumnIndex(KEY_jobId));
		resultInfo.noticeContent=cursor.getString(cursor.getColumnIndex(KEY_noticeContent));
		try {
			// Counts are stored as text and parsed back here; "3" gives 3, while a stored "null"
			// or any unparseable text makes Integer.valueOf throw and falls back to 0.
			resultInfo.noticeCount=Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_noticeCount)));
		} catch (Exception e) {
			resultInfo.noticeCount = 0;
		}
		resultInfo.noticeTheme=cursor.getString(cursor.getColumnIndex(KEY_noticeTheme));
		resultInfo.noticeTime=cursor.getString(cursor.getColumnIndex(KEY_noticeTime));
		resultInfo.noticeType=cursor.getString(cursor.getColumnIndex(KEY_noticeType));
		try {
			// Same fallback for status, so a notice saved with a null status reads as 0 and counts
			// as unread in checkReadStatus.
			resultInfo.status=Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_status)));
		} catch (Exception e) {
			resultInfo.status = 0;
		}
		return resultInfo;
	}
}
