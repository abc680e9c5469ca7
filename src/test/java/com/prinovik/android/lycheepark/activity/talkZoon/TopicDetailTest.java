/*
 * Drives the topic detail screen, opened by topic id, against the test server. The helpers build
 * the activity, unwrap the reply adapter from the list's header wrapper, send from the inline
 * editor, and read a user's unread-reply count from the server. One test replies to a topic and
 * then answers that reply anonymously as the author, checking each side's unread count. The other
 * likes the topic from its first row and reports it through two dialogs.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.SMReplayInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetTopicNoticeRequest;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

	private static TopicDetailActivity open(String topicId) {
		// The topic id is the only extra the screen receives.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", topicId);
		return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
	}

	private static ListAdapter replies(TopicDetailActivity screen) throws Exception {
		final ListView list = screen.findViewById(R.id.list);
		// Waits for the list to get an adapter; getWrappedAdapter then leaves out the header
		// views, so the indices below are the wrapped adapter's own.
		Stub.idleUntil("the topic", () -> list.getAdapter() != null);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Sets the text and the anonymity flag, then sends. Whether the text answers the topic or a
	 * reply depends on any row clicked beforehand.
	 */
	private static void write(TopicDetailActivity screen, String text, boolean anonymous) {
		View editor = screen.findViewById(R.id.myEditTextView);
		((EditText) editor.findViewById(R.id.search_edit)).setText(text);
		((CheckBox) editor.findViewById(R.id.anonymousBox)).setChecked(anonymous);
		editor.findViewById(R.id.sendBtn).performClick();
	}

	/** The unread replies to the user, as the community screens count them. */
	private static int unreadReplies(UserInfo user) throws Exception {
		return Stub.send(new GetTopicNoticeRequest(RuntimeEnvironment.getApplication(), user.uid)).getNoticeCount();
	}

	/** A reply to the topic, then the author's anonymous reply to that reply: each reaches the one replied to. */
	@Test
	public void replyToTopicAndToReply() throws Exception {
		UserInfo author = Stub.signIn("13500003001", "pw3001");
		String topicId = CommunityTest.post(author, "1", "求推荐兼职");
		UserInfo me = Stub.signIn("13500003002", "pw3002");
		TopicDetailActivity screen = open(topicId);
		final ListAdapter adapter = replies(screen);
		write(screen, "发传单不错", false);
		// Three items after one reply: the reply is read at index 2, so the wrapped adapter holds
		// two items ahead of it.
		Stub.idleUntil("the reply", () -> adapter.getCount() == 3);
		ReplayInfo reply = (ReplayInfo) adapter.getItem(2);
		assertEquals("发传单不错", reply.content);
		assertEquals(me.uid, reply.publisher.uid);

		Stub.signIn("13500003001", "pw3001");
		// Back as the author, one unread reply is counted before the screen is opened again.
		assertEquals(1, unreadReplies(author));
		screen = open(topicId);
		final ListAdapter again = replies(screen);
		Stub.idleUntil("the reply", () -> again.getCount() == 3);
		ListView list = screen.findViewById(R.id.list);
		// With one header, list position 3 maps to wrapped index 2, the reply just posted, so the
		// next send answers that reply.
		list.performItemClick(null, 3, 0);
		write(screen, "谢谢", true);
		// The count stays 3 because the answer is nested under the reply as an SMReplayInfo
		// instead of becoming a new row.
		Stub.idleUntil("the answer under the reply", () -> again.getCount() == 3
				&& ((ReplayInfo) again.getItem(2)).smReplayInfos != null);
		SMReplayInfo answer = ((ReplayInfo) again.getItem(2)).smReplayInfos.get(0);
		assertEquals("谢谢", answer.content);
		assertTrue(answer.isAnonymous);

		Stub.signIn("13500003002", "pw3002");
		// The first replier now has one unread reply: the author's answer.
		assertEquals(1, unreadReplies(me));
	}

	/** Like the topic, then report it with a reason. */
	@Test
	public void likeAndReport() throws Exception {
		UserInfo author = Stub.signIn("13500003003", "pw3003");
		String topicId = CommunityTest.post(author, "1", "这个话题要被举报");
		Stub.signIn("13500003004", "pw3004");
		TopicDetailActivity screen = open(topicId);
		final ListAdapter adapter = replies(screen);
		final ListView list = screen.findViewById(R.id.list);
		// Item 0 holds the topic's like button. A fresh view is built each time, so it shows the
		// adapter's current data.
		adapter.getView(0, null, list).findViewById(R.id.like).performClick();
		// The like counter text turning to "1" marks the like as stored.
		Stub.idleUntil("the like", () -> "1".equals(((TextView) adapter.getView(0, null, list).findViewById(R.id.like)).getText()
				.toString()));

		screen.findViewById(R.id.expand).performClick();
		// expand opens a dialog whose report_btn opens a second dialog of reasons; r2_btn picks
		// one, and the jubao toast confirms the report.
		ShadowDialog.getLatestDialog().findViewById(R.id.report_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.r2_btn).performClick();
		Stub.idleUntil("the report", () -> screen.getString(R.string.jubao).equals(ShadowToast.getTextOfLatestToast()));
	}
}
