/*
 * Creates a signed-in user, follows the forgotten-password link from LoginActivity into
 * ResetPasswordActivity, and fills that screen with UserRegistTest's typing and SMS-code helpers.
 * Once the screen finishes, both the new and the old password are tried with direct LoginRequests.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.http.request.LoginRequest;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	/** A forgotten password, from the login screen: with the SMS code the new one logs in, the old one no longer does. */
	@Test
	public void resetPassword() throws Exception {
		Stub.signIn("13800060041", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget_password).performClick();
		final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		UserRegistTest.type(reset, R.id.register_telephone, "13800060041");
		reset.findViewById(R.id.register_get_validate_code).performClick();
		// The code can only be read after the get-code click above has requested it.
		UserRegistTest.type(reset, R.id.register_validate_code, UserRegistTest.smsCode(reset));
		UserRegistTest.type(reset, R.id.register_password, "newpass2");
		UserRegistTest.type(reset, R.id.register_confirm_password, "newpass2");
		reset.findViewById(R.id.register_submit).performClick();
		Stub.idleUntil("the reset", reset::isFinishing);

		// The new password must give result code 0 and the old one code 2, both sent after the
		// reset screen has finished.
		assertEquals(0, Stub.send(new LoginRequest("13800060041", "newpass2")).getResultCode());
		assertEquals(2, Stub.send(new LoginRequest("13800060041", "secret1")).getResultCode());
	}
}
