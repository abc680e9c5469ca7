/*
 * Robolectric test of the recent-conversation screen from the receiving side. Two messages go from
 * a second account to the first through Stub, and then the app is driven through the UI:
 * MainActivity's tab shows the unread badge, IMRecentContactActivity lists the conversation, a row
 * click starts IMChatActivity, and the row's delete control removes it. A second
 * IMRecentContactActivity, built from the same intent, shows that the deletion was stored. Loads
 * run asynchronously, so each check waits with Stub.idleUntil before reading views.
 */
package com.renrilio.android.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.MainActivity;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.request.CreateMessageEmailsRequest;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.db.IMDB;
import com.renrilio.android.im.domain.ChatMsg;
import com.renrilio.android.im.domain.ChatRecent;
import com.renrilio.android.im.domain.ChatUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMRecentContactTest {

	/**
	 * Two messages waiting for me: the talk tab counts them, the conversation list shows the latest
	 * with both stored once, opens it, and deletes it for good.
	 */
	@Test
	public void conversationsOpenAndDelete() throws Exception {
		// The helper position finds the conversation by friend.uid, so the list may hold other
		// conversations.
		UserInfo me = Stub.signIn("13500011001", "pw11001");
		UserInfo friend = Stub.signIn("13500011002", "pw11002");
		// The order matters: the second text is expected as the list's last message and the first
		// at index 0 of the stored messages.
		for (String text : new String[] { "周六一起去兼职吗", "在人民广场集合" }) {
			CreateMessageEmailsRequest hello = new CreateMessageEmailsRequest();
			hello.setUserId(friend.uid);
			hello.setToUserId(me.uid);
			hello.setFromNickName("小李");
			hello.setMessage(text);
			hello.setFlag("2");
			Stub.send(hello);
		}
		// Signs the first account in again after the sends, so the screens below open for the
		// recipient.
		Stub.signIn("13500011001", "pw11001");

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.other_job).performClick();
		Stub.idleUntil("the unread count", () -> main.findViewById(R.id.paper_notice) != null
				&& main.findViewById(R.id.paper_notice).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.papertype_btn).performClick();
		// This intent is kept and reused to reopen the list at the end.
		Intent next = shadowOf(main).getNextStartedActivity();
		IMRecentContactActivity recent = Robolectric.buildActivity(IMRecentContactActivity.class, next).setup().get();
		final ListView list = recent.findViewById(R.id.recent_contact_list);
		// position returns -1 until the adapter holds the friend's row.
		Stub.idleUntil("the conversation", () -> position(list, friend) >= 0);
		int at = position(list, friend);
		assertEquals("在人民广场集合", ((ChatRecent) list.getAdapter().getItem(at)).getLastmessage());
		// 两条消息都收到，各存一次
		List<ChatMsg> messages = IMDB.create(recent).queryMessage(friend.uid + "_" + me.uid, 0);
		// Exactly 2 means that each message was stored once and none twice.
		assertEquals(2, messages.size());
		assertEquals("周六一起去兼职吗", messages.get(0).getContent());
		// A null convertView makes the adapter build a fresh row, and the row shows the unread
		// badge before it is opened.
		View row = list.getAdapter().getView(at, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_recent_unread).getVisibility());

		list.performItemClick(row, at, 0);
		Intent chat = shadowOf(recent).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the other party as a Serializable ChatUser under "user".
		assertEquals(friend.uid, ((ChatUser) chat.getSerializableExtra("user")).getObjectId());

		((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		Stub.idleUntil("the deletion", () -> position(list, friend) < 0);

		// 再次打开列表，删除的对话不会回来
		IMRecentContactActivity again = Robolectric.buildActivity(IMRecentContactActivity.class, next).setup().get();
		ListView stored = again.findViewById(R.id.recent_contact_list);
		// Either the empty view or a non-empty adapter means that loading has finished.
		Stub.idleUntil("the stored conversations", () -> again.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE
				|| stored.getAdapter().getCount() > 0);
		assertEquals(-1, position(stored, friend));
	}

	/** Where the conversation with the user is listed (the phone's database may hold others). */
	private static int position(ListView list, UserInfo user) {
		// Each adapter item is cast to ChatRecent, so an item of another type would throw.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (user.uid.equals(((ChatRecent) list.getAdapter().getItem(i)).getUid())) {
				return i;
			}
		}
		return -1;
	}
}
