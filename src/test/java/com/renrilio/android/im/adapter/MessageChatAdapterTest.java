/*
 * Writes three messages straight into IMDB for owner "7": two in conversation "42_7", one from 42
 * and one from 7, and one in "43_7". It then reads "42_7" back and feeds it to MessageChatAdapter,
 * checking the count, the row types and the row texts.
 */
package com.renrilio.android.im.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.db.IMDB;
import com.renrilio.android.im.domain.ChatMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageChatAdapterTest {

	/** A conversation saved in IMDB comes back in order and shows as received and sent rows, emoji as pictures. */
	@Test
	public void rowsComeFromTheSavedConversation() {
		Context app = RuntimeEnvironment.getApplication();
		UserInfo me = new UserInfo();
		me.uid = "7";
		// Sets uid "7" as the signed-in user, the same id given to IMDB.create.
		SharedPrefUtil.setUserInfo(app, me);
		IMDB db = IMDB.create(app, "7");
		db.saveMessage(new ChatMsg("42_7", 1, "42", "7", "2026/12/15 10:00:00", "你好emoji_1f600", "", 1L, "小王"));
		db.saveMessage(new ChatMsg("42_7", 1, "7", "42", "2026/12/15 10:01:00", "在的", "", 2L, "我"));
		// This message belongs to another conversation, so the query must leave it out, which
		// gives a count of 2.
		db.saveMessage(new ChatMsg("43_7", 1, "43", "7", "2026/12/15 10:02:00", "别的对话", "", 3L, "小李"));

		List<ChatMsg> messages = db.queryMessage("42_7", 0);
		MessageChatAdapter adapter = new MessageChatAdapter(app, messages);
		assertEquals(2, adapter.getCount());
		// The received row (42 to 7) and the sent row (7 to 42) must use different view types.
		assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));

		ListView parent = new ListView(app);
		TextView received = adapter.getView(0, null, parent).findViewById(R.id.tv_message);
		// The plain text keeps the emoji token as typed, while exactly one ImageSpan is laid over
		// it.
		assertEquals("你好emoji_1f600", received.getText().toString());
		Spanned text = (Spanned) received.getText();
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
		TextView sent = adapter.getView(1, null, parent).findViewById(R.id.tv_message);
		assertEquals("在的", sent.getText().toString());
	}
}
