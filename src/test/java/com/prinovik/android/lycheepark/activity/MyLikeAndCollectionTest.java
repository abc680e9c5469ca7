/*
 * Checks the favourites and follows lists of MyLikeAndCollectionActivity by seeding rows straight
 * into the stub server with Me.add before the screen opens. After each action it compares what the
 * list shows with what the server keeps for that user. The waits poll both that the list view
 * exists and its count. Favourites are counted on the adapter directly, while follows go through
 * MeSteps.items, which unwraps a HeaderViewListAdapter.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Me;

@RunWith(RobolectricTestRunner.class)
public class MyLikeAndCollectionTest {

	/**
	 * The activity is built with no extras: the favourites test uses the screen as it opens, while
	 * the follows test clicks mylike_btn first.
	 */
	private MyLikeAndCollectionActivity open() {
		return Robolectric.buildActivity(MyLikeAndCollectionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyLikeAndCollectionActivity.class)).setup().get();
	}

	/** The favourite jobs; a swipe removes that one favourite only, and "clear" removes the rest. */
	@Test
	public void favouritesSwipeAndClear() throws Exception {
		String uid = MeSteps.student("13600000051");
		Me me = MeSteps.server();
		// Three favourites, so that one swipe leaves two and the clear still has more than one row
		// to remove.
		for (String jobId : new String[] { "1001", "1003", "1004" }) {
			me.add("favourite", new JSONObject().put("userId", uid).put("jobId", jobId));
		}
		MyLikeAndCollectionActivity activity = open();
		Stub.idleUntil("the favourites", () -> activity.findViewById(R.id.job_list) != null
				&& ((ListView) activity.findViewById(R.id.job_list)).getAdapter().getCount() == 3);
		final ListView list = activity.findViewById(R.id.job_list);
		// The first row's job id is read before the swipe so the server's remaining rows can be
		// checked for not containing it.
		String swiped = ((JobMessageInfo) list.getAdapter().getItem(0)).jobId;
		MeSteps.swipeMenuClick(list, 0);
		Stub.idleUntil("the removed favourite", () -> list.getAdapter().getCount() == 2);
		assertEquals(activity.getString(R.string.del_ok), ShadowToast.getTextOfLatestToast());
		// me.rows filters by this user, so the removal is checked on the server as well as on the
		// screen.
		assertEquals(2, me.rows("favourite", uid).size());
		for (JSONObject f : me.rows("favourite", uid)) {
			assertEquals(false, f.getString("jobId").equals(swiped));
		}

		activity.findViewById(R.id.clean_btn).performClick();
		Stub.idleUntil("the cleared favourites", () -> list.getAdapter().getCount() == 0);
		assertEquals(0, me.rows("favourite", uid).size());
	}

	/** The companies I follow; unfollowing one reloads the list; a row opens the company. */
	@Test
	public void followsUnfollow() throws Exception {
		String uid = MeSteps.student("13600000052");
		Me me = MeSteps.server();
		me.add("follow", new JSONObject().put("userId", uid).put("buserId", "501"));
		me.add("follow", new JSONObject().put("userId", uid).put("buserId", "503"));
		MyLikeAndCollectionActivity activity = open();
		activity.findViewById(R.id.mylike_btn).performClick();
		Stub.idleUntil("the follows", () -> activity.findViewById(R.id.mylike_list) != null
				&& MeSteps.items((ListView) activity.findViewById(R.id.mylike_list)).getCount() == 2);
		final ListView list = activity.findViewById(R.id.mylike_list);
		// performItemClick counts the ListView's own positions, while MeSteps.row counts rows of
		// the unwrapped adapter. In this data, position 1 here and row 0 below both land on
		// company 503.
		list.performItemClick(null, 1, 0);
		Intent company = shadowOf(activity).getNextStartedActivity();
		assertEquals(CompanyMessageShowActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("503", company.getStringExtra("companyId"));

		MeSteps.row(list, 0).findViewById(R.id.like_btn).performClick();
		Stub.idleUntil("the unfollowed company", () -> MeSteps.items(list).getCount() == 1);
		assertEquals(activity.getString(R.string.attention_ok_c), ShadowToast.getTextOfLatestToast());
		// With 503 unfollowed, 501 is the only follow left.
		assertEquals("501", me.rows("follow", uid).get(0).getString("buserId"));
	}
}
