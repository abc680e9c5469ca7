/*
 * Stores chat messages and recent-conversation rows in a SQLite database opened through
 * IMDBOpenHelper, and hands out one shared IMDB per database name. The create and getInstance
 * methods all route to the synchronized getOrCreate cache, and the constructor opens the writable
 * database that every query and write then uses. Recent rows are only ever inserted, so one
 * contact can have many rows: queryRecentsByGroup collapses them to the newest per tuid, while
 * resetUnread and deleteRecent act on all rows of a tuid. Chat rows are grouped by a
 * conversationid string and read in blocks of 50.
 */
package com.renrilio.android.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrilio.android.im.domain.ChatMsg;
import com.renrilio.android.im.domain.ChatRecent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天消息-项目专用数据库
 *
 */
public class IMDB {

	/**
	 * Cache of open instances keyed by database name; no code here removes entries, so each
	 * database stays open once created.
	 */
	private static HashMap<String, IMDB> dbMap = new HashMap<>();
	private SQLiteDatabase db;

	/**
	 * @param context
	 * @param dbName 数据库名称
	 * @return
	 */
	public static IMDB create(Context context, String dbName) {
		// Version and any other settings are left to DBConfig's defaults.
		DBConfig dbConfig = new DBConfig();
		dbConfig.setContext(context);
		dbConfig.setDbName(dbName);

		return getInstance(dbConfig);
	}

	/**
	 * No name is set here, so the instance is keyed by whatever name DBConfig supplies by default.
	 */
	public static IMDB create(Context context) {
		DBConfig dbConfig = new DBConfig();
		dbConfig.setContext(context);

		return getInstance(dbConfig);
	}

	public static IMDB getInstance(DBConfig config) {
		return getOrCreate(config);
	}

	/**
	 * 保持同一个数据库连接
	 * @param dbConfig
	 * @return
	 */
	private synchronized static IMDB getOrCreate(DBConfig dbConfig) {
		// Lookup uses only the name, so a later config with the same name but a different context
		// or version gets the existing instance unchanged.
		IMDB im = dbMap.get(dbConfig.getDbName());
		if (im == null) {
			im = new IMDB(dbConfig);
			dbMap.put(dbConfig.getDbName(), im);
		}
		return im;
	}

	private IMDB(DBConfig dbConfig) 
	{
		if (dbConfig==null) {
			throw new RuntimeException("dbConfig is null");
		}
		if (dbConfig.getContext() == null) {
			throw new RuntimeException("android context is null");
		}
		IMDBOpenHelper helper = new IMDBOpenHelper(
				dbConfig.getContext(),dbConfig.getDbName(),null,dbConfig.getDbVersion());
		// Opening for writing creates the file and runs IMDBOpenHelper.onCreate the first time.
		db = helper.getWritableDatabase();
	}

	//----------------------------- 获取所有回话列表 ----------------------------
	public List<ChatRecent> queryRecents()
	{ 
		List<ChatRecent> chatRecents  = new ArrayList<>();
		// Returns every recent row, oldest msgtime first, including several rows for the same
		// tuid.
		String sql = "SELECT * FROM " + IMDBOpenHelper.RECENT_TABLE + " ORDER BY msgtime";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()) 
		{
			String uid = cursor.getString(cursor.getColumnIndex("tuid"));
			String nick = cursor.getString(cursor.getColumnIndex("tnick"));
			String userName = cursor.getString(cursor.getColumnIndex("tusername"));
			String avatar = cursor.getString(cursor.getColumnIndex("tavatar"));
			long msgtime = cursor.getLong(cursor.getColumnIndex("msgtime"));
			String lastmessage = cursor.getString(cursor.getColumnIndex("lastmessage"));
			int msgtype = cursor.getInt(cursor.getColumnIndex("msgtype"));
			int isreaded = cursor.getInt(cursor.getColumnIndex("isreaded"));
			String createdate = cursor.getString(cursor.getColumnIndex("createdate"));

			ChatRecent chatRecent = new ChatRecent(uid,nick,userName,avatar,
					msgtime,lastmessage,msgtype,isreaded,createdate);

			chatRecents.add(chatRecent);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return chatRecents;
	}
	
