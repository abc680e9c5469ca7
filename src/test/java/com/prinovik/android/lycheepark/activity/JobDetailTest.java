/*
 * Opens job detail screens from a link or through Screens.detail and checks what they show and
 * what they send to the stub server. Users are made either as a guest who signs in or through
 * Screens.student. Before and after an action, the tests read the server's own job, apply,
 * favourite and report records, and compare counts taken before the action with counts after it. A
 * test that changes a shared fixture restores it in a finally block. The helpers last() and
 * favourite() look up the newest report and this student's favourite of job 1004.
 */
package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.activity.Screens.clickInDialog;
import static com.prinovik.android.lycheepark.activity.Screens.detail;
import static com.prinovik.android.lycheepark.activity.Screens.job;
import static com.prinovik.android.lycheepark.activity.Screens.next;
import static com.prinovik.android.lycheepark.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.talkZoon.NearByUserActivity;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobDetailTest {

	/** A link given to the launcher opens the job it names, with its pay, time, place, welfare and applicants; the view counts. */
	@Test
	public void linkOpensJobDetail() throws Exception {
		Stub.server();
		HttpRequest.BASE_URL = "";
		AppConfig.city = AppConfig.addresscity = "";
		// The hit count is read before the link opens so the check can show that opening the job
		// adds exactly one.
		int hits = job("1001").getInt("hitsCount");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lycheepark://job?Type=1&jobId=1001&partJobId=2"));
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		// SplashActivity forwards to MainActivity once its work ends, and MainActivity then starts
		// JobDetailActivity for the job named in the link.
		Stub.idleUntil("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = next(splash, MainActivity.class);
		final JobDetailActivity detail = next(main, JobDetailActivity.class);
		Stub.idleUntil("the job", () -> text(detail, R.id.job_theme).length() > 0);

		assertEquals("人民广场水果店周末促销", text(detail, R.id.job_theme));
		assertEquals("鲜果连锁有限公司", text(detail, R.id.job_company));
		assertEquals("120元/天", text(detail, R.id.job_pay));
		// The separator is replaced with 至 so the check holds for any text the to string resource
		// holds.
		assertEquals("2026.12.19至2026.12.20", text(detail, R.id.job_time).replace(detail.getString(R.string.to), "至"));
		assertEquals("上海市黄浦区人民大道120号", text(detail, R.id.job_address));
		assertEquals("已报名" + job("1001").getInt("applyCount") + "人", text(detail, R.id.applyCount));
		assertEquals(hits + 1, job("1001").getInt("hitsCount"));
	}

	/**
	 * Applying: first the profile, then the application under review; the employer's phone shows and
	 * can be called, the count grows, and the student is among the job's applicants.
	 */
	@Test
	public void applyAfterCompletingProfile() throws Exception {
		Screens.guest();
		UserInfo me = Stub.signIn("13700000701", "secret1");
		JobDetailActivity detail = detail("1002");
		Screens.click(detail, R.id.getjob);
		// The first attempt has no name or school on the record, so the dialog leads to
		// UserRegistMessageActivity with canQuit set.
		clickInDialog(R.id.dialog_ok);
		assertTrue(Screens.started(detail, UserRegistMessageActivity.class).getBooleanExtra("canQuit", false));

		// Writing the profile straight into the server record lets the second attempt get past the
		// profile check.
		Screens.user(me).put("reallyName", "测试同学").put("schoolName", "复旦大学");
		int applied = job("1002").getInt("applyCount");
		final JobDetailActivity again = detail("1002");
		Screens.click(again, R.id.getjob);
		clickInDialog(R.id.dialog_ok);
		// The employer's phone appears only once the application has gone through, so the test
		// waits for it.
		Stub.idleUntil("the phone", () -> "13900000001".equals(text(again, R.id.job_phone)));

		JSONObject apply = Stub.server().api.applies.get(Stub.server().api.applies.size() - 1);
		assertEquals(me.uid, apply.getString("userId"));
		// An approvestatus of "6" is the under-review state that a new application is given.
		assertEquals("6", apply.getString("approvestatus"));
		assertEquals(applied + 1, job("1002").getInt("applyCount"));
		assertEquals(again.getString(R.string.job_get_ok), ((Button) again.findViewById(R.id.getjob)).getText().toString());
		Screens.click(again, R.id.callPhone);
		assertEquals("tel:13900000001", shadowOf(again).getNextStartedActivity().getDataString());

		// 报名的同学
		JobDetailActivity third = detail("1002");
		Screens.click(third, R.id.userContainer);
		NearByUserActivity applicants = next(third, NearByUserActivity.class);
		ListView list = applicants.findViewById(R.id.nearby_user);
		Screens.rows(list, 1);
		// The adapter position skips the header rows to reach the first applicant.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("测试同学", ((TextView) row.findViewById(R.id.userName)).getText().toString());
	}

	/** A job that stopped recruiting answers 4 and the screen says so; no application is made. */
	@Test
	public void closedJobRefusesApplication() throws Exception {
		UserInfo me = Screens.student("13700000702");
		JobDetailActivity detail = detail("1007");
		Screens.click(detail, R.id.getjob);
		clickInDialog(R.id.dialog_ok);
		Stub.idleUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(detail.getString(R.string.unShelve), ShadowToast.getTextOfLatestToast());
		// None of the server's applications may belong to this student, whatever order they are
		// stored in.
		for (JSONObject a : Stub.server().api.applies) {
			assertTrue(!a.getString("userId").equals(me.uid));
		}
	}

	/** A job for verified students sends an unverified one to verification. */
	@Test
	public void verifiedJobAsksForVerification() throws Exception {
		Screens.student("13700000703");
		JobDetailActivity detail = detail("1003");
		Screens.click(detail, R.id.getjob);
		clickInDialog(R.id.dialog_ok);
		// Screens.started does the checking here: it asserts that ApproveStatusActivity was the
		// next screen started.
		Screens.started(detail, ApproveStatusActivity.class);
	}

	/** A wage given without the yuan unit, such as 面议, shows as it is. */
	@Test
	public void negotiableWage() throws Exception {
		String wage = job("1005").getString("salaryMemo");
		job("1005").put("salaryMemo", "面议");
		try {
			assertEquals("面议", text(detail("1005"), R.id.job_pay));
		} finally {
			job("1005").put("salaryMemo", wage);
		}
	}

	/** Favourite and un-favourite. */
	@Test
	public void favourite() throws Exception {
		final UserInfo me = Screens.student("13700000704");
		final JobDetailActivity detail = detail("1004");
		Screens.click(detail, R.id.save);
		// Each tap on save toggles the favourite, and the toast tells which way it went; the
		// server record is checked after each.
		Stub.idleUntil("the favourite", () -> detail.getString(R.string.favorites_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourite(me) != null);

		Screens.click(detail, R.id.save);
		Stub.idleUntil("the favourite removed", () -> detail.getString(R.string.favorites_ok_c).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(favourite(me));
	}

	/** Sharing by SMS goes to the messaging app, WeChat and QQ to their stand-ins; a report with a reason, or written, is kept by the server. */
	@Test
	public void shareAndReport() throws Exception {
		final UserInfo me = Screens.student("13700000705");
		JobDetailActivity detail = detail("1001");
		Screens.click(detail, R.id.expand);
		clickInDialog(R.id.settings_sms_share);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body holds the job's link, so it names jobId=1001.
		assertTrue(sms.getStringExtra("sms_body").contains("jobId=1001"));
		Screens.click(detail, R.id.expand);
		clickInDialog(R.id.settings_weixin_friend);
		// This toast is expected when that app is not installed.
		assertEquals(detail.getString(R.string.nowx), ShadowToast.getTextOfLatestToast());
		clickInDialog(R.id.settings_qq_share);
		// This toast text is what the QQ share reports when the share ends without being sent.
		Stub.idleUntil("the QQ answer", () -> "您已取消分享!".equals(ShadowToast.getTextOfLatestToast()));

		// The report count is taken first, so that each report can be checked as an addition of
		// exactly one.
		final int reports = Stub.server().api.reports.size();
		Screens.click(detail, R.id.expand);
		clickInDialog(R.id.reportBtn);
		clickInDialog(R.id.r1_btn);
		Stub.idleUntil("the report", () -> Stub.server().api.reports.size() == reports + 1);
		assertEquals("虚假信息", last("context"));
		assertEquals("1001", last("reportUserId"));

		Screens.click(detail, R.id.expand);
		clickInDialog(R.id.reportBtn);
		clickInDialog(R.id.r5_btn);
		ReportCompanyActivity report = next(detail, ReportCompanyActivity.class);
		((android.widget.EditText) report.findViewById(R.id.remark)).setText("要求先交押金");
		Screens.click(report, R.id.commit);
		// 服务器先记下举报，之后答复才到界面
		Stub.idleUntil("the written report", report::isFinishing);
		// The reason report and the written report together make two new reports.
		assertEquals(reports + 2, Stub.server().api.reports.size());
		assertEquals("要求先交押金", last("context"));
		assertEquals(me.uid, last("userId"));
	}

	/**
	 * Reads one field of the newest report, which is the last element of the server's list.
	 */
	private static String last(String key) throws Exception {
		return Stub.server().api.reports.get(Stub.server().api.reports.size() - 1).getString(key);
	}

	/**
	 * Returns this student's favourite of job 1004 from the server's list, or null when there is
	 * none.
	 */
	private static JSONObject favourite(UserInfo me) throws Exception {
		for (JSONObject f : Stub.server().api.favourites) {
			if (f.getString("userId").equals(me.uid) && f.getString("jobId").equals("1004")) {
				return f;
			}
		}
		return null;
	}
}
