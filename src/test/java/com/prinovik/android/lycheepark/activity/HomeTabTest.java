/*
 * Drives the home tab of MainActivity and the screens it opens, as a guest or as a signed-in user,
 * against the stub server. start() resets the shared city fields and registers an accelerometer
 * with Robolectric's SensorManager shadow. Each test then calls home(), which fills the fields
 * main and jobs and waits for the recommended list. The tests reach inner views through Screens
 * helpers and the local find(). They follow each started intent with next() and poll the server's
 * records until an asynchronous change lands. Tests run in a fresh activity but share the server's
 * fixture data.
 */
package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.activity.Screens.click;
import static com.prinovik.android.lycheepark.activity.Screens.next;
import static com.prinovik.android.lycheepark.activity.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.listView.PullRefreshListView;
import com.prinovik.android.lycheepark.ui.KeywordsFlow;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** What the home tab opens: search, the city, notices, a function menu, other jobs. */
// A phone-sized screen, so that the home list lays out its rows (the menus' grid, the banners) as soon as it is shown.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class HomeTabTest {

	/**
	 * Both fields are set by home(), and every test calls home() before using them.
	 */
	private MainActivity main;
	private ListView jobs;

	@Before
	public void start() throws Exception {
		Screens.guest();
		// Both city fields are blanked so that the location, not a city left over from an earlier
		// test, decides which jobs load.
		AppConfig.city = AppConfig.addresscity = "";
		// Without a registered accelerometer, getDefaultSensor returns null and the search
		// screen's shake cannot be delivered.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** The home tab with its recommended jobs of the located city. */
	private void home() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		jobs = main.findViewById(R.id.list);
		// The home list must reach 4 rows before any test acts on it; the tests below index into
		// those rows.
		rows(jobs, 4);
	}

	/** Typed keywords find the city's jobs; a word tapped in the cloud searches too; a shake brings new words. */
	@Test
	public void searchByKeyword() throws Exception {
		home();
		click(main, R.id.search);
		FuzzyJobActivity search = next(main, FuzzyJobActivity.class);
		((EditText) search.findViewById(R.id.search_text)).setText("家教");
		click(search, R.id.search_btn);
		ListView list = ((PullRefreshListView) search.findViewById(R.id.job_list)).getContentView();
		rows(list, 1);
		assertEquals(1, Screens.count(list));
		// getItem skips the header rows by starting at getHeaderViewsCount(), so it reads the
		// first real job.
		assertEquals("1004", ((JobMessageInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).jobId);

		final KeywordsFlow cloud = search.findViewById(R.id.keywordsFlow);
		Stub.idleUntil("the keyword cloud", () -> cloud.getChildCount() > 0);
		View word = cloud.getChildAt(0);
		word.performClick();
		// Tapping a cloud word copies its text into the search box, which is what the equality
		// asserts.
		assertEquals(((TextView) word).getText().toString(), ((EditText) search.findViewById(R.id.search_text)).getText().toString());

		SensorManager sensors = (SensorManager) search.getSystemService(Context.SENSOR_SERVICE);
		// A z value of 20 is the shake that should make the cloud draw a new set of words.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, 20 }).build());
		// The first word is kept so that a reshuffle can be told apart: the wait ends only when a
		// different child view sits at index 0.
		Stub.idleUntil("new words", () -> cloud.getChildCount() > 0 && cloud.getChildAt(0) != word);
		assertNotSame(word, cloud.getChildAt(0));
	}

	/** The chosen city is saved, also by the server, and the tab reloads its jobs for it; the located city stays on offer. */
	@Test
	public void changeCity() throws Exception {
		final UserInfo me = Stub.signIn("13700000712", "secret1");
		home();
		click(main, R.id.city);
		ProvienceSelectorActivity cities = next(main, ProvienceSelectorActivity.class);
		ListView list = cities.findViewById(R.id.list);
		rows(list, 4);
		// Position 1 is the first city row after the located-city row, and here it is 北京市.
		list.performItemClick(null, 1, 1);
		assertEquals("北京市", AppConfig.addresscity);
		assertTrue(cities.isFinishing());
		// After the city changes, the list reloads to four rows, and row index 4 is the job
		// asserted next.
		Stub.idleUntil("Beijing's jobs", () -> Screens.count(jobs) == 4);
		View row = jobs.getAdapter().getView(4, null, jobs);
		assertEquals("国际会展中心礼仪", ((TextView) row.findViewById(R.id.theme_content)).getText().toString());
		// The city update reaches the server after the screen has changed, so the check polls the
		// user record.
		Stub.idleUntil("the city on the server", () -> "北京市".equals(Screens.user(me).optString("city")));

		// 手选城市后，定位城市一行仍是定位到的城市
		click(main, R.id.city);
		cities = next(main, ProvienceSelectorActivity.class);
		// Even after a city is picked by hand, the located-city row still shows the located 上海市;
		// tapping it switches back.
		assertEquals("上海市", Screens.text(cities, R.id.locate_text));
		click(cities, R.id.locate_container);
		assertEquals("上海市", AppConfig.addresscity);
	}

	/** A notice is marked read when tapped and deleted by a long press. */
	@Test
	public void readAndDeleteNotice() throws Exception {
		final UserInfo me = Stub.signIn("13700000711", "secret1");
		home();
		click(main, R.id.notice_btn);
		NoticeListActivity notices = next(main, NoticeListActivity.class);
		click(notices, R.id.sys_notice);
		ListView list = notices.findViewById(R.id.notice_list);
		rows(list, 1);
		// Notice 0 is the server's own JSON object, so the status written by the app can be read
		// directly from it.
		final JSONObject notice = Stub.server().api.notices.get(0);
		list.performItemClick(null, 0, 0);
		// statusBy maps each user id to that user's status; "1" is the value recorded once the
		// notice is read.
		Stub.idleUntil("read", () -> notice.has("statusBy") && "1".equals(notice.getJSONObject("statusBy").optString(me.uid)));

		// The long-press listener is called directly, because performLongClick on a null view is
		// not possible.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Stub.idleUntil("deleted", () -> list.getAdapter().getCount() == 0);
		// Status "2" is the deleted state, and with no rows left the empty background is shown.
		assertEquals("2", notice.getJSONObject("statusBy").getString(me.uid));
		assertEquals(View.VISIBLE, notices.findViewById(R.id.empty_bg).getVisibility());
	}

	/** A function-menu button lists the jobs of its menu. */
	@Test
	public void functionMenuList() throws Exception {
		home();
		GridView menus = find(jobs, R.id.button_gv_wall);
		// The grid is inside a row of the home list, so it is found through find(), and the wait
		// is for its 3 menu buttons.
		Stub.idleUntil("the menus", () -> menus.getAdapter() != null && menus.getAdapter().getCount() == 3);
		menus.performItemClick(null, 0, 0);
		GeneralJobShowActivity menu = next(main, GeneralJobShowActivity.class);
		assertEquals("日结兼职", Screens.text(menu, R.id.title));
		ListView list = menu.findViewById(R.id.job_list);
		// The first menu's job list is expected to hold exactly 2 jobs.
		rows(list, 2);
		assertEquals(2, Screens.count(list));
	}

	/** A banner opens its page in the in-app browser. */
	@Test
	public void bannerOpensItsPage() throws Exception {
		home();
		final ViewGroup pager = find(jobs, R.id.my_page);
		Stub.idleUntil("the banners", () -> pager.getChildCount() > 0);
		pager.getChildAt(0).findViewById(R.id.image).performClick();
		WebViewPageActivity page = next(main, WebViewPageActivity.class);
		WebView web = page.findViewById(R.id.myWebView);
		// The assert message is the loaded URL, so a failure shows the address that was actually
		// opened.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(Stub.server().url("/page/")));
	}

	/** Other jobs of a category; the detail's call goes to the dialer and is counted. */
	@Test
	public void otherJobsWithCategory() throws Exception {
		home();
		click(main, R.id.myotherjob_btn);
		OtherJobActivity others = next(main, OtherJobActivity.class);
		ListView list = others.findViewById(R.id.job_list);
		rows(list, 3);
		click(others, R.id.all_intentions);
		IntentionListActivity categories = next(others, IntentionListActivity.class);
		ListView types = categories.findViewById(R.id.intention_list);
		// Index 3 of the 7 categories is the tutoring category, and its name replaces the filter
		// button's text.
		rows(types, 7);
		types.performItemClick(null, 3, 3);
		// The category is handed back as an activity result, which Screens.result passes on to
		// OtherJobActivity.
		Screens.result(others, categories);
		Stub.idleUntil("the tutoring jobs", () -> Screens.count(list) == 1);
		assertEquals("家教", ((TextView) others.findViewById(R.id.all_intentions)).getText().toString());

		list.performItemClick(null, 1, 1);
		OtherJobDetailActivity detail = next(others, OtherJobDetailActivity.class);
		Stub.idleUntil("the detail", () -> Screens.text(detail, R.id.job_detail_title).length() > 0);
		assertEquals("小学英语家教（周末）", Screens.text(detail, R.id.job_detail_title));
		final JSONObject job = Stub.server().api.handler(stubserver.Jobs.class).otherJob("2001");
		// The count is read before the call, because pressing the call button should raise it by
		// exactly one on the server.
		final int calls = job.optInt("callCount");
		click(detail, R.id.job_detail_call);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals("tel:13800000011", dial.getDataString());
		Stub.idleUntil("the counted call", () -> job.optInt("callCount") == calls + 1);
	}

	/**
	 * Searches each child of the group in turn, because rows of a ListView are not reachable by id
	 * from the list itself. Returns the first match, or fails the test when no child holds the id.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View found = group.getChildAt(i).findViewById(id);
			if (found != null) {
				return (T) found;
			}
		}
		throw new AssertionError("no view " + id);
	}
}
