/*
 * Tests the credit-job tab of MainActivity and ShowJobListActivity against the stub server's
 * Shanghai jobs. Filters are chosen as a user would choose them: pick opens FilterItemActivity
 * from a filter button, clicks a row, and Screens.result hands that screen's result back to the
 * main screen. The main screen then reloads its list. Reloads answer from other threads, so each
 * step waits for the list count to settle before checking it.
 */
package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.activity.Screens.click;
import static com.prinovik.android.lycheepark.activity.Screens.count;
import static com.prinovik.android.lycheepark.activity.Screens.next;
import static com.prinovik.android.lycheepark.activity.Screens.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The credit-job tab's nearby jobs and their filters; ShowJobListActivity, the older list of the same kind. */
@RunWith(RobolectricTestRunner.class)
public class CreditJobTest {

	/** Category and wage filters narrow the nearby list (an empty one says so) and clear again; opening a job is logged. */
	@Test
	public void filteredCreditList() throws Exception {
		UserInfo me = Screens.student("13700000721");
		// Clears the city so the wait below sees it set by MainActivity's own lookup, not left
		// over from an earlier test.
		AppConfig.addresscity = "";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stub.idleUntil("the located city", () -> "上海市".equals(AppConfig.addresscity));
		click(main, R.id.credit_job);
		// The tab's list view exists only after the tab is switched in, so the test waits for it
		// before reading it.
		Stub.idleUntil("the credit tab", () -> main.findViewById(R.id.job_list) != null);
		ListView list = main.findViewById(R.id.job_list);
		rows(list, 5);

		pick(main, R.id.catagree_btn, 2);
		// Category row 2 leaves a single job, 1001.
		Stub.idleUntil("promotion jobs", () -> count(list) == 1);
		assertEquals("1001", ((JobMessageInfo) list.getAdapter().getItem(1)).jobId);

		pick(main, R.id.wage_btn, 2);
		// Adding wage row 2 leaves no job; the empty state must show the no-data text and make the
		// other-job button visible.
		Stub.idleUntil("no weekly-paid promotion jobs", () -> count(list) == 0 && main.findViewById(R.id.otherJobBtn).getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.no_data), ((TextView) ((View) list.getParent()).findViewById(R.id.empty_bg)).getText().toString());

		// Category row 0 drops the category filter while the wage filter stays, leaving one job,
		// 1004.
		pick(main, R.id.catagree_btn, 0);
		Stub.idleUntil("weekly-paid jobs", () -> count(list) == 1);
		list.performItemClick(null, 1, 1);
		assertEquals("1004", ((JobMessageInfo) Screens.started(main, JobDetailActivity.class).getSerializableExtra("jobMessageInfo")).jobId);
		// The action log arrives after the detail opens; the last entry must be action 6 for job
		// 1004 and this user.
		Stub.idleUntil("the view logged", () -> {
			JSONObject log = Stub.server().api.actionLogs.get(Stub.server().api.actionLogs.size() - 1);
			return "6".equals(log.optString("actionId")) && "1004".equals(log.optString("businessId")) && me.uid.equals(log.optString("userId"));
		});

		// 第一行“全部”取消薪资筛选
		pick(main, R.id.wage_btn, 0);
		// With both filters cleared the count returns to the full Shanghai total, and the wage
		// button shows its default label again.
		Stub.idleUntil("every wage type", () -> count(list) == StartTest.shanghaiJobs());
		assertEquals(main.getString(R.string.catagree_wage), Screens.text(main, R.id.wage_btn));
	}

	/** The older list opens on the practice jobs (wage type 4) of the city. */
	@Test
	public void showJobList() throws Exception {
		Screens.guest();
		ShowJobListActivity show = Robolectric.buildActivity(ShowJobListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowJobListActivity.class)).setup().get();
		ListView list = show.findViewById(R.id.job_list);
		rows(list, 1);
		assertEquals(1, count(list));
		assertEquals("1006", ((JobMessageInfo) list.getAdapter().getItem(1)).jobId);
	}

	/** Opens the filter screen from a filter button, picks the row and hands the choice back. */
	private static void pick(MainActivity main, int button, int row) throws Exception {
		click(main, button);
		FilterItemActivity filter = next(main, FilterItemActivity.class);
		ListView items = filter.findViewById(R.id.list);
		// Loads at least row plus one rows, so the clicked row exists.
		rows(items, row + 1);
		// Position and id are both the row index.
		items.performItemClick(null, row, row);
		Screens.result(main, filter);
	}
}
