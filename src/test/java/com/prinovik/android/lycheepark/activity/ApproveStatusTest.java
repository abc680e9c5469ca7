/*
 * Walks a student through the approval screen: opening its introduction, taking a student-card
 * photo through the camera intent, and submitting it. The test then checks that the server reports
 * the student as under review and holds the uploaded picture. No camera runs; the test writes a
 * small JPEG to the file the intent names as its output and delivers RESULT_OK itself.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.http.request.GetApproveStatusRequest;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ApproveStatusTest {

	/** The student card photographed and uploaded (validateType 0) puts the student under review, as getApproveStatus then says. */
	@Test
	public void uploadStudentCard() throws Exception {
		String uid = MeSteps.student("13600000071");
		final ApproveStatusActivity activity = Robolectric.buildActivity(ApproveStatusActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ApproveStatusActivity.class).putExtra("skip", false)).setup().get();
		activity.findViewById(R.id.intro_btn).performClick();
		Intent intro = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApproveStatusIntroActivity.class.getName(), intro.getComponent().getClassName());
		Robolectric.buildActivity(ApproveStatusIntroActivity.class, intro).setup();

		activity.findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		// The path comes from the EXTRA_OUTPUT Uri the screen put on the camera intent, so the
		// photo is written where the screen will read it.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		// RESULT_OK with no data stands for a camera that wrote to EXTRA_OUTPUT; the card preview
		// is then expected to be visible.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.student_card).getVisibility());

		activity.findViewById(R.id.pic_submit).performClick();
		Stub.idleUntil("the upload", () -> activity.isFinishing());
		assertEquals(activity.getString(R.string.head_icon_transfer_ok), ShadowToast.getTextOfLatestToast());
		// Status 1 is what getApproveStatus returns after the upload, and the user's approvePic
		// field must name a picture the stub server holds.
		assertEquals(1, Stub.send(new GetApproveStatusRequest(uid)).getApproveStatus());
		assertEquals(true, Stub.server().hasPicture(MeSteps.user(uid).getString("approvePic")));
	}
}
