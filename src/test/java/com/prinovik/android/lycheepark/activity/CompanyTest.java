/*
 * Tests the employer page CompanyMessageShowActivity, the screens it opens, and the
 * famous-employer lists. The page is a PullRefreshListView whose row 0 holds the employer's name,
 * score, counts and buttons, and whose later rows hold reviews. The row and head helpers build
 * those views fresh from the adapter past any header views, so each read shows the adapter's
 * current data. Follows and reports are checked in the lists the stub server records, not through
 * the app.
 */
package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.activity.Screens.click;
import static com.prinovik.android.lycheepark.activity.Screens.count;
import static com.prinovik.android.lycheepark.activity.Screens.next;
import static com.prinovik.android.lycheepark.activity.Screens.rows;
import static com.prinovik.android.lycheepark.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.listView.PullRefreshListView;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An employer's page, reached from a job; its jobs, scores, introduction and photos; the famous employers. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	/** The page shows the employer and its reviews; follow, then unfollow; report it. */
	@Test
	public void companyPageWithFollow() throws Exception {
		final UserInfo me = Screens.student("13700000731");
		JobDetailActivity detail = Screens.detail("1001");
		click(detail, R.id.check_authentication);
		CompanyMessageShowActivity company = next(detail, CompanyMessageShowActivity.class);
		// getContentView gives the inner ListView that owns the adapter the helpers read.
		final ListView list = ((PullRefreshListView) company.findViewById(R.id.commentary_list)).getContentView();
		rows(list, 4);
		// The employer loads asynchronously, so the test waits for the name in row 0 before
		// reading the score and reviews.
		Stub.idleUntil("the employer", () -> "鲜果连锁有限公司".equals(head(list, R.id.job_company)));
		assertEquals("4.2", head(list, R.id.score_text));
		assertEquals("派单有点累，但结算准时。", ((TextView) row(list, 2).findViewById(R.id.commentaryContent)).getText().toString());

		// Follow state is read from the button label, which must switch to the dislike string and
		// then back to like; each wait is followed by a check of the server's follow records.
		row(list, 0).findViewById(R.id.like_btn).performClick();
		Stub.idleUntil("followed", () -> company.getString(R.string.dislike).equals(head(list, R.id.like_btn)));
		assertTrue(follows(me));
		row(list, 0).findViewById(R.id.like_btn).performClick();
		Stub.idleUntil("unfollowed", () -> company.getString(R.string.like).equals(head(list, R.id.like_btn)));
		assertTrue(!follows(me));

		click(company, R.id.expand);
		// The expand button opens a popup window; its report entry is found through the latest
		// popup Robolectric recorded.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jubao).performClick();
		ReportCompanyActivity report = next(company, ReportCompanyActivity.class);
		((EditText) report.findViewById(R.id.remark)).setText("拖欠工资");
		click(report, R.id.commit);
		Stub.idleUntil("the report", () -> report.isFinishing());
		// The last recorded report must name employer 501, the employer the page for job 1001
		// shows.
		JSONObject last = Stub.server().api.reports.get(Stub.server().api.reports.size() - 1);
		assertEquals("501", last.getString("reportUserId"));
	}

	/** The employer's open jobs, its score details, its introduction and its photos. */
	@Test
	public void companyJobsScoresAndIntroduction() throws Exception {
		Screens.guest();
		CompanyMessageShowActivity company = company("501");
		final ListView list = ((PullRefreshListView) company.findViewById(R.id.commentary_list)).getContentView();
		// Waits for both a non-empty adapter and a job count of 2, since the rows can appear
		// before the header is filled.
		Stub.idleUntil("the employer", () -> list.getAdapter().getCount() > 0 && "2".equals(head(list, R.id.job_count)));

		row(list, 0).findViewById(R.id.all_job).performClick();
		CompanyJobActivity jobs = next(company, CompanyJobActivity.class);
		ListView jobList = jobs.findViewById(R.id.job_list);
		rows(jobList, 2);
		assertEquals(2, count(jobList));
		assertEquals("1001", ((JobMessageInfo) jobList.getAdapter().getItem(1)).jobId);

		row(list, 0).findViewById(R.id.scoredetail).performClick();
		ScoreDetailActivity scores = next(company, ScoreDetailActivity.class);
		assertEquals("4.5", text(scores, R.id.score_text1));
		assertEquals("3.5", text(scores, R.id.score_text3));

		row(list, 0).findViewById(R.id.sync_company).performClick();
		assertEquals("本地连锁水果店，常年招收学生兼职。", text(next(company, CompanyIntroductionAvtivity.class), R.id.content_text));

		row(list, 0).findViewById(R.id.pic_container).performClick();
		// The photo viewer opens on the first of the employer's two photos, so its counter reads
		// 1/2.
		assertEquals("1/2", text(next(company, MyExeprienceDetailActivity.class), R.id.v_count));
	}

	/** Famous employers of the city; a group opens its employers, and one of them its page. */
	@Test
	public void famousCompaniesAndChildren() throws Exception {
		Screens.guest();
		FamousCompanyActivity famous = Robolectric.buildActivity(FamousCompanyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FamousCompanyActivity.class)).setup().get();
		ListView list = famous.findViewById(R.id.company_list);
		rows(list, 1);
		assertEquals(1, count(list));
		// Clicks adapter position 1, the same position the child list is read at below.
		list.performItemClick(null, 1, 1);
		FamousCompanyChildActivity group = next(famous, FamousCompanyChildActivity.class);
		ListView children = group.findViewById(R.id.company_list);
		rows(children, 1);
		assertEquals("鲜果连锁徐汇店", ((TextView) children.getAdapter().getView(1, null, children).findViewById(R.id.companyName)).getText().toString());
		children.performItemClick(null, 1, 1);
		// The child row's click must start the employer page with companyId 502.
		assertEquals("502", Screens.started(group, CompanyMessageShowActivity.class).getStringExtra("companyId"));
	}

	/**
	 * Opens the page directly with a companyId extra, without going through a job.
	 */
	private static CompanyMessageShowActivity company(String companyId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyMessageShowActivity.class).putExtra("companyId", companyId);
		return Robolectric.buildActivity(CompanyMessageShowActivity.class, intent).setup().get();
	}

	/**
	 * Offsets by the header views so position 0 is the adapter's first own row; each call builds a
	 * new view, so it reflects the data at that moment.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	/**
	 * Reads a text view in row 0, the employer block with name, score, counts and follow button.
	 */
	private static String head(ListView list, int id) {
		return ((TextView) row(list, 0).findViewById(id)).getText().toString();
	}

	/**
	 * Scans the stub server's follows for this user and employer 501; an empty list gives false.
	 */
	private static boolean follows(UserInfo me) throws Exception {
		for (JSONObject f : Stub.server().api.follows) {
			if (f.getString("userId").equals(me.uid) && f.getString("buserId").equals("501")) {
				return true;
			}
		}
		return false;
	}
}
