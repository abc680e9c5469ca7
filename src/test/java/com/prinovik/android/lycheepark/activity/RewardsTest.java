/*
 * Tests the invite-reward screens against the stub server. invite reads a student's invite code
 * from the server's user row and registers each friend's phone with it, requesting an SMS code
 * first as the sign-up screen does. Reward amounts are checked as the shown text. Before
 * MyAwardActivity opens, the payout test marks the student as approved with a bound payout
 * account, both on the server row and in the saved UserInfo, so the app and the server agree.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.GetCodeRequest;
import com.prinovik.android.lycheepark.http.request.RegisterRequest;
import com.prinovik.android.lycheepark.ui.MySurfaceView2;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

	/** Friends sign up with the student's invite code, as UserRegistActivity sends it. */
	private static void invite(String uid, String... phones) throws Exception {
		// The code is read from the server once, before any friend registers, and the same code is
		// used for every phone.
		String code = MeSteps.user(uid).getString("inviteCode");
		for (String phone : phones) {
			GetCodeRequest sms = Stub.send(new GetCodeRequest(phone, "0"));
			Stub.send(new RegisterRequest(phone, "secret2", sms.getCode(), "0", code));
		}
	}

	/** The rules popup, also before the invite code has come; the invite code with the campaign's share text; shared by SMS, WeChat and QQ (stand-ins). */
	@Test
	public void inviteAndShare() throws Exception {
		String uid = MeSteps.student("13600000081");
		final ShareGetAwardActivity activity = Robolectric.buildActivity(ShareGetAwardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareGetAwardActivity.class)).setup().get();
		activity.findViewById(R.id.activity_intro).performClick();
		// This is checked right after the click, without waiting, so the popup has to open even
		// while the invite code is still loading.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		final String code = MeSteps.user(uid).getString("inviteCode");
		final TextView shown = activity.findViewById(R.id.award_invite_code);
		// The wait needs the exact label followed by the student's code, so a partly loaded or
		// stale value keeps it polling.
		Stub.idleUntil("the invite code", () -> ("我的邀请码：" + code).equals(shown.getText().toString()));

		activity.findViewById(R.id.settings_sms_share).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body must contain the stub server's invite page URL, with the student's code as
		// its query.
		assertTrue(sms.getStringExtra("sms_body").contains(Stub.server().url("/page/invite?code=" + code)));
		activity.findViewById(R.id.settings_weixin_friend).performClick();
		assertEquals(activity.getString(R.string.nowx), ShadowToast.getTextOfLatestToast());
		// No assertion follows; this click only has to complete without throwing.
		activity.findViewById(R.id.settings_qq_share).performClick();
	}

	/** MyAwardActivity (reached by class name): the ship's frames, and the rewards of three invited friends, paid out through AliAlertDialog. */
	@Test
	public void payOutRewards() throws Exception {
		String uid = MeSteps.student("13600000082");
		// Three friends are invited, and the 15.00 awaited below works out at 5.00 each, the same
		// amount awardList shows for one friend.
		invite(uid, "13600000083", "13600000084", "13600000085");
		// The approval and the account are set on the server row and mirrored in the saved
		// UserInfo (authentication 2), so the payout is not refused on either side.
		MeSteps.user(uid).put("ApproveStatus", "2").put("PaypayAccount1", "liu@example.com");
		UserInfo me = SharedPrefUtil.getUserInfo(RuntimeEnvironment.getApplication());
		me.authentication = 2;
		me.PaypayAccount = "liu@example.com";
		SharedPrefUtil.setUserInfo(RuntimeEnvironment.getApplication(), me);

		// The activity is reached through a ComponentName built from the class's name string
		// rather than from the class itself.
		final MyAwardActivity activity = Robolectric.buildActivity(MyAwardActivity.class, new Intent().setComponent(
				new ComponentName(RuntimeEnvironment.getApplication(), MyAwardActivity.class.getName()))).setup().get();
		final TextView salary = activity.findViewById(R.id.award_salary);
		Stub.idleUntil("the rewards", () -> "15.00".equals(salary.getText().toString()));
		// 画面出现时，船的每一帧都有图片
		MySurfaceView2 sea = (MySurfaceView2) ((ViewGroup) activity.findViewById(R.id.surfaceview_container)).getChildAt(0);
		// surfaceCreated is called directly, and the private "shipes" array is then read by
		// reflection so every frame can be checked for being non-null.
		sea.surfaceCreated(sea.getHolder());
		for (Bitmap frame : ReflectionHelpers.<Bitmap[]> getField(sea, "shipes")) {
			assertNotNull(frame);
		}
		sea.surfaceDestroyed(sea.getHolder());
		activity.findViewById(R.id.award_get_money).performClick();
		Stub.idleUntil("the fee", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.award_really_money) != null);
		// The dialog offers 14.00 of the 15.00 balance, so 1.00 is held back as the fee; the
		// leading character is a full-width currency sign.
		assertEquals("\uffe514.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.award_really_money)).getText().toString());
		// The payout is triggered through the view with the cancel id. Afterwards the shown
		// balance drops from 15.00 to 0.00, while the toast reports the 14.00 paid out.
		MeSteps.dialogClick(R.id.common_alert_dialog_cancel);
		Stub.idleUntil("the payout", () -> "0.00".equals(salary.getText().toString()));
		assertEquals("红包14.00元已转入支付宝liu@example.com", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.award_alipay_rule).performClick();
		Intent rule = shadowOf(activity).getNextStartedActivity();
		AlipayInfoActivity page = Robolectric.buildActivity(AlipayInfoActivity.class, rule).setup().get();
		// The rule page must load HttpRequest.AlipayFeeURL, which has to point at the stub server
		// and answer 200 there.
		assertEquals(HttpRequest.AlipayFeeURL, shadowOf((android.webkit.WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl());
		assertTrue(HttpRequest.AlipayFeeURL.startsWith(Stub.server().url("/")));
		assertEquals(200, ((HttpURLConnection) new URL(HttpRequest.AlipayFeeURL).openConnection()).getResponseCode());
	}

	/** AwardListActivity lists each reward with its reason. */
	@Test
	public void awardList() throws Exception {
		String uid = MeSteps.student("13600000086");
		invite(uid, "13600000087");
		AwardListActivity activity = Robolectric.buildActivity(AwardListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AwardListActivity.class)).setup().get();
		final ListView list = activity.findViewById(R.id.award_list);
		Stub.idleUntil("the rewards", () -> list.getAdapter().getCount() == 1);
		// One invited friend gives one row of 5.00. The reason shows the friend's phone masked,
		// keeping only its first three digits.
		assertEquals("+5.00元", ((TextView) MeSteps.row(list, 0).findViewById(R.id.award_bounds)).getText().toString());
		assertEquals("邀请好友136****注册", ((TextView) MeSteps.row(list, 0).findViewById(R.id.award_name)).getText().toString());
	}
}
