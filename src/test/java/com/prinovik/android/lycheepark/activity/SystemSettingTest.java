/*
 * Checks the settings screen against the stub server: the update check when nothing is newer and
 * when a newer package is offered, feedback reaching the server's reports, log out from the Me
 * tab, and clearing the cache. Tests that need a user sign in with their own phone number, and
 * most waits go through Stub.idleUntil on the latest toast's text.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.util.FileHelper;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheepark.util.Updater;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The settings screen: update check, feedback, log out and clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

	private static SystemSettingActivity openSettings() {
		return Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
	}

	/**
	 * Waits until the latest toast's text equals the given text, which also names the wait.
	 */
	private static void toast(final String text) throws Exception {
		Stub.idleUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void updateCheckSaysUpToDate() throws Exception {
		Stub.signIn("13400000911", "setting123");
		// The version is changed in place on the server's update record and restored in finally,
		// even when the wait fails.
		JSONObject update = Stub.server().api.wallet.update;
		String version = update.getString("version");
		// Reporting version 1.0 leaves nothing newer to offer, so the check answers with the
		// newapp toast.
		update.put("version", "1.0");
		try {
			SystemSettingActivity settings = openSettings();
			settings.findViewById(R.id.settings_check_update).performClick();
			toast(settings.getString(R.string.newapp));
		} finally {
			update.put("version", version);
		}
	}

	@Test
	public void newerVersionIsDownloadedButAnUnsignedPackageIsRefused() throws Exception {
		Stub.signIn("13400000912", "setting123");
		JSONObject update = Stub.server().api.wallet.update;
		SystemSettingActivity settings = openSettings();
		settings.findViewById(R.id.settings_check_update).performClick();
		// With the server's version left as it is, the check offers an update in a dialog whose
		// content is the record's desc.
		Stub.idleUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(update.getString("desc"), ((TextView) offer.findViewById(R.id.common_alert_dialog_content)).getText().toString());
		// Confirming downloads the package to Updater.absupdateFilePath; the screen then shows
		// server_error, starts no activity and stays open.
		offer.findViewById(R.id.common_alert_dialog_confirm).performClick();

		toast(settings.getString(R.string.server_error));
		assertTrue(new File(Updater.absupdateFilePath).length() > 0);
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		UserInfo me = Stub.signIn("13400000913", "setting123");
		SystemSettingActivity settings = openSettings();
		settings.findViewById(R.id.settings_user_feedback).performClick();
		// The intent the feedback item started is used as is to build the feedback screen.
		Intent next = shadowOf(settings).getNextStartedActivity();
		UserFeedBackActivity feedback = Robolectric.buildActivity(UserFeedBackActivity.class, next).setup().get();
		((EditText) feedback.findViewById(R.id.remark)).setText("  希望增加夜间兼职  ");
		feedback.findViewById(R.id.commit).performClick();
		toast(feedback.getString(R.string.feedback_ok));

		List<String> sent = new ArrayList<String>();
		// Only this user's reports are collected, as context/reportUserId; exactly one is
		// expected, with reportUserId 0.
		for (JSONObject report : Stub.server().api.reports) {
			if (report.getString("userId").equals(me.uid)) {
				sent.add(report.getString("context") + "/" + report.getString("reportUserId"));
			}
		}
		assertEquals("[希望增加夜间兼职/0]", sent.toString());
	}

	@Test
	public void logOutClearsTheUserAndTheMeTab() throws Exception {
		Stub.signIn("13400000914", "setting123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.setting).performClick();
		// The Me tab's views exist only after the tab is opened, so the wait checks log_after
		// exists before its visibility is read.
		Stub.idleUntil("the Me tab", () -> main.findViewById(R.id.log_after) != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.log_after).getVisibility());
		main.findViewById(R.id.setting_list).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class, next).setup().get();

		settings.findViewById(R.id.settings_remove_login).performClick();
		// Logging out on the settings screen switches MainActivity's Me tab, still alive behind
		// it, to the logged-out view.
		Stub.idleUntil("the logged-out Me tab", () -> main.findViewById(R.id.log_before).getVisibility() == View.VISIBLE);
		// The saved user is left with an empty uid, the login screen is started and the log-out
		// button hidden.
		assertEquals("", SharedPrefUtil.getUserInfo(settings).uid);
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, settings.findViewById(R.id.settings_remove_login).getVisibility());
		List<String> sent = new ArrayList<String>();
		// Every broadcast the application sent is collected by action, so a failure message lists
		// them all.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent.add(i.getAction());
		}
		assertTrue(sent.toString(), sent.contains("com.prinovik.action.HintNoticeTip"));
		assertTrue(sent.toString(), sent.contains("com.prinovik.action.CloseHotPush"));
	}

	@Test
	public void clearsTheCache() throws Exception {
		FileHelper.createDownloadDir();
		File cached = new File(FileHelper.DOWNLOAD_DIR, "cached.jpg");
		// 4096 zero bytes give a cache the screen shows as a nonzero number of KB, matching the
		// pattern waited for below.
		Files.write(cached.toPath(), new byte[4096]);
		SystemSettingActivity settings = openSettings();
		final TextView size = settings.findViewById(R.id.settings_cache_size);
		Stub.idleUntil("the cache size", () -> size.getText().toString().matches("[1-9].*KB"));

		settings.findViewById(R.id.clean).performClick();
		// The cleanCache toast is there right after the click; the size falls to 0KB and the file
		// disappears afterwards.
		assertEquals(settings.getString(R.string.cleanCache), ShadowToast.getTextOfLatestToast());
		Stub.idleUntil("the cleared size", () -> "0KB".equals(size.getText().toString()));
		assertFalse(cached.exists());
	}
}
