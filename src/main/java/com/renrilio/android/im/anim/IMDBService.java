/*
 * Instrumentation tests for the IMDB store that create a database, save, delete and query recent
 * chats, and save and query messages. They contain no assertions, so each one passes unless a call
 * throws. Query results are only written to the log.
 */
package com.renrilio.android.im.anim;

import android.test.AndroidTestCase;
import android.util.Log;

import com.renrilio.android.im.db.IMDB;
import com.renrilio.android.im.domain.ChatMsg;
import com.renrilio.android.im.domain.ChatRecent;

import java.util.List;

public class IMDBService extends AndroidTestCase {
	public static final String TAG = "IMDBService";

	public void testCreateDB() {
		IMDB.create(getContext(), "12345");
	}

	public void testSaveRecent() {
		IMDB db = IMDB.create(getContext(), "12345");
		// Saves 20 recent entries. For i = 3 the first two arguments are "163" and "tester3".
		for (int i = 0; i < 20; i++) {
			ChatRecent recent = new ChatRecent("16" + i, "tester" + i, "zhangsan"
					+ i, "http://www.baidu.com", 123113133L, "China", 1, 0, "2015-12-15"
			);
			db.saveRecent(recent);
		}
	}

	public void testDeleteRecent() {
		IMDB db = IMDB.create(getContext(), "12345");
		// Passes "15" to deleteRecent on the database created for "12345".
		db.deleteRecent("15");
	}

	public void testDeleteAllRecents() {
		IMDB db = IMDB.create(getContext(), "12345");
		db.deleteAllRecents();
	}

	public void testQueryRecent() {
		IMDB db = IMDB.create(getContext(), "12345");
		List<ChatRecent> recents = db.queryRecents();
		for (ChatRecent recent : recents) {
			Log.i(TAG, recent.getNick());
		}
	}

	public void testSaveMessage() {
		ChatMsg m = new ChatMsg("1_15", 1, "1", "15", "2012-3-15", "aaaaaaaaaaaaaa",
				"http://www.baidu.com", "sample", "1231313", 1, 1, 0L
		);

		// Uses the one-argument create, unlike the other tests, which pass a name.
		IMDB db = IMDB.create(getContext());
		db.saveMessage(m);
	}

	public void testQueryMessage() {
		IMDB db = IMDB.create(getContext(), "demo");
		// Reads from the database created for "demo" with the arguments "1" and 0, and logs each
		// message's content.
		List<ChatMsg> msgs = db.queryMessage("1", 0);
		for (ChatMsg chatMsg : msgs) {
			Log.i(TAG, "当前消息内容为：" + chatMsg.getContent());
		}
	}

}
