/*
 * Drives one board's topic list, opened with a board type and a name, against the test server. A
 * topic with a photo field is created directly, then a second user finds its row by content. That
 * user likes and unlikes the topic, opens its second photo and opens the author's profile. The
 * server's stored topic JSON is found by topicId so its viewTimes can be checked after the two
 * like clicks.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.MyExeprienceDetailActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.request.CreateTopicRequest;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

	/** One board's topics: like and take back the like, each counted as a view, the photos and the author's profile. */
	@Test
	public void likeUnlikeViewPhotosAndAuthor() throws Exception {
		UserInfo author = Stub.signIn("13500002001", "pw2001");
		// Board "3" must match the barType the screen is opened with, and the photo field must
		// give the grid at least two cells for the click at position 1.
		Stub.send(new CreateTopicRequest(RuntimeEnvironment.getApplication(), author, "有照片的话题", "3", "p7t5_p8t5", false));
		Stub.signIn("13500002002", "pw2002");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("barType", "3")
				.putExtra("barName", "吐槽大会");
		TopicListActivity screen = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.list);
		final ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Stub.idleUntil("the topics", () -> adapter.getCount() > 0);
		// The scan keeps the last index whose content matches; at stays -1 when none does.
		int at = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			at = "有照片的话题".equals(((TopicInfo) adapter.getItem(i)).content) ? i : at;
		}
		final TopicInfo topic = (TopicInfo) adapter.getItem(at);
		JSONObject stored = null;
		// Picks the stored server record with the same topicId, keeping the last match, so
		// viewTimes can be read later.
		for (JSONObject t : Stub.server().api.topics) {
			stored = t.getString("topicId").equals(topic.topicId) ? t : stored;
		}

		View row = adapter.getView(at, null, list);
		row.findViewById(R.id.like).performClick();
		// The same TopicInfo object from the adapter is watched, so its likeStatus shows the
		// update; rows are rebuilt with getView to read the button text.
		Stub.idleUntil("the like", () -> topic.likeStatus == 1);
		assertEquals("1", ((Button) adapter.getView(at, null, list).findViewById(R.id.like)).getText().toString());
		adapter.getView(at, null, list).findViewById(R.id.like).performClick();
		Stub.idleUntil("the like taken back", () -> topic.likeStatus == 0);
		assertEquals("0", ((Button) adapter.getView(at, null, list).findViewById(R.id.like)).getText().toString());
		// The stored record's counter reads 2 after the like and the unlike.
		assertEquals(2, stored.getInt("viewTimes"));

		GridView photos = adapter.getView(at, null, list).findViewById(R.id.pic_gv_wall);
		// Position 1 is the second photo, and the detail screen receives that index under
		// po_index.
		photos.performItemClick(null, 1, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyExeprienceDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("po_index", 0));

		// The avatar opens the author's profile, with the author's uid as userId.
		adapter.getView(at, null, list).findViewById(R.id.my_head).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendSocialProfileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(author.uid, next.getStringExtra("userId"));
	}
}
