/*
 * Defines the two-table SQLite schema that IMDB reads and writes, built by IMDB with a name and
 * version from DBConfig. SQLiteOpenHelper calls onCreate when the database file is first created,
 * and the column-name constants here must match the literal column strings in IMDB's queries and
 * ContentValues.
 */
package com.renrilio.android.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class IMDBOpenHelper extends SQLiteOpenHelper 
{
	/**
	 * Public because IMDB builds its SQL from these table names.
	 */
	public static final String CHAT_TABLE  = "chat";
	public static final String RECENT_TABLE   = "recent";

	//CHAT_TABLE
	private static final String CHAT_CONVERSATIONID = "conversationid";
	private static final String CHAT_CONTENT = "content";
	private static final String CHAT_BELONGID = "belongid";
	private static final String CHAT_BELONGAVATAR = "belongavatar";
	private static final String CHAT_BELONGNICK = "belongnick";
	private static final String CHAT_BELONGACCOUNT = "belongaccount";
	private static final String CHAT_ISREADED = "isreaded";
	private static final String CHAT_STATUS = "status";
	private static final String CHAT_MSGTYPE = "msgtype";
	private static final String CHAT_TOID = "toId";
	private static final String CHAT_MSGTIME = "msgtime";
	private static final String CHAT_TIMESTAMP = "timestamp";

	//RECENT_TABLE
	private static final String RECENT_TUID = "tuid";
	private static final String RECENT_TNICK = "tnick";
	private static final String RECENT_TUSERNAME = "tusername";
	private static final String RECENT_TAVATAR = "tavatar";
	private static final String RECENT_MSGTIME = "msgtime";
	private static final String RECENT_LASTMESSAGE = "lastmessage";
	private static final String RECENT_MSGTYPE = "msgtype";
	private static final String RECENT_ISREADED = "isreaded";
	private static final String RECENT_CREATEDATE = "createdate";
	
	public IMDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Both tables get an autoincrement id, which IMDB uses for ordering and for picking each
		// tuid's latest recent row; SQLite does not enforce the varchar lengths, and the declared
		// type long gets NUMERIC affinity.
		db.execSQL("create table "+CHAT_TABLE+"(id integer primary key autoincrement, " +
				       ""+CHAT_CONVERSATIONID+" varchar(50), "+CHAT_CONTENT+" varchar(200), "+CHAT_BELONGID+" varchar(10), "+CHAT_BELONGAVATAR+" varchar(100), "+
				       ""+CHAT_BELONGNICK+" varchar(50), "+CHAT_BELONGACCOUNT+" varchar(50), "+CHAT_ISREADED+" integer, "+CHAT_STATUS+" integer, "+
				       ""+CHAT_MSGTYPE+" integer, "+CHAT_TOID+" varchar(50), "+CHAT_MSGTIME+" varchar(30), "+CHAT_TIMESTAMP+" long)");
		
		db.execSQL("create table "+RECENT_TABLE+"(id integer primary key autoincrement, " +
				       ""+RECENT_TUID+" varchar(10), "+RECENT_TNICK+" varchar(50), "+RECENT_TUSERNAME+" varchar(50), "+
				       ""+RECENT_TAVATAR+" varchar(100), "+RECENT_MSGTIME+" long, "+RECENT_LASTMESSAGE+" varchar(50), "+
				       ""+RECENT_MSGTYPE+" integer, "+RECENT_ISREADED+" integer, "+RECENT_CREATEDATE+" varchar(50))");
	}

	/**
	 * Empty, so raising the version in DBConfig leaves existing tables as they are; changes to
	 * onCreate reach only newly created databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
