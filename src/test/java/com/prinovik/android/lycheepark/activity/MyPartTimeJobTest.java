/*
 * Exercises the hired and applied tabs of MyPartTimeJobActivity on applications created through
 * the stub server's enrol and advance. open builds the screen without a type extra, and apply
 * looks up one of a user's application rows by id so the tests can check what the server kept
 * after a withdrawal or a clear. Tabs are switched with the prepare_pay view. Every expectation
 * waits on the list's count or on a visible view through Stub.idleUntil.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
public class MyPartTimeJobTest {

	private MyPartTimeJobActivity open() {
		// as HomePageFragment opens it: no type, so the hired tab
		return Robolectric.buildActivity(MyPartTimeJobActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyPartTimeJobActivity.class)).setup().get();
	}

	/**
	 * This is a linear scan of the user's apply rows and returns null when no row has that id.
	 */
	private static JSONObject apply(String uid, String applyId) throws Exception {
		for (JSONObject a : MeSteps.server().rows("apply", uid)) {
			if (a.getString("applyId").equals(applyId)) {
				return a;
			}
		}
		return null;
	}

	/** The hired tab, a row opening its progress and marking its notice read, the applied tab and a swipe withdrawing one. */
	@Test
	public void tabsReadNoticeAndWithdraw() throws Exception {
		String uid = MeSteps.student("13600000011");
		Me me = MeSteps.server();
		// Only this application is advanced to "3" with a notice, so the hired tab shows one row,
		// while the applied tab lists both applications.
		String hired = me.enrol(uid, "1001");
		me.advance(hired, "3", "恭喜，您已被录用");
		String pending = me.enrol(uid, "1002");

		MyPartTimeJobActivity activity = open();
		final ListView list = activity.findViewById(R.id.job_list);
		Stub.idleUntil("the hired tab", () -> list.getAdapter().getCount() == 1);
		// A real row view is passed so the click listener receives the row it would get on a
		// device.
		list.performItemClick(MeSteps.row(list, 0), 0, 0);
		Intent progress = shadowOf(activity).getNextStartedActivity();
		assertEquals(JobApplyProgressActivity.class.getName(), progress.getComponent().getClassName());
		assertEquals(hired, ((JobMessageInfo) progress.getSerializableExtra("jobMessageInfo")).applyId);
		// the list reloads with the notice read
		Stub.idleUntil("the notice read", () -> list.getAdapter().getCount() == 1
				&& ((JobMessageInfo) list.getAdapter().getItem(0)).check_status == 1);
		// The notice's server status "1" matches the check_status of 1 the reloaded row shows.
		assertEquals("1", MeSteps.server().rows("notice", uid).get(0).getString("status"));

		activity.findViewById(R.id.prepare_pay).performClick();
		Stub.idleUntil("the applied tab", () -> list.getAdapter().getCount() == 2);
		// Job 1002 is the pending application, listed first here and withdrawn by the swipe below.
		assertEquals("1002", ((JobMessageInfo) list.getAdapter().getItem(0)).jobId);
		MeSteps.swipeMenuClick(list, 0);
		// The swipe only asks for confirmation; nothing is withdrawn until the dialog's confirm is
		// clicked.
		MeSteps.dialogClick(R.id.common_alert_dialog_confirm);
		Stub.idleUntil("the withdrawal", () -> list.getAdapter().getCount() == 1);
		assertEquals(activity.getString(R.string.removejob_ok), ShadowToast.getTextOfLatestToast());
		// The withdrawn application stays on the server with a new approvestatus; it is not
		// deleted, since apply() still finds it.
		assertEquals("20", apply(uid, pending).getString("approvestatus"));
	}

	/** Clearing the applied tab takes every application off the list, on the server too. */
	@Test
	public void clearTab() throws Exception {
		String uid = MeSteps.student("13600000012");
		MeSteps.server().enrol(uid, "1003");
		MeSteps.server().enrol(uid, "1004");
		MyPartTimeJobActivity activity = open();
		final ListView list = activity.findViewById(R.id.job_list);
		// Neither application was advanced, so the hired tab is empty; waiting for empty_bg makes
		// sure the first load has finished before tabs switch.
		Stub.idleUntil("the empty hired tab", () -> activity.findViewById(R.id.empty_bg).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.prepare_pay).performClick();
		Stub.idleUntil("the applied tab", () -> list.getAdapter().getCount() == 2);
		activity.findViewById(R.id.clean).performClick();
		Stub.idleUntil("the cleared tab", () -> list.getAdapter().getCount() == 0);
		assertEquals(activity.getString(R.string.del_ok), ShadowToast.getTextOfLatestToast());
		for (JSONObject a : MeSteps.server().rows("apply", uid)) {
			// Cleared applications remain on the server, each flagged hidden.
			assertTrue(a.getBoolean("hidden"));
		}
	}
}
