/*
 * Drives the search screen from the home tab with a city query and checks that the results arrive
 * sorted by ascending distance, with job 1001 first.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.listView.PullRefreshListView;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchOrderTest {

	/**
	 * The search sends no position, so the server's order is not the student's: the list sorts
	 * the jobs it gets by their distance from the located position, nearest first.
	 */
	@Test
	public void searchResultsAreSortedNearestFirst() throws Exception {
		// Calls Stub.server() first, as StartTest's @Before does, before the launcher is followed.
		Stub.server();
		MainActivity main = StartTest.startMain();
		main.findViewById(R.id.search).performClick();
		// Screens.next skips any feature intro the first run starts ahead of the search screen.
		FuzzyJobActivity search = Screens.next(main, FuzzyJobActivity.class);
		((EditText) search.findViewById(R.id.search_text)).setText("上海市");
		search.findViewById(R.id.search_btn).performClick();
		ListView list = ((PullRefreshListView) search.findViewById(R.id.job_list)).getContentView();
		// Waits until the list holds at least as many rows as the stub server has recruiting
		// Shanghai jobs, so every match is checked.
		Screens.rows(list, StartTest.shanghaiJobs());

		// Data rows start after the headers, so the first result sits at getHeaderViewsCount().
		assertEquals("1001", ((JobMessageInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).jobId);
		// last starts at 0, so a negative distance also fails; each row must be no nearer than the
		// one before it.
		double last = 0;
		for (int i = 0; i < Screens.count(list); i++) {
			double distance = ((JobMessageInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).distance;
			assertTrue(distance >= last);
			last = distance;
		}
	}
}
