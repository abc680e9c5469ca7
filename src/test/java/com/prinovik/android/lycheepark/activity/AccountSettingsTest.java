/*
 * Drives the settings screen of a signed-in student into the password-change and phone-change
 * screens, then checks the outcome by logging in directly against the stub server. Each test
 * registers and logs in through Stub.signIn and saves the same phone and password as the stored
 * account. Only after that does it build SystemSettingActivity, so the screen starts as for that
 * user. The LoginRequest result codes show which credentials the server now accepts: 0 for the
 * pair that logs in and 2 for the refused one in these tests.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.http.request.LoginRequest;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

	/**
	 * Set only by signIn, after the login and the stored account are saved; each test opens its
	 * next screen from the intent this activity started.
	 */
	private SystemSettingActivity settings;

	/** A signed-in student whose login (phone, password) is saved as LoginActivity saves it. */
	private void signIn(String phone) throws Exception {
		Stub.signIn(phone, "secret1");
		Application app = RuntimeEnvironment.getApplication();
		AccountInfo account = new AccountInfo();
		account.userName = phone;
		account.password = "secret1";
		// The stored account carries the same password used at registration, which the change
		// screens are later given as the old password.
		SharedPrefUtil.saveAccountInfo(app, account);
		// Built after both saves, so setup runs with the signed-in user and the stored account
		// already present.
		settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
	}

	@Test
	public void changePassword() throws Exception {
		signIn("13800060051");
		settings.findViewById(R.id.settings_change_password).performClick();
		// Built from the intent the settings screen started, so it carries whatever extras
		// settings put on it.
		final ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		UserRegistTest.type(modify, R.id.old_password, "secret1");
		UserRegistTest.type(modify, R.id.register_password, "newpass3");
		UserRegistTest.type(modify, R.id.register_confirm_password, "newpass3");
		modify.findViewById(R.id.submit).performClick();
		// The change is answered on another thread; the screen finishing is the signal the test
		// waits for.
		Stub.idleUntil("the change", modify::isFinishing);
		// After the change the new password logs in with result 0, and the old one gets 2.
		assertEquals(0, Stub.send(new LoginRequest("13800060051", "newpass3")).getResultCode());
		assertEquals(2, Stub.send(new LoginRequest("13800060051", "secret1")).getResultCode());
	}

	/** A new phone needs the code sent to it; one that already has an account is refused. */
	@Test
	public void changePhone() throws Exception {
		// Registers the other phone first, so the first change attempt targets a number that
		// already has an account.
		Stub.signIn("13800060062", "secret1");
		signIn("13800060061");
		settings.findViewById(R.id.settings_resetphone).performClick();
		final ChangeMyPhoneActivity change = Robolectric.buildActivity(ChangeMyPhoneActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		UserRegistTest.type(change, R.id.password, "secret1");
		UserRegistTest.type(change, R.id.new_telephone, "13800060062");
		change.findViewById(R.id.get_validate_code).performClick();
		// The code is read back through UserRegistTest.smsCode after the code request is clicked,
		// so the typed value matches the one the screen holds.
		UserRegistTest.type(change, R.id.validate_code, UserRegistTest.smsCode(change));
		change.findViewById(R.id.chg_submit).performClick();
		// The first attempt is judged by its toast text, since success is judged by the screen
		// finishing instead.
		Stub.idleUntil("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		// Clears the screen's smsCode field by reflection before the second phone asks for its own
		// code.
		ReflectionHelpers.setField(change, "smsCode", null);
		UserRegistTest.type(change, R.id.new_telephone, "13800060063");
		change.findViewById(R.id.get_validate_code).performClick();
		UserRegistTest.type(change, R.id.validate_code, UserRegistTest.smsCode(change));
		change.findViewById(R.id.chg_submit).performClick();
		Stub.idleUntil("the change", change::isFinishing);
		// After the change the stored account holds the new phone, the new phone logs in with the
		// unchanged password, and the old phone is refused with 2.
		assertEquals("13800060063", SharedPrefUtil.getAccountInfo(change).userName);
		assertEquals(0, Stub.send(new LoginRequest("13800060063", "secret1")).getResultCode());
		assertEquals(2, Stub.send(new LoginRequest("13800060061", "secret1")).getResultCode());
	}
}
