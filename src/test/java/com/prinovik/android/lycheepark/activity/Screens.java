package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the job and company screens' tests share. */
final class Screens {

	/** A guest in Shanghai with the stub server's address known and saved, as after the launcher. */
	static void guest() throws Exception {
		HttpRequest.BASE_URL = Stub.server().url("/api");
		HttpConfigUtil.saveResouseHttpUrl(RuntimeEnvironment.getApplication());
		AppConfig.city = AppConfig.addresscity = "上海市";
	}

	/** A signed-in student whose profile has a name and a school, so that applying is allowed. */
	static UserInfo student(String phone) throws Exception {
		guest();
		UserInfo me = Stub.signIn(phone, "secret1");
		user(me).put("reallyName", "测试同学").put("schoolName", "复旦大学");
		return me;
	}

	static JSONObject user(UserInfo me) throws Exception {
		return Stub.server().api.users.get(me.uid);
	}

	static JSONObject job(String jobId) throws Exception {
		return Stub.server().api.jobs.get(jobId);
	}

	/**
	 * Asserts that the screen started the given activity (passing over the feature intro a first
	 * run shows), and starts it from that intent.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** The intent of the activity the screen started, asserted to be of the given class. */
	static Intent started(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && AboutNewMeActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A job's detail, opened as the job lists open it. */
	static JobDetailActivity detail(String jobId) throws Exception {
		JobMessageInfo info = new JobMessageInfo();
		info.jobId = jobId;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("jobMessageInfo", info);
		final JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
		Stub.idleUntil("the job", () -> text(detail, com.prinovik.android.lycheeparkcustomer.R.id.job_theme).length() > 0);
		return detail;
	}

	/** Hands the result a screen finished with back to the screen that started it for a result. */
	static void result(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows at least the given number of rows (headers and footers left out). */
	static void rows(final ListView list, final int count) throws Exception {
		Stub.idleUntil("rows in the list", () -> list.getAdapter() != null && count(list) >= count);
	}

	/** The rows of a list, headers and footers left out. */
	static int count(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Clicks a view of the dialog on top. */
	static void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog.findViewById(id);
		view.performClick();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
