/*
 * Stores a list of banners in a SQLite table behind one shared helper instance. The table is
 * created if absent each time a connection opens, so onCreate and onUpgrade stay empty.
 * insertBanner replaces the table's contents and getAllData reads them back through readRow. Both
 * are synchronized and close the database afterwards.
 */
package com.prinovik.android.lycheepark.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinovik.android.lycheepark.entity.BannerInfo;
import com.prinovik.android.lycheepark.util.LogX;

import java.util.ArrayList;
import java.util.List;

public class BannerInfoDataBase extends SQLiteOpenHelper {

	private static BannerInfoDataBase instance = null; // 第一次为null
	private static Context mContext;

	private  String data_type = " text,";
	private String KEY_bannerId = "bannerId";
	private String KEY_bannerUrl = "bannerUrl";
	private String KEY_webUrl = "webUrl";
	private String KEY_activityId = "activityId";
	private String KEY_expand1 = "expand1";
	private String KEY_expand2 = "expand2";
	private String KEY_expand3 = "expand3";
	private String KEY_expand4 = "expand4";
	private String KEY_expand5 = "expand5";
	private String KEY_expand6 = "expand6";
	private String KEY_expand7 = "expand7";
	private String KEY_expand8 = "expand8";
	private BannerInfoDataBase(Context context, String type) {
		super(context, type + "business" + ".db", null, 1);
	}

	/**
	 * The type only takes effect on the first call; later calls return the existing helper
	 * whatever type they pass, e.g. "a" then "b" both use the file abusiness.db.
	 */
	public synchronized static BannerInfoDataBase getInstance(Context context, String type) {
		mContext = context;
		if (null == instance) {
			instance = new BannerInfoDataBase(context, type);
		}

		return instance;
	}

	/**
	 * Only drops the shared reference, so the next getInstance call builds a new helper, possibly
	 * with a different type.
	 */
	public synchronized void recycle() {
		instance = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		String vaString = KEY_bannerId + data_type + KEY_bannerUrl + data_type + KEY_webUrl + data_type + KEY_activityId + data_type
				+  data_type + KEY_expand1 + data_type + KEY_expand2 + data_type + KEY_expand3
				+ data_type + KEY_expand4 + data_type + KEY_expand5 + data_type + KEY_expand6 + data_type + KEY_expand7
				+ data_type + KEY_expand8 + " text";
		String createTableString = "create table if not exists BannerInfoTable" + " (" + vaString + ");";

		LogX.e("table==>", createTableString);

		db.execSQL(createTableString);
	}

	public synchronized void insertBanner(List<BannerInfo> data) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// Every row is removed first, so the table ends up holding only the given list.
			db.delete("BannerInfoTable", null, null);
			ContentValues values = new ContentValues();
			BannerInfo bannerInfo;
			Cursor cursor;
			String sql = "select * from BannerInfoTable where " + KEY_bannerId + " =?";
			for (int i = 0; i < data.size(); i++) {
				bannerInfo = data.get(i);
				String[] whereArgs = {bannerInfo.bannerId};
				// An id already inserted earlier from this same list is found here and skipped, so
				// for duplicate ids the first entry wins.
				cursor = db.rawQuery(sql, whereArgs);
				if (cursor.getCount() == 0) {
					/**
					 * 进行插入数据库操作
					 */
					values.clear();
					// Concatenating with an empty string turns a null field into the text "null"
					// rather than a SQL NULL; the expand columns are left unset.
					values.put(KEY_bannerId, bannerInfo.bannerId + "");
					values.put(KEY_bannerUrl, bannerInfo.bannerUrl + "");
					values.put(KEY_webUrl, bannerInfo.webUrl + "");
					values.put(KEY_activityId, bannerInfo.activityId + "");
					db.insert("BannerInfoTable", null, values);
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			// Any failure, such as a null list, is silently dropped, leaving whatever rows were
			// written before it.
			if (db != null)
				db.close();
		}
	}

	public synchronized List<BannerInfo> getAllData() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		/**
		 * 获取数据
		 */
		String sql = "select * from BannerInfoTable";
		List<BannerInfo> bannerList = new ArrayList<BannerInfo>();

		try {
			db = this.getWritableDatabase();
			cursor = db.rawQuery(sql, null);
			// With no rows, or on any exception, the method returns an empty list rather than
			// null.
			if (null != cursor && cursor.getCount() > 0) {
				BannerInfo data;
				while (cursor.moveToNext()) {
					data = readRow(cursor);
					bannerList.add(data);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return bannerList;
	}


	/**
	 * Looks columns up by name, so it does not depend on column order; only the four banner fields
	 * are read.
	 */
	private BannerInfo readRow(Cursor cursor) {
		BannerInfo banner = new BannerInfo();
		banner.activityId = cursor.getString(cursor.getColumnIndex(KEY_activityId));
		banner.bannerId = cursor.getString(cursor.getColumnIndex(KEY_bannerId));
		banner.bannerUrl = cursor.getString(cursor.getColumnIndex(KEY_bannerUrl));
		banner.webUrl = cursor.getString(cursor.getColumnIndex(KEY_webUrl));
		return banner;
	}

}
