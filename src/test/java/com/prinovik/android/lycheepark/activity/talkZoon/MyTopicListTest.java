/*
 * Posts two topics through CommunityTest.post, then deletes one on the my-topics screen and checks
 * both the list and the Stub server's topic list.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyTopicListTest {

	/** My topics, and one of them deleted after the confirmation. */
	@Test
	public void listAndDeleteMyTopic() throws Exception {
		UserInfo me = Stub.signIn("13500005001", "pw5001");
		CommunityTest.post(me, "1", "第一个话题");
		final String second = CommunityTest.post(me, "3", "第二个话题");
		MyTopicListActivity screen = Robolectric.buildActivity(MyTopicListActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.list);
		final ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Using the wrapped adapter leaves the header rows out, so its count is exactly my topics.
		Stub.idleUntil("my topics", () -> adapter.getCount() == 2);

		// The list order is not assumed: if item 0 is the second topic it is deleted at 0,
		// otherwise at 1.
		int at = ((TopicInfo) adapter.getItem(0)).topicId.equals(second) ? 0 : 1;
		adapter.getView(at, null, list).findViewById(R.id.deleteBtn).performClick();
		// The delete asks first; the confirm button of the latest dialog answers it.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		Stub.idleUntil("the deletion", () -> adapter.getCount() == 1);
		assertEquals("第一个话题", ((TopicInfo) adapter.getItem(0)).content);
		// The server must have dropped the topic too, not only the list.
		for (JSONObject t : Stub.server().api.topics) {
			if (t.getString("topicId").equals(second)) {
				throw new AssertionError("topic still on the server");
			}
		}
	}
}
