/*
 * Drives the job map screens under Robolectric and waits on their overlays instead of on timing. A
 * job's detail screen leads through its map button to MyLocationActivity, whose map keeps its
 * overlays in a private list that is read by reflection and polled until it holds three entries.
 * The older MapActivity and ShowJobOnMapActivity are built straight from intents carrying one
 * JobMessageInfo or a list of them, and each is polled until its topmost overlay has the expected
 * type.
 */
package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.activity.Screens.click;
import static com.prinovik.android.lycheepark.activity.Screens.next;
import static com.prinovik.android.lycheepark.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.map.MyTapOverLay;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The job on a map with the transit route from where the device is. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/** From a job's detail: the job's pin, then the route's two ends once the device is located. */
	@Test
	public void jobMapWithRoute() throws Exception {
		Screens.guest();
		JobDetailActivity detail = Screens.detail("1002");
		click(detail, R.id.map_btn);
		MyLocationActivity map = next(detail, MyLocationActivity.class);
		assertEquals("上海市黄浦区南京东路地铁站2号口", text(map, R.id.job_address));
		// The list is fetched once and kept, so each poll below re-reads the size of this same
		// list object as overlays are added after this line.
		final List<Overlay> overlays = ReflectionHelpers.getField(((MapView) map.findViewById(R.id.mapView)).getMap(), "overlays");
		// A count of exactly three is the signal that both route ends have joined the job's pin.
		Stub.idleUntil("the route", () -> overlays.size() == 3);
		// The device's own address is checked only for being present, not for its wording.
		assertTrue(text(map, R.id.address).length() > 0);
	}

	/** The older map screens, started by class name: the route to a job's pin; a list of jobs as pins. */
	@Test
	public void olderMapsWithRouteAndPins() throws Exception {
		Screens.guest();
		JobMessageInfo job = new JobMessageInfo();
		job.jobAddress = "上海市黄浦区人民大道120号";
		job.jobLatitude = 31.2310;
		job.jobLongitude = 121.4750;
		// The job travels under the "jobMessageInfo" extra; setup() runs the activity through
		// create, start and resume before the wait begins.
		MapActivity map = Robolectric.buildActivity(MapActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("jobMessageInfo", job)).setup().get();
		final MapView view = map.findViewById(R.id.my_mapview);
		// Only the last overlay is tested, so the wait ends once a TransitOverlay sits on top,
		// whatever lies beneath it.
		Stub.idleUntil("the route", () -> view.getOverlays().get(view.getOverlays().size() - 1) instanceof TransitOverlay);
		assertEquals(job.jobAddress, text(map, R.id.job_address));

		// The same job is added twice, so the pin count below shows whether every list entry
		// becomes a pin even when the coordinates are identical.
		ArrayList<JobMessageInfo> jobs = new ArrayList<JobMessageInfo>();
		jobs.add(job);
		jobs.add(job);
		ShowJobOnMapActivity pins = Robolectric.buildActivity(ShowJobOnMapActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowJobOnMapActivity.class).putExtra("jobList", jobs)).setup().get();
		final MapView pinView = pins.findViewById(R.id.my_mapview);
		Stub.idleUntil("the jobs' pins", () -> pinView.getOverlays().get(pinView.getOverlays().size() - 1) instanceof MyTapOverLay);
		// Two entries in the list must give two items in the tap overlay.
		assertEquals(2, ((MyTapOverLay) pinView.getOverlays().get(pinView.getOverlays().size() - 1)).getAllItem().size());
	}
}
