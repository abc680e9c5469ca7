/*
 * Drives MyFinishJobActivity, the list of wages an employer has paid, against a stub server whose
 * rows are prepared through MeSteps before the screen opens. paidStudent signs a student in and
 * optionally records a payout account. It then enrols the student in job 1004 and pays 120.00 with
 * a 2.40 fee, returning the paid line's id. open builds the activity on a given tab and waits for
 * the single row. The tests then click that row's commentary view, follow the dialog or the
 * started activity, and look the line up again by PDetailId to check the server's line, wallet and
 * comment rows.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.request.GetCommentaryRequest;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Me;

@RunWith(RobolectricTestRunner.class)
public class MyFinishJobTest {

	/** A student whose application for job 1004 the employer has paid 120 yuan (2.40 fee); the line's id. */
	private String paidStudent(String phone, String account) throws Exception {
		String uid = MeSteps.student(phone);
		if (account != null) {
			// bound earlier through BindZhiFuBaoActivity
			MeSteps.user(uid).put("PaypayAccount1", account);
			UserInfo me = SharedPrefUtil.getUserInfo(RuntimeEnvironment.getApplication());
			me.PaypayAccount = account;
			SharedPrefUtil.setUserInfo(RuntimeEnvironment.getApplication(), me);
		}
		Me server = MeSteps.server();
		// enrol returns the application's id and pay returns the paid line's id, which the tests
		// use to find rows by PDetailId.
		return server.pay(server.enrol(uid, "1004"), "120.00", "2.40", 1);
	}

	private MyFinishJobActivity open(int type) throws Exception {
		final MyFinishJobActivity activity = Robolectric.buildActivity(MyFinishJobActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyFinishJobActivity.class).putExtra("type", type)).setup().get();
		final ListView list = activity.findViewById(R.id.swipe_refresh_widget);
		// Each test pays exactly one line, so a count of one means the first load has arrived.
		Stub.idleUntil("the wage", () -> list.getAdapter().getCount() == 1);
		return activity;
	}

	/** The wage shows with its fee in ChargeFeeDialog; collecting it moves it to the wallet and off the to-collect tab. */
	@Test
	public void collectWage() throws Exception {
		String line = paidStudent("13600000031", "liming@example.com");
		MyFinishJobActivity activity = open(0);
		final ListView list = activity.findViewById(R.id.swipe_refresh_widget);
		MeSteps.row(list, 0).findViewById(R.id.commentary).performClick();
		// The net amount is 120.00 less the 2.40 fee, which gives 117.6. The dialog shows it
		// without the trailing zero, while the wallet below holds 117.60.
		TextView net = ShadowDialog.getLatestDialog().findViewById(R.id.org_money);
		assertEquals("实际到账：117.6元", net.getText().toString());
		MeSteps.dialogClick(R.id.common_alert_dialog_confirm);
		// empty_bg showing means the line has left the to-collect tab.
		Stub.idleUntil("the collected wage", () -> activity.findViewById(R.id.empty_bg).isShown());
		JSONObject paid = MeSteps.server().rows("line", null).stream()
				.filter(l -> l.optString("PDetailId").equals(line)).findFirst().get();
		// Status "4" is the same value reviewEmployer sets by hand to put a line on the review
		// tab.
		assertEquals("4", paid.getString("status"));
		assertEquals("117.60", Stub.server().api.wallet.balanceOf(paid.getString("userId")));
		// Switching to the review tab must show the collected line there.
		activity.findViewById(R.id.already_pay_nocommentary).performClick();
		Stub.idleUntil("the tab to review", () -> list.getAdapter().getCount() == 1);
	}

	/** Without a bound account the dialog leads to binding one; its help opens the Alipay page. */
	@Test
	public void unboundGoesToBinding() throws Exception {
		paidStudent("13600000032", null);
		MyFinishJobActivity activity = open(0);
		MeSteps.row((ListView) activity.findViewById(R.id.swipe_refresh_widget), 0).findViewById(R.id.commentary).performClick();
		// Help is clicked before confirm, and each getNextStartedActivity call takes one intent
		// off the queue, so the two asserts read the help page first and the binding screen
		// second.
		MeSteps.dialogClick(R.id.common_alert_dialog_help);
		assertEquals(AlipayInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		MeSteps.dialogClick(R.id.common_alert_dialog_confirm);
		assertEquals(BindZhiFuBaoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** A collected wage is reviewed in CreateCommentaryActivity; the review goes to the employer's scores. */
	@Test
	public void reviewEmployer() throws Exception {
		String line = paidStudent("13600000033", "wang@example.com");
		// This uid is later passed as the requester when the company's reviews are fetched.
		String uid = SharedPrefUtil.getUserInfo(RuntimeEnvironment.getApplication()).uid;
		// Setting the status straight on the server row stands for an already collected wage, so
		// the line shows on tab 1 without going through the collect dialog.
		MeSteps.server().rows("line", null).stream().filter(l -> l.optString("PDetailId").equals(line)).findFirst().get()
				.put("status", "4");
		MyFinishJobActivity activity = open(1);
		MeSteps.row((ListView) activity.findViewById(R.id.swipe_refresh_widget), 0).findViewById(R.id.commentary).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The review screen is built from exactly the intent the list started, so it gets whatever
		// extras the row put on it.
		final CreateCommentaryActivity review = Robolectric.buildActivity(CreateCommentaryActivity.class, intent).setup().get();
		assertEquals("评价王老师", ((TextView) review.findViewById(R.id.title)).getText().toString());
		((RatingBar) review.findViewById(R.id.rank3)).setRating(3);
		((EditText) review.findViewById(R.id.remark)).setText("按时发工资，工作内容和描述一致");
		review.findViewById(R.id.commit).performClick();
		Stub.idleUntil("the review", () -> review.isFinishing());
		assertEquals(review.getString(R.string.comment_ok), ShadowToast.getTextOfLatestToast());
		JSONObject comment = MeSteps.server().rows("comment", null).stream()
				.filter(c -> c.optString("PDetailId").equals(line)).findFirst().get();
		// The review is stored against employer 503, the same id the reviews request below asks
		// for.
		assertEquals("503", comment.getString("bUserId"));
		assertEquals("3", comment.getString("jobRight"));
		assertEquals("4.6", comment.getString("score"));
		// The line itself must also carry the commented flag after the review.
		assertTrue(MeSteps.server().rows("line", null).stream().anyMatch(l -> l.optString("PDetailId").equals(line) && l.optBoolean("commented")));
		// the company's reviews, as its page asks for them
		GetCommentaryRequest reviews = Stub.send(new GetCommentaryRequest(review, uid, "503", 1));
		// The 4.6 stored as the comment's score must come back as a review rank of 4.6 from the
		// company's review list.
		assertTrue(reviews.getCommentarData().stream().anyMatch(c -> c.commentaryRank == 4.6f));
	}
}
