/*
 * Drives the chat screen between two users through the test server. The helpers build the chat
 * activity from a ChatUser extra, type and send a message, and read the last message above any
 * footers. In the single test, Bob sends an emoji greeting, and Ann receives it after a
 * new-message broadcast and answers. Bob's unsent draft survives the refresh. Ann then blocks Bob
 * through the menu and confirm dialog, Bob's next message is refused without being stored, and Bob
 * reports Ann.
 */
package com.renrilio.android.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.domain.ChatMsg;
import com.renrilio.android.im.domain.ChatUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IMChatTest {

	/** The chat with a user, as the profile's message button opens it. */
	static IMChatActivity chatWith(UserInfo other, String nick) {
		ChatUser user = new ChatUser();
		// The other user's uid goes in as objectId, and the nick and user name both take the given
		// nickname.
		user.setObjectId(other.uid);
		user.setNick(nick);
		user.setUserName(nick);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class).putExtra("user", user);
		return Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
	}

	static void say(IMChatActivity chat, String text) {
		((TextView) chat.findViewById(R.id.edit_user_comment)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
	}

	static ChatMsg last(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Footers are subtracted from the end so the index lands on the last message row; for
		// example, 5 items with one footer gives index 3.
		return (ChatMsg) adapter.getItem(adapter.getCount() - 1 - list.getFooterViewsCount());
	}

	/** Two users chat through the server, a draft staying while a message comes in; then one blocks the other, whose next message is refused, and reports. */
	@Test
	public void twoUsersChatBlockAndReport() throws Exception {
		final UserInfo ann = Stub.signIn("13500010001", "pw10001");
		// Bob signs in second, so he is the current user when the first chat is opened.
		final UserInfo bob = Stub.signIn("13500010002", "pw10002");

		final IMChatActivity bobsChat = chatWith(ann, "安");
		final ListView bobsList = bobsChat.findViewById(R.id.mListView);
		EditText input = bobsChat.findViewById(R.id.edit_user_comment);
		input.setText("你好");
		// The cursor sits after the two characters, so the emoji is appended, which the startsWith
		// check relies on.
		input.setSelection(2);
		bobsChat.findViewById(R.id.btn_chat_emo).performClick();
		ViewPager emojis = bobsChat.findViewById(R.id.pager_emo);
		// The first page of the emoji pager is taken as a child view, and the first cell of its
		// grid is clicked.
		View page = emojis.getChildAt(0);
		((GridView) page.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		final String hello = input.getText().toString();
		assertTrue(hello.startsWith("你好emoji_1f"));
		bobsChat.findViewById(R.id.btn_chat_send).performClick();
		// The sent message appears in Bob's list as soon as the send click returns.
		assertEquals(hello, last(bobsList).getContent());
		// The server copy is checked through the messageText of the last stored message.
		Stub.idleUntil("the message on the server", () -> Stub.server().api.messages.size() > 0
				&& hello.equals(Stub.server().api.messages.get(Stub.server().api.messages.size() - 1).getString("messageText")));

		Stub.signIn("13500010001", "pw10001");
		// Ann's chat is opened with Bob as the other user, and the broadcast that follows prompts
		// it to load new messages.
		final IMChatActivity annsChat = chatWith(bob, "博");
		// 推送服务收到新消息时发出的广播
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("broadcast_new_message"));
		final ListView annsList = annsChat.findViewById(R.id.mListView);
		// More than two items, with the last matching Bob's text, means the message arrived;
		// getBelongId then names Bob as the sender.
		Stub.idleUntil("Bob's message", () -> annsList.getAdapter().getCount() > 2 && hello.equals(last(annsList).getContent()));
		assertEquals(bob.uid, last(annsList).getBelongId());
		say(annsChat, "收到");

		Stub.signIn("13500010002", "pw10002");
		// Bob types a draft into his still-open chat without sending it; it must be unchanged
		// after Ann's message arrives.
		input.setText("还在写");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("broadcast_new_message"));
		Stub.idleUntil("Ann's answer", () -> "收到".equals(last(bobsList).getContent()));
		assertEquals("还在写", input.getText().toString());

		Stub.signIn("13500010001", "pw10001");
		annsChat.findViewById(R.id.expand).performClick();
		PopupWindow menu = ReflectionHelpers.getField(annsChat, "functionPopupWindow");
		menu.getContentView().findViewById(R.id.block_btn).performClick();
		// Blocking needs the confirm button of the alert dialog, and the msg_block_ok toast marks
		// it as done.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		Stub.idleUntil("the block", () -> annsChat.getString(R.string.msg_block_ok).equals(ShadowToast.getTextOfLatestToast()));

		Stub.signIn("13500010002", "pw10002");
		final IMChatActivity again = chatWith(ann, "安");
		final ListView history = again.findViewById(R.id.mListView);
		// Bob's new chat loads a history that ends with Ann's answer.
		assertEquals("收到", last(history).getContent());
		// The server's message count is taken before sending, so the test can show the refused
		// message stored nothing.
		final int stored = Stub.server().api.messages.size();
		say(again, "在吗");
		// The test waits for the sent message's toId to read "-12" as the refusal.
		Stub.idleUntil("the refusal", () -> "-12".equals(last(history).getToId()));
		assertEquals(stored, Stub.server().api.messages.size());

		again.findViewById(R.id.expand).performClick();
		menu = ReflectionHelpers.getField(again, "functionPopupWindow");
		// Reporting goes through the menu's report_btn and the reason dialog's r1_btn; the
		// msg_report_ok toast confirms it.
		menu.getContentView().findViewById(R.id.report_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.r1_btn).performClick();
		Stub.idleUntil("the report", () -> again.getString(R.string.msg_report_ok).equals(ShadowToast.getTextOfLatestToast()));
	}
}
