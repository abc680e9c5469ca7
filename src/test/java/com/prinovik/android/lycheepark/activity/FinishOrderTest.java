/*
 * Checks the screens that show collected wages and the student's own reviews, using the stub
 * server. Each test registers a student through MeSteps, stores a payout account on that user, and
 * collects one or more wages through collected(). collected() has the server record a payment and
 * then sends a PayRequest, as the app does. ordersAndBreakdown opens MyFinishOrderActivity, taps
 * the single order's detail button and builds MyFinishOrderWageActivity from the intent that was
 * started. myReviews posts a CreateCommentaryRequest tied to a collected line, then reads the
 * review back from CommentaryListActivity's list.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.http.request.CreateCommentaryRequest;
import com.prinovik.android.lycheepark.http.request.PayRequest;
import com.prinovik.android.lycheepark.listView.PullRefreshListView;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Me;

/** What collected wages leave behind: the paid orders with their breakdown, and my reviews. */
@RunWith(RobolectricTestRunner.class)
public class FinishOrderTest {

	/** Collects a wage of the job as MyFinishJobActivity does; the line's id. */
	private static String collected(String uid, String jobId, String amount) throws Exception {
		// enrol returns an application id, and pay turns it into a payment line of the given
		// amount on the shared stub server.
		Me me = MeSteps.server();
		String line = me.pay(me.enrol(uid, jobId), amount, "1.00", 1);
		// The PayRequest goes out directly, not through a screen, so the line is already collected
		// before any activity is built.
		Stub.send(new PayRequest(uid, "zhao@example.com", line, ""));
		// The line id is returned so that a review can name the payment it belongs to, as
		// myReviews does.
		return line;
	}

	/** Two wages of one job make one order of 160 yuan; its page lists both payments. */
	@Test
	public void ordersAndBreakdown() throws Exception {
		String uid = MeSteps.student("13600000041");
		MeSteps.user(uid).put("PaypayAccount1", "zhao@example.com");
		// Both wages are on job 1002, so the orders list shows one order: 80.00 + 80.00 = 160.00,
		// which is the total checked on the wage page.
		collected(uid, "1002", "80.00");
		collected(uid, "1002", "80.00");

		final MyFinishOrderActivity orders = Robolectric.buildActivity(MyFinishOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyFinishOrderActivity.class)).setup().get();
		final ListView list = orders.findViewById(R.id.mylist);
		final ListAdapter rows = MeSteps.items(list);
		// The list loads asynchronously, so the test waits until the adapter holds exactly the one
		// grouped order before touching a row.
		Stub.idleUntil("the orders", () -> rows.getCount() == 1);
		// getView with a null convertView builds a new row whose button is wired like a shown one;
		// its click only records an intent, which is read back below.
		rows.getView(0, null, list).findViewById(R.id.order_detailBtn).performClick();

		Intent detail = shadowOf(orders).getNextStartedActivity();
		MyFinishOrderWageActivity wage = Robolectric.buildActivity(MyFinishOrderWageActivity.class, detail).setup().get();
		assertEquals("160.00", ((TextView) wage.findViewById(R.id.salary_wage)).getText().toString());
		assertEquals("南京东路地铁站发传单", ((TextView) wage.findViewById(R.id.title)).getText().toString());
		// There are two rows in the breakdown, one for each collected wage.
		assertEquals(2, ((ListView) wage.findViewById(R.id.mylist)).getAdapter().getCount());
	}

	/** CommentaryListActivity lists the reviews I wrote, under the employer's name. */
	@Test
	public void myReviews() throws Exception {
		String uid = MeSteps.student("13600000042");
		MeSteps.user(uid).put("PaypayAccount1", "zhao@example.com");
		// The review names employer 503 and job 1004, and links to the line id returned by
		// collected().
		CreateCommentaryRequest review = new CreateCommentaryRequest(uid, "503", "1004", "准时结算，推荐", collected(uid, "1004", "80.00"));
		review.setScore("5", "5", "4", "5", "5");
		// A result code of 0 is what the test expects when the server accepts the review.
		assertEquals(0, Stub.send(review).getResultCode());

		CommentaryListActivity activity = Robolectric.buildActivity(CommentaryListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentaryListActivity.class)).setup().get();
		// PullRefreshListView wraps the real ListView, and getContentView returns the inner list
		// that the adapter is attached to.
		final ListView list = ((PullRefreshListView) activity.findViewById(R.id.commentary_list)).getContentView();
		Stub.idleUntil("my reviews", () -> MeSteps.items(list).getCount() == 1);
		// The row shows the employer's name, not the student's, which confirms that the review is
		// filed under employer 503.
		assertEquals("王老师", ((TextView) MeSteps.row(list, 0).findViewById(R.id.commentaryfrom)).getText().toString());
		assertEquals("准时结算，推荐", ((TextView) MeSteps.row(list, 0).findViewById(R.id.commentaryContent)).getText().toString());
	}
}