	/**
	 * 分组查询
	 * @return
	 */
	public List<ChatRecent> queryRecentsByGroup()
	{
		List<ChatRecent> chatRecents  = new ArrayList<>();
		// For each tuid keeps only the row with the highest id, the last one inserted, newest
		// first; e.g. ids 1 (tuid A), 2 (B), 3 (A) give rows 3 then 2.
		String sql = "select * from "+IMDBOpenHelper.RECENT_TABLE+ " where id in(select max(id) from "+IMDBOpenHelper.RECENT_TABLE
				+" group by "+"tuid"+") order by id desc;";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()) 
		{
			String uid = cursor.getString(cursor.getColumnIndex("tuid"));
			String nick = cursor.getString(cursor.getColumnIndex("tnick"));
			String userName = cursor.getString(cursor.getColumnIndex("tusername"));
			String avatar = cursor.getString(cursor.getColumnIndex("tavatar"));
			long msgtime = cursor.getLong(cursor.getColumnIndex("msgtime"));
			String lastmessage = cursor.getString(cursor.getColumnIndex("lastmessage"));
			int msgtype = cursor.getInt(cursor.getColumnIndex("msgtype"));
			int isreaded = cursor.getInt(cursor.getColumnIndex("isreaded"));
			String createdate = cursor.getString(cursor.getColumnIndex("createdate"));

			ChatRecent chatRecent = new ChatRecent(uid,nick,userName,avatar,
					msgtime,lastmessage,msgtype,isreaded,createdate);

			chatRecents.add(chatRecent);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return chatRecents;
	}
	
	
	/**
	 * 保存最近回话
	 * @param recent
	 */
	public void saveRecent(ChatRecent recent)
	{
		// Always inserts a new row rather than updating the tuid's earlier one; on a closed
		// database nothing is written and nothing is reported.
		if(db.isOpen())
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("tuid", recent.getUid());
			contentValues.put("tnick", recent.getNick());
			contentValues.put("tusername", recent.getUserName());
			contentValues.put("tavatar", recent.getAvatar());
			contentValues.put("msgtime", recent.getMsgtime());
			contentValues.put("lastmessage", recent.getLastmessage());
			contentValues.put("msgtype", recent.getMsgtype());
			contentValues.put("isreaded", recent.getIsreaded());
			contentValues.put("createdate", recent.getCreateDate());

			db.insert(IMDBOpenHelper.RECENT_TABLE, null, contentValues);
		}
	}

	/**
	 * 批量保存最近回话
	 * @param chatRecents
	 */
	public void saveMultiRecents(List<ChatRecent> chatRecents)
	{
		// One transaction makes the inserts commit together; if any iteration throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back every insert of the
		// batch.
		db.beginTransaction();
		try{
			for(ChatRecent r:chatRecents)
			{
				saveRecent(r);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			// 出错时不提交,事务回滚
		}
		finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除最近回话 按照tuid
	 * @param tid
	 */
	public void deleteRecent(String tid)
	{
		// Removes every row for the tuid, since saveRecent can leave several.
		db.delete(IMDBOpenHelper.RECENT_TABLE, "tuid = ?", new String[]{tid});
	}
	
	/**
	 * 删除聊天消息
	 * @param loginId 登入者id
	 * @param tuid 目标的id
	 */
	public void deleteChat(String loginId,String tuid)
	{
		try {
			// The conversation id is built as loginId_tuid, e.g. "7_12", so messages must have
			// been saved with the same format to be matched; failures are only printed.
			db.delete(IMDBOpenHelper.CHAT_TABLE, "conversationid = ?", new String[]{loginId+"_"+tuid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有最近回话信息
	 */
	public void deleteAllRecents()
	{
		db.delete(IMDBOpenHelper.RECENT_TABLE, null, null);
	}

	/**
	 * 查询未读消息条数
	 * @return
	 */
	public int getUnreadCount()
	{
		int unreadCount = 0;
		if (db.isOpen())
		{
			// Counts unread recent rows, not chat messages, so a tuid with three unread inserted
			// rows counts three.
			String sql = "SELECT * FROM "+IMDBOpenHelper.RECENT_TABLE+" WHERE isreaded = 0";
			Cursor cursor = db.rawQuery(sql, null);
			unreadCount = cursor.getCount();
			cursor.close();
		}
		return unreadCount;
	}

	/**
	 * reset unread count to 0
	 * @param tid
	 */
	public void resetUnread(String tid)
	{
		if (db.isOpen())
		{
			// Marks every row of the tuid read, which drops all of them from getUnreadCount.
			String sql = "UPDATE "+IMDBOpenHelper.RECENT_TABLE+" SET isreaded = 1 WHERE tuid = ?";
			db.execSQL(sql, new Object[]{tid});
		}
	}
	
	//-------------------------------------查询消息模块 ------------------------------------------
	/**
	 * @param conversationid  时间轴为ASC
	 * @return 消息列表
	 */
	public List<ChatMsg> queryMessage(String conversationid, int page)
	{
		List<ChatMsg> chatMessages = new LinkedList<>();
		// Pages accumulate: page 0 gives LIMIT 50 and page 2 gives LIMIT 150, so each call also
		// returns all earlier pages.
		int count = (page + 1) * 50 ; //备注 : 每页50条数据
		if(db != null)
		{
			// Takes the newest count rows by id; the reverse below then puts them oldest first.
			String sql = "SELECT * FROM "+IMDBOpenHelper.CHAT_TABLE + " WHERE "+"conversationid"+" = ? ORDER BY id DESC LIMIT " + count;
			Cursor cursor = db.rawQuery(sql,new String[]{conversationid});
			while (cursor.moveToNext())
			{
				String cid = cursor.getString(cursor.getColumnIndex("conversationid"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String belongid = cursor.getString(cursor.getColumnIndex("belongid"));
				String belongavatar = cursor.getString(cursor.getColumnIndex("belongavatar"));
				String belongnick = cursor.getString(cursor.getColumnIndex("belongnick"));
				String belongaccount = cursor.getString(cursor.getColumnIndex("belongaccount"));

				int isreaded = cursor.getInt(cursor.getColumnIndex("isreaded"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int msgtype = cursor.getInt(cursor.getColumnIndex("msgtype"));
				String toId = cursor.getString(cursor.getColumnIndex("toId"));
				String msgTime = cursor.getString(cursor.getColumnIndex("msgtime"));
				long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
						
				ChatMsg chatMsg = new ChatMsg(cid, msgtype, belongid, toId, msgTime,
						content, belongavatar, belongnick, belongaccount,isreaded,status,timestamp);
				
				chatMessages.add(chatMsg); //添加至 消息列表
			}

			// 关闭连接
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// 反转数据,时间轴从小到大,以便显示
			Collections.reverse(chatMessages);
		}
		return chatMessages;
	}

	/**
	 * 保存单条消息
	 * @param msg
	 */
	public void saveMessage(ChatMsg msg)
	{
		// Unlike queryMessage, which only checks for null, this needs the database open and
		// otherwise skips the insert.
		if(db.isOpen())
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("conversationid", msg.getConversationid());
			contentValues.put("content", msg.getContent());
			contentValues.put("belongid", msg.getBelongId());
			contentValues.put("belongavatar", msg.getBelongAvatar());
			contentValues.put("belongnick", msg.getBelongnick());
			contentValues.put("belongaccount", msg.getBelongaccount());
			contentValues.put("isreaded", msg.getIsreaded());
			contentValues.put("status", msg.getStatus());
			contentValues.put("msgtype", msg.getMsgType());
			contentValues.put("toId", msg.getToId());
			contentValues.put("msgtime", msg.getMsgTime());
			contentValues.put("timestamp", msg.getTimestamp());

			db.insert(IMDBOpenHelper.CHAT_TABLE, null, contentValues);
		}
	}

	public void saveMultiMessage(List<ChatMsg> chatMsgs)
	{
		if(db.isOpen())
		{
			// Same all-or-nothing batching as saveMultiRecents, except nothing at all happens when
			// the database is closed.
			db.beginTransaction();
			try{
				for(ChatMsg chatMsg:chatMsgs)
				{
					saveMessage(chatMsg);
				}
				db.setTransactionSuccessful();
			}catch(Exception e){
				// 出错时不提交,事务回滚
			}
			finally {
				db.endTransaction();
			}
		}
	}
}
