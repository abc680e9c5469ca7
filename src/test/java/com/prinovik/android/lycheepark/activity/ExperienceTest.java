/*
 * Tests a signed-in student's work-experience screens: adding an entry with a gallery photo,
 * deleting one, and viewing its photos. The delete and viewer tests create their entries directly.
 * entryWithPictures uploads each photo with ImageUploadUtil as validateType 3, joins the returned
 * urls with underscores and posts them with CreateExperienceRequest. The screens therefore start
 * from server data they did not create. Results are checked both on screen and in the stub
 * server's resume rows.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.CreateExperienceRequest;
import com.prinovik.android.lycheepark.util.ImageUploadUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ExperienceTest {

	/** A photo on the phone. */
	private static File photo() throws Exception {
		// Makes a new temp PNG on each call, so repeated uploads send distinct files.
		File file = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static MyExperienceActivity open() {
		return Robolectric.buildActivity(MyExperienceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyExperienceActivity.class)).setup().get();
	}

	/** An entry with pictures uploaded as the app uploads them (validateType 3). */
	private static void entryWithPictures(String uid, int count) throws Exception {
		// With count 0 the entry has no pictures. With count 2 the urls are joined as
		// first_second, the form the viewer test later splits on.
		String pics = "";
		for (int i = 0; i < count; i++) {
			String answer = ImageUploadUtil.uploadFile(photo().getPath(), HttpRequest.PIC_UPLOAD_PATH, uid, "3");
			pics += (i > 0 ? "_" : "") + new JSONObject(answer).getString("url");
		}
		// Result code 0 means the entry was created.
		assertEquals(0, Stub.send(new CreateExperienceRequest(uid, "超市促销", "周末两天的饮料促销", pics)).getResultCode());
	}

	/** AddExperienceActivity uploads the photo picked in the gallery, then posts the entry; the list shows it. */
	@Test
	public void addWithPhoto() throws Exception {
		String uid = MeSteps.student("13600000061");
		MyExperienceActivity list = open();
		list.findViewById(R.id.add_experience).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		final AddExperienceActivity add = Robolectric.buildActivity(AddExperienceActivity.class, addIntent).setup().get();
		((EditText) add.findViewById(R.id.theme)).setText("咖啡店店员");
		((EditText) add.findViewById(R.id.desc)).setText("寒假在咖啡店做了一个月店员");
		GridView grid = add.findViewById(R.id.upload_pic_gv_wall);
		// Grid position 0 holds the add-picture button; once a photo is picked the adapter count
		// must reach 2.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_pic).performClick();
		// Picks the gallery option in the picture-source dialog; the test then answers the gallery
		// intent with a file Uri.
		MeSteps.dialogClick(R.id.pic_gallery);
		Intent gallery = shadowOf(add).getNextStartedActivity();
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		assertEquals(2, grid.getAdapter().getCount());

		add.findViewById(R.id.upload_pic_bt_upload).performClick();
		Stub.idleUntil("the new entry", () -> add.isFinishing());
		assertEquals(add.getString(R.string.experience_ok), ShadowToast.getTextOfLatestToast());
		JSONObject entry = MeSteps.server().rows("resume", uid).get(0);
		assertEquals("咖啡店店员", entry.getString("jobTitle"));
		// The saved pic field must end in t3 and name a picture the stub server holds.
		assertTrue(entry.getString("pic").endsWith("t3") && Stub.server().hasPicture(entry.getString("pic")));

		// Hands the add screen's RESULT_OK back to the list, which is then expected to show the
		// one entry.
		shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
		final ListView rows = list.findViewById(R.id.myExperience_list);
		Stub.idleUntil("the list", () -> MeSteps.items(rows).getCount() == 1);
	}

	/** An entry is deleted after the confirmation. */
	@Test
	public void delete() throws Exception {
		String uid = MeSteps.student("13600000062");
		entryWithPictures(uid, 0);
		MyExperienceActivity activity = open();
		final ListView rows = activity.findViewById(R.id.myExperience_list);
		Stub.idleUntil("the entry", () -> MeSteps.items(rows).getCount() == 1);
		MeSteps.row(rows, 0).findViewById(R.id.delete).performClick();
		// Delete asks first; the entry is removed only after the alert is confirmed.
		MeSteps.dialogClick(R.id.common_alert_dialog_confirm);
		Stub.idleUntil("no entry", () -> MeSteps.items(rows).getCount() == 0);
		assertEquals(activity.getString(R.string.del_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(0, MeSteps.server().rows("resume", uid).size());
	}

	/** The entry's photos in MyExeprienceDetailActivity, after a fresh start: swiped, zoomed and saved to the phone. */
	@Test
	public void photoViewer() throws Exception {
		// 新装的应用：图片地址由启动页取得
		HttpRequest.PIC_DOWNLOAD_PATH2 = "";
		String uid = Stub.signIn("13600000063", "secret1").uid;
		// Both addresses are blank before StartTest.startMain, so the entry and viewer below use
		// the addresses that start-up sets.
		HttpRequest.BASE_URL = "";
		StartTest.startMain();
		entryWithPictures(uid, 2);
		MyExperienceActivity activity = open();
		final ListView rows = activity.findViewById(R.id.myExperience_list);
		Stub.idleUntil("the entry", () -> MeSteps.items(rows).getCount() == 1);
		// Position 1 with id 0 opens the first entry.
		rows.performItemClick(null, 1, 0);
		final MyExeprienceDetailActivity viewer = Robolectric.buildActivity(MyExeprienceDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView count = viewer.findViewById(R.id.v_count);
		assertEquals("1/2", count.getText().toString());
		android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.hackyViewPager);
		pager.setCurrentItem(1);
		assertEquals("2/2", count.getText().toString());
		// The last child of the pager is taken as the page for item 1 after the swipe.
		PhotoView page = (PhotoView) pager.getChildAt(pager.getChildCount() - 1);
		page.setScale(2f);
		assertEquals(2f, page.getScale(), 0.01f);

		// The second picture's id is the part after the underscore in the stored pic field.
		final String second = MeSteps.server().rows("resume", uid).get(0).getString("pic").split("_")[1];
		// Waits for the second picture to reach the image loader's disk cache under its download
		// address before save is pressed.
		Stub.idleUntil("the picture", () -> ImageLoader.getInstance().getDiskCache().get(HttpRequest.PIC_DOWNLOAD_PATH2 + second).exists());
		viewer.findViewById(R.id.save_pic).performClick();
		// Only the start of the toast is checked against pic_save_ok.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(viewer.getString(R.string.pic_save_ok)));
	}

	/** PhotoShowActivity shows one picture full-screen and closes. */
	@Test
	public void photoShow() throws Exception {
		String uid = MeSteps.student("13600000064");
		// Uploaded as validateType 5, then shown from PIC_DOWNLOAD_PATH2 plus the returned url.
		String id = new JSONObject(ImageUploadUtil.uploadFile(photo().getPath(), HttpRequest.PIC_UPLOAD_PATH, uid, "5")).getString("url");
		final PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PhotoShowActivity.class)
						.putExtra("filePathUri", HttpRequest.PIC_DOWNLOAD_PATH2 + id)).setup().get();
		final PhotoView photo = show.findViewById(R.id.img_photo);
		// The picture loads asynchronously; a drawable on the PhotoView marks it as shown.
		Stub.idleUntil("the picture", () -> photo.getDrawable() != null);
		show.findViewById(R.id.back).performClick();
		assertTrue(show.isFinishing());
	}
}
