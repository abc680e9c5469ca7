/*
 * Edits the signed-in user's own social profile through its child screens. Each change is checked
 * twice: on the Stub server's stored user record and on the profile screen that started the
 * editor. The public helpers are shared by other tests. stored() reads the record, picked() writes
 * a small JPEG and wraps it as a gallery result, and next() takes the intent the last click
 * started and builds that activity. Waits go through Stub.idleUntil because saves and uploads
 * complete on later looper turns.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.MyWanderActivity;
import com.prinovik.android.lycheepark.activity.UserMessageModifyActivity;
import com.prinovik.android.lycheepark.activity.VIPMessageModifyActivity;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheeparkcustomer.R;
import com.syveNex.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MySocialProfileTest {

	public static JSONObject stored(UserInfo user) throws Exception {
		// The stub keeps users by uid; the returned object is what the server last stored, not
		// what the app shows.
		return Stub.server().api.users.get(user.uid);
	}

	/** A picture in the gallery, as the picker hands it back. */
	public static Intent picked() throws Exception {
		// The same cache file name is reused, so each call overwrites the previous picture.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(30, 30, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return new Intent().setData(Uri.fromFile(photo));
	}

	/** The screen the last click opened, set up. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Each call consumes one started intent; if the click started nothing, the intent is null
		// and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static boolean ticked(GridView days, int position) {
		// Reads the tick from the adapter's WanderInfo item, not from a CheckBox.
		return ((WanderInfo) days.getAdapter().getItem(position)).flag;
	}

	/** My free days: set on the week grid, saved, shown on my profile and there again next time. */
	@Test
	public void freeDays() throws Exception {
		UserInfo me = Stub.signIn("13500009001", "pw9001");
		MySocialProfileActivity profile = Robolectric.buildActivity(MySocialProfileActivity.class).setup().get();
		// The profile's grid is captured before editing, so the wait below sees the profile
		// refresh after the set screen commits.
		final GridView days = profile.findViewById(R.id.my_freeTime).findViewById(R.id.member_grid_view);
		profile.findViewById(R.id.mdf_freeday).performClick();
		UserFreeDaySetActivity set = next(profile, UserFreeDaySetActivity.class);
		GridView grid = set.findViewById(R.id.my_freeTime).findViewById(R.id.member_grid_view);
		((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.wander_box)).setChecked(true);
		((CheckBox) grid.getAdapter().getView(8, null, grid).findViewById(R.id.wander_box)).setChecked(true);
		set.findViewById(R.id.commit_btn).performClick();
		Stub.idleUntil("the free days on my profile", () -> ticked(days, 0) && ticked(days, 8));
		// Positions 0 and 8 are expected on the server as the strings "0" and "4"; the mapping
		// from grid position to stored value belongs to the set screen.
		assertEquals(new JSONArray().put("0").put("4").toString(), stored(me).getString("freeTime"));

		// A fresh profile loads the days from the server; the unticked position 1 checks that only
		// the saved days come back.
		MySocialProfileActivity again = Robolectric.buildActivity(MySocialProfileActivity.class).setup().get();
		final GridView shown = again.findViewById(R.id.my_freeTime).findViewById(R.id.member_grid_view);
		Stub.idleUntil("the saved free days", () -> ticked(shown, 0) && ticked(shown, 8) && !ticked(shown, 1));
	}

	/** A new avatar from the gallery, uploaded as the user's head icon. */
	@Test
	public void newAvatar() throws Exception {
		UserInfo me = Stub.signIn("13500009002", "pw9002");
		MySocialProfileActivity profile = Robolectric.buildActivity(MySocialProfileActivity.class).setup().get();
		profile.findViewById(R.id.my_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_gallery).performClick();
		// The gallery's answer is handed back by hand to the intent the dialog started.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, picked());
		// The success toast is the signal that the upload finished; the URL is read only after it
		// appears.
		Stub.idleUntil("the upload", () -> profile.getString(R.string.head_icon_transfer_ok).equals(ShadowToast.getTextOfLatestToast()));
		// The URL the app now holds for me must equal the stored headPic, and the stub must have
		// the file.
		String head = MyApplication.getInstance().getMe().headIconUrl2;
		assertEquals(head, stored(me).getString("headPic"));
		assertTrue(Stub.server().hasPicture(head));
	}

	/** Real name in the verification screen; sex and phone privacy (saved at once), nickname and bio; height on the wheel. */
	@Test
	public void otherInformation() throws Exception {
		UserInfo me = Stub.signIn("13500009003", "pw9003");
		MySocialProfileActivity profile = Robolectric.buildActivity(MySocialProfileActivity.class).setup().get();
		profile.findViewById(R.id.vip_msgContainer).performClick();
		final VIPMessageModifyActivity vip = next(profile, VIPMessageModifyActivity.class);
		((TextView) vip.findViewById(R.id.user_name)).setText("王小明");
		vip.findViewById(R.id.commit).performClick();
		// The real-name screen finishes once its save is answered.
		Stub.idleUntil("the real name", () -> vip.isFinishing());
		assertEquals("王小明", stored(me).getString("reallyName"));
		// The profile shows the new name without being reopened.
		assertEquals("王小明", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());

		profile.findViewById(R.id.other_msg_btn).performClick();
		final OtherMsgModifyActivity other = next(profile, OtherMsgModifyActivity.class);
		((Spinner) other.findViewById(R.id.user_sex)).setSelection(1);
		// 界面处理完答复后才接受下一次修改
		Stub.idleUntil("the sex", () -> "1".equals(stored(me).getString("sexType")) && !sending(other));
		((Spinner) other.findViewById(R.id.user_secret)).setSelection(1);
		// Each spinner change is saved on its own, so both fields are on the server before the
		// commit button is pressed.
		Stub.idleUntil("the phone privacy", () -> "1".equals(stored(me).getString("IsOpenTelphone")) && !sending(other));

		other.findViewById(R.id.height_settnig).performClick();
		UserMessageModifyActivity height = next(other, UserMessageModifyActivity.class);
		((WheelView) height.findViewById(R.id.year)).setCurrentItem(180 - 130);
		// The wheel's index 180 - 130 = 50 is expected to show as 180cm, so the test takes item 0
		// to be 130.
		height.findViewById(R.id.commit).performClick();
		Stub.idleUntil("the height", () -> "180cm".equals(((TextView) other.findViewById(R.id.user_height)).getText().toString()));
		assertEquals("180", stored(me).getString("Height"));

		((TextView) other.findViewById(R.id.user_nickname)).setText("小明");
		((TextView) other.findViewById(R.id.user_synopsis)).setText("爱跑步");
		// The commit sends the nickname and bio; the asserts after it check that the earlier sex
		// and height values were not overwritten.
		other.findViewById(R.id.commit_btn).performClick();
		Stub.idleUntil("the nickname", () -> "小明".equals(((TextView) profile.findViewById(R.id.user_nickname)).getText().toString()));
		assertEquals("爱跑步", stored(me).getString("summary"));
		assertEquals("1", stored(me).getString("sexType"));
		assertEquals("180", stored(me).getString("Height"));
	}

	private static boolean sending(OtherMsgModifyActivity other) {
		// Reads the screen's private sendingmod field by reflection; the value is unboxed, so a
		// null would throw.
		return ReflectionHelpers.<Boolean> getField(other, "sendingmod");
	}

	/** The kinds of work I want, picked from the categories. */
	@Test
	public void jobWishes() throws Exception {
		UserInfo me = Stub.signIn("13500009004", "pw9004");
		MySocialProfileActivity profile = Robolectric.buildActivity(MySocialProfileActivity.class).setup().get();
		profile.findViewById(R.id.wander_settnig).performClick();
		MyWanderActivity wishes = next(profile, MyWanderActivity.class);
		final GridView kinds = wishes.findViewById(R.id.member_grid_view);
		// The kinds come from the server, so the wait makes sure positions 0 and 2 exist before
		// they are ticked.
		Stub.idleUntil("the kinds of work", () -> kinds.getAdapter().getCount() > 2);
		((CheckBox) kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.wander_box)).setChecked(true);
		((CheckBox) kinds.getAdapter().getView(2, null, kinds).findViewById(R.id.wander_box)).setChecked(true);
		wishes.findViewById(R.id.btn_ok).performClick();
		final LinearLayout shown = profile.findViewById(R.id.wander_container);
		Stub.idleUntil("my wishes on my profile", () -> shown.getChildCount() == 2);
		// Two ticked kinds give two profile rows and a two-entry JSON array under jobName.
		assertEquals(2, new JSONArray(stored(me).getString("jobName")).length());
	}
}
