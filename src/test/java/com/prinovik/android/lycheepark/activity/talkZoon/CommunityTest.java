/*
 * Checks the community board list's new-topic marks and replies-to-me count. Server state is built
 * first through the Stub, with requests sent while different accounts are signed in, and only then
 * do the screens open. post() is shared with other tests: it sends a topic the way the create
 * screen does and returns the id the stub assigned. The test then walks from MainActivity's talk
 * tab to CommunityBarActivity, waiting at each step until the asynchronously loaded state shows.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.MainActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.BarInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.request.CreateReplayRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.CreateTopicRequest;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/** A topic posted by the signed-in user, as CreateTopicActivity sends it; its id. */
	static String post(UserInfo me, String barId, String text) throws Exception {
		Stub.send(new CreateTopicRequest(RuntimeEnvironment.getApplication(), me, text, barId, "", false));
		// Relies on the stub appending each new topic at the end of its list, so the last entry is
		// the one just sent.
		return Stub.server().api.topics.get(Stub.server().api.topics.size() - 1).getString("topicId");
	}

	/**
	 * The talk tab's community tile lists the boards: the board with a topic this phone has not
	 * seen is marked new, the one where this phone posted last is not; the menu counts the replies to me.
	 */
	@Test
	public void boardsMarkNewTopicsAndCountRepliesToMe() throws Exception {
		UserInfo other = Stub.signIn("13500001001", "pw1001");
		post(other, "2", "另一台手机上的话题");
		// 那台手机记下的时间不在本机上
		RuntimeEnvironment.getApplication().getSharedPreferences("MaxTopicTime", Context.MODE_PRIVATE).edit().clear().commit();
		UserInfo me = Stub.signIn("13500001002", "pw1002");
		String topicId = post(me, "1", "我的话题");
		// The reply is sent while the other account is signed in again, and it answers my topic,
		// so my account has one reply to count.
		Stub.signIn("13500001001", "pw1001");
		Stub.send(new CreateReplayRequest(RuntimeEnvironment.getApplication(), other, me.uid, me.uid, topicId, topicId, "回复你", "",
				false, "0"));
		Stub.signIn("13500001002", "pw1002");

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The talk tab is tapped once the start's own topic-time request has been answered.
		Stub.idleUntil("the start's topic times", () -> !(Boolean) ReflectionHelpers.getField(main, "sendMaxTime"));
		main.findViewById(R.id.other_job).performClick();
		// Waits for the dot; bar 2's topic has no saved time on this phone because the preferences
		// were cleared.
		Stub.idleUntil("the new-topic dot", () -> main.findViewById(R.id.topic_notice) != null
				&& main.findViewById(R.id.topic_notice).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.community_btn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CommunityBarActivity.class.getName(), next.getComponent().getClassName());

		CommunityBarActivity bars = Robolectric.buildActivity(CommunityBarActivity.class, next).setup().get();
		final ListView list = bars.findViewById(R.id.list);
		Stub.idleUntil("the boards", () -> list.getAdapter().getCount() > 2);
		final View count = bars.findViewById(R.id.notice_tip);
		Stub.idleUntil("the replies-to-me tip", () -> count.getVisibility() == View.VISIBLE);
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			BarInfo bar = (BarInfo) list.getAdapter().getItem(i);
			View row = list.getAdapter().getView(i, null, list);
			if (bar.barId.equals("1") || bar.barId.equals("2")) {
				assertEquals(bar.barName, bar.barId.equals("2") ? View.VISIBLE : View.GONE,
						row.findViewById(R.id.bar_notice).getVisibility());
			}
		}
	}
}
