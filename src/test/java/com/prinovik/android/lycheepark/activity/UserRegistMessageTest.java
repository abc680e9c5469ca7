/*
 * Completes UserRegistMessageActivity after sign-in with a job type, a real name, a gallery
 * avatar, the sex and a school picked through SchoolSelectorActivity, then commits and reads the
 * profile back from the server with GetUserMessageRequest. The gallery and school selector results
 * are handed back by hand with receiveResult, as Robolectric runs no child activity.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetUserMessageRequest;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserRegistMessageTest {

	/**
	 * Depth-first search for the first CheckBox in a view tree, the view itself included; children
	 * are tried in index order, the first subtree holding a box wins, and null comes back when
	 * there is none.
	 */
	private static CheckBox firstCheckBox(View view) {
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CheckBox found = firstCheckBox(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Profile completion after sign-up: real name, sex, an avatar from the gallery, a school (a
	 * missing one is reported first; the sex chosen before it stays) and a job type; getStudent then gives back what was saved.
	 */
	@Test
	public void completeProfile() throws Exception {
		UserInfo me = Stub.signIn("13800060071", "secret1");
		final UserRegistMessageActivity profile = Robolectric.buildActivity(UserRegistMessageActivity.class).setup()
				.visible().get();
		final View jobTypes = profile.findViewById(R.id.my_wander);
		// The job-type checkboxes are added after the screen loads them, so the wait lasts until
		// one exists.
		Stub.idleUntil("the job types", () -> firstCheckBox(jobTypes) != null);
		CheckBox jobType = firstCheckBox(jobTypes);
		jobType.performClick();
		UserRegistTest.type(profile, R.id.real_name, "王小明");

		File picture = new File(profile.getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A real 40 by 40 PNG is written so the screen has a decodable file to upload when the
		// gallery result names it.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		profile.findViewById(R.id.takePhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_gallery).performClick();
		// The gallery intent the dialog started is answered with RESULT_OK and the file's URI as
		// the data.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		// my_head turns visible once the picked picture has been uploaded.
		Stub.idleUntil("the upload", () -> profile.findViewById(R.id.my_head).getVisibility() == View.VISIBLE);
		// 选学校之前选的性别，回来后仍在
		profile.findViewById(R.id.man_radio).performClick();

		// Choosing the school leaves for SchoolSelectorActivity; the sex clicked before must
		// survive the round trip, as saved.sex being 1 shows at the end.
		profile.findViewById(R.id.school_settnig).performClick();
		Intent schoolIntent = shadowOf(profile).getNextStartedActivity();
		final SchoolSelectorActivity schools = Robolectric.buildActivity(SchoolSelectorActivity.class, schoolIntent)
				.setup().get();
		// A name with no match makes report_container appear; clicking it reports the missing
		// school, hides the container and shows report_school_ok.
		UserRegistTest.type(schools, R.id.search_text, "火星大学");
		final View report = schools.findViewById(R.id.report_container);
		Stub.idleUntil("no school", () -> report.getVisibility() == View.VISIBLE);
		report.performClick();
		Stub.idleUntil("the report", () -> report.getVisibility() == View.GONE);
		assertEquals(profile.getString(R.string.report_school_ok), ShadowToast.getTextOfLatestToast());
		UserRegistTest.type(schools, R.id.search_text, "复旦");
		final ListView list = schools.findViewById(R.id.school_list);
		// The search for 复旦 yields a single school; clicking row 0 saves it and finishes the
		// selector.
		Stub.idleUntil("the schools", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Stub.idleUntil("the school saved", schools::isFinishing);
		// The selector's finish is passed back to the profile screen as RESULT_OK with no data.
		shadowOf(profile).receiveResult(schoolIntent, Activity.RESULT_OK, null);

		profile.findViewById(R.id.commit).performClick();
		Stub.idleUntil("the profile saved", profile::isFinishing);
		// Reads the saved profile from the server: sex 1 after man_radio, the picked school, a job
		// name holding the clicked box's label, and an avatar URL the stub server has a picture
		// for.
		UserInfo saved = Stub.send(new GetUserMessageRequest(profile, me.uid)).getUserInfo();
		assertEquals(1, saved.sex);
		assertEquals("复旦大学", saved.school);
		assertTrue(saved.jobName.contains(jobType.getText().toString()));
		assertTrue(Stub.server().hasPicture(saved.headIconUrl2));
	}
}
