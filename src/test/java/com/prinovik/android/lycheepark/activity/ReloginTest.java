/*
 * Makes the saved token stale by signing in, bringing up the push login through SystemService,
 * logging in again with the same credentials and then restoring the first token. MainActivity,
 * built afterwards, makes its first request with that stale token. The test waits for the
 * resulting dialog and clicks its button, after which the push server must show the user offline
 * and the activity must be finishing.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.LoginRequest;
import com.prinovik.android.lycheepark.service.SystemService;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReloginTest {

	/**
	 * After a login on another device the saved token is stale: MainActivity's first request gets
	 * resultCode 9, its dialog asks to log in again, and its button closes the push client.
	 */
	@Test
	public void staleTokenShowsReloginDialog() throws Exception {
		final UserInfo me = Stub.signIn("13800060021", "secret1");
		String stale = HttpRequest.token;
		ServiceController<SystemService> service = Robolectric.buildService(SystemService.class,
				new Intent().putExtra("uid", me.uid)).create().startCommand(0, 1);
		Stub.idleUntil("the push login", () -> Stub.server().push.isOnline(me.uid));
		// The second login issues a fresh token; the first is put back so the app keeps sending
		// the one that is now stale.
		Stub.send(new LoginRequest("13800060021", "secret1"));
		HttpRequest.token = stale;

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Any dialog ends the wait; the content check below confirms it is the relogin dialog.
		Stub.idleUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.reLonin),
				((TextView) dialog.findViewById(R.id.common_alert_dialog_content)).getText().toString());
		dialog.findViewById(R.id.common_alert_dialog_button).performClick();
		Stub.idleUntil("the push logout", () -> !Stub.server().push.isOnline(me.uid));
		assertTrue(main.isFinishing());
		// The service is destroyed so its push client does not outlive the test.
		service.destroy();
	}
}
