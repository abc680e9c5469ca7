/*
 * Drives the notices screen that lists likes and replies to the signed-in user's topics. A friend
 * likes and replies through direct requests, then the author signs back in before the screen is
 * built. The test answers the reply inline and deletes the like row through a nested child view.
 * It then clears everything through the confirm dialog, checks that the server holds no notices,
 * and checks that the friend received the inline answer.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayNoticeInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.request.CreateReplayRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetReplayMeRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.LikeRequest;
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
public class ReplayMeListTest {

	/** A like and a reply to my topic: I answer the reply inline, delete the like, then clear the rest. */
	@Test
	public void answerDeleteOneAndClearAll() throws Exception {
		UserInfo me = Stub.signIn("13500006001", "pw6001");
		String topicId = CommunityTest.post(me, "1", "有人回我吗");
		UserInfo friend = Stub.signIn("13500006002", "pw6002");
		// The like names the author as the topic owner and carries the topic's text as its last
		// argument.
		Stub.send(new LikeRequest(friend.uid, friend.name, topicId, me.uid, "有人回我吗"));
		// The like and this reply both target the author's topic, which gives the screen the two
		// notices it must list.
		Stub.send(new CreateReplayRequest(RuntimeEnvironment.getApplication(), friend, me.uid, me.uid, topicId, topicId, "我来了",
				"", false, "1"));
		Stub.signIn("13500006001", "pw6001");

		ReplayMeListActivity screen = Robolectric.buildActivity(ReplayMeListActivity.class).setup().get();
		final ListView list = screen.findViewById(R.id.relpay_list);
		// Two notices are expected: the reply at position 0 and the like at position 1, whose
		// noticeFlag is 0.
		Stub.idleUntil("the notices", () -> list.getAdapter().getCount() == 2);
		ListAdapter adapter = list.getAdapter();
		ReplayNoticeInfo reply = (ReplayNoticeInfo) adapter.getItem(0);
		assertEquals("我来了", reply.newPostContext);
		assertEquals(0, ((ReplayNoticeInfo) adapter.getItem(1)).noticeFlag);

		// Clicking the reply row shows the inline editor; the friend's notices at the end prove
		// the answer went to the friend.
		list.performItemClick(null, 0, 0);
		View editor = screen.findViewById(R.id.myEditTextView);
		assertEquals(View.VISIBLE, editor.getVisibility());
		((EditText) editor.findViewById(R.id.search_edit)).setText("欢迎");
		editor.findViewById(R.id.sendBtn).performClick();
		// The rept_ok toast marks the answer as sent.
		Stub.idleUntil("the answer", () -> screen.getString(R.string.rept_ok).equals(ShadowToast.getTextOfLatestToast()));

		// A fresh row view for position 1 is built to reach its delete control, the first child of
		// the row's first child, so a layout change moves it.
		View likeRow = adapter.getView(1, null, list);
		((ViewGroup) ((ViewGroup) likeRow).getChildAt(0)).getChildAt(0).performClick();
		Stub.idleUntil("one deleted", () -> list.getAdapter().getCount() == 1);
		screen.findViewById(R.id.clean_btn).performClick();
		// Clearing goes through the confirm button of the alert dialog that clean_btn opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		Stub.idleUntil("all deleted", () -> list.getAdapter().getCount() == 0);
		GetReplayMeRequest mine = Stub.send(new GetReplayMeRequest(RuntimeEnvironment.getApplication(), me.uid));
		// A result code of 0 with an empty list shows the server side was cleared too, not only
		// the adapter.
		assertEquals(0, mine.getResultCode());
		assertEquals(0, mine.getReplayList().size());

		// The friend's first notice is the inline answer written on the author's screen.
		Stub.signIn("13500006002", "pw6002");
		GetReplayMeRequest friendsNotices = Stub.send(new GetReplayMeRequest(RuntimeEnvironment.getApplication(), friend.uid));
		assertEquals("欢迎", friendsNotices.getReplayList().get(0).newPostContext);
	}
}
