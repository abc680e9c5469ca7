/*
 * Checks the distances CompanyJobActivity attaches to employer 501's jobs when the device position
 * is set through the lychee.location system properties. The After method clears those properties,
 * so later tests see no fixed position.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CompanyJobDistanceTest {

	@After
	public void home() {
		// Runs after each test even when it fails, so a fixed position never leaks into the next
		// test.
		System.clearProperty("lychee.location.latitude");
		System.clearProperty("lychee.location.longitude");
	}

	/** An employer's jobs give their distance from where the device says it is. */
	@Test
	public void distancesFromTheDevicesPosition() throws Exception {
		Screens.guest();
		// 站在南京东路地铁站兼职（1002）的位置
		System.setProperty("lychee.location.latitude", "31.2380");
		System.setProperty("lychee.location.longitude", "121.4840");
		CompanyJobActivity jobs = Robolectric.buildActivity(CompanyJobActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CompanyJobActivity.class).putExtra("buserId", "501")).setup().get();
		ListView list = jobs.findViewById(R.id.job_list);
		Screens.rows(list, 2);
		Map<String, Double> distances = new HashMap<String, Double>();
		// Items are read past the header rows, so job i sits at adapter position
		// getHeaderViewsCount() plus i.
		for (int i = 0; i < Screens.count(list); i++) {
			JobMessageInfo job = (JobMessageInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
			distances.put(job.jobId, job.distance);
		}
		// Job 1002 sits at the set position, so its distance must be 0 within 1 metre; 1001 is
		// then checked within 30 metres.
		assertEquals(0, distances.get("1002"), 1);
		// 人民广场（31.2310, 121.4750）到这里约 1150 米
		assertEquals(1150, distances.get("1001"), 30);
	}
}
