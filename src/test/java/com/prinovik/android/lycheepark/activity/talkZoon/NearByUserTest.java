/*
 * Runs the nearby-students screen against the test server. The student helper signs a user in,
 * uploads a position a chosen distance north of the settings location, and sets that user's sex.
 * The listed helper reads the activity's private userList by reflection. The one test creates
 * three students and sets AppConfig.addresscity before building the activity, so the data is in
 * place when the screen is set up. It then checks that nearer students come first, that the sex
 * popup keeps only the chosen sex, and that clicking a row opens that student's profile.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.request.ModifyUserMessageRequest;
import com.prinovik.android.lycheepark.http.request.UpLoadMyPositionRequest;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearByUserTest {

	/** A student who signs in at a place (the home tab uploads the position, as "province_city") with the given sex. */
	private static UserInfo student(String phone, double north, String sex) throws Exception {
		UserInfo user = Stub.signIn(phone, "pw" + phone);
		BDLocation here = BDLocation.fromSettings();
		// Longitude and latitude are sent as strings by concatenating with an empty string. Adding
		// north to the latitude moves the student away from the settings point, so an offset of
		// 0.01 lands nearer than 0.03.
		Stub.send(new UpLoadMyPositionRequest(user.uid, "" + here.getLongitude(), "" + (here.getLatitude() + north),
				here.getProvince() + "_" + here.getCity()));
		// The sex is set after the position upload. The test gives "1" to the student the man
		// filter must keep and "0" to the others.
		Stub.send(new ModifyUserMessageRequest(user.uid, 1, sex));
		return user;
	}

	/** The uids the screen lists, in order (its adapter gives no items). */
	private static List<String> listed(NearByUserActivity screen) {
		List<String> uids = new ArrayList<String>();
		// Reflection is used because the list's adapter yields no items, so renaming userList in
		// the activity breaks this helper.
		for (UserInfo user : ReflectionHelpers.<List<UserInfo>> getField(screen, "userList")) {
			uids.add(user.uid);
		}
		return uids;
	}

	/** Students near me, nearest first, then only the boys; a row opens the student's profile. */
	@Test
	public void nearestFirstFilteredBySex() throws Exception {
		UserInfo far = student("13500007001", 0.03, "0");
		UserInfo near = student("13500007002", 0.01, "1");
		student("13500007003", 0, "0");
		// Sets the global city to the same city the students uploaded under, before the screen is
		// built.
		AppConfig.addresscity = BDLocation.fromSettings().getCity();

		final NearByUserActivity screen = Robolectric.buildActivity(NearByUserActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.nearby_user);
		// Waits until the farthest student is listed before positions are compared; the third
		// student, at offset 0, is created but never asserted on.
		Stub.idleUntil("the students", () -> listed(screen).contains(far.uid));
		List<String> all = listed(screen);
		// Both indices are checked: near at 1 and far at 2 passes, while a missing near gives -1
		// and fails the first half.
		assertTrue(all.indexOf(near.uid) >= 0 && all.indexOf(near.uid) < all.indexOf(far.uid));

		screen.findViewById(R.id.sex_btn).performClick();
		PopupWindow sexes = ReflectionHelpers.getField(screen, "functionPopupWindow");
		assertTrue(sexes.isShowing());
		sexes.getContentView().findViewById(R.id.man_btn).performClick();
		// The filter counts as applied once near (sex "1") is still listed and far (sex "0") is
		// gone.
		Stub.idleUntil("the boys", () -> listed(screen).contains(near.uid) && !listed(screen).contains(far.uid));

		// The list position clicked is the userList index plus one; the view argument is null, and
		// only the position and id are passed.
		list.performItemClick(null, listed(screen).indexOf(near.uid) + 1, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendSocialProfileActivity.class.getName(), next.getComponent().getClassName());
		// The profile receives the chosen student's uid under the "userId" extra.
		assertEquals(near.uid, next.getStringExtra("userId"));
	}
}
