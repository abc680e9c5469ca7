/*
 * Walks the topic editor from start to post. Text and an emoji go into the editor, and a JPEG
 * written to the cache comes back as the gallery's result. The preview screen is opened, and the
 * finished post is checked on the Stub server's topic list. Every server effect is awaited with
 * Stub.idleUntil, since sending and uploading finish on later looper turns.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.PhotoShowActivity;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CreateTopicTest {

	/** A new topic with text, an emoji and a photo from the gallery: the photo is previewed, uploaded, then the topic is posted. */
	@Test
	public void postTopicWithEmojiAndPhoto() throws Exception {
		UserInfo me = Stub.signIn("13500004001", "pw4001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class).putExtra("postBarId", "2");
		final CreateTopicActivity screen = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
		EditText text = screen.findViewById(R.id.edit_topic_content);
		text.setText("周末有活动");
		// Puts the cursor at the end, so the emoji is inserted after the text; the startsWith
		// check below depends on it.
		text.setSelection(text.length());
		screen.findViewById(R.id.emoji).performClick();
		ViewPager emojis = screen.findViewById(R.id.myEditTextView).findViewById(R.id.emoji_viewPager);
		GridView page = (GridView) emojis.getAdapter().instantiateItem(emojis, 0);
		page.performItemClick(null, 0, 0);
		assertTrue(text.getText().toString().startsWith("周末有活动emoji_"));
		// The counter tracks the full editor length, emoji text included, over the limit of 500.
		assertEquals(text.length() + "/500", ((TextView) screen.findViewById(R.id.text_count)).getText().toString());

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		GridView photos = screen.findViewById(R.id.upload_pic_gv_wall);
		// Position 0 holds the add tile before any photo is picked; its button opens the source
		// dialog.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.add_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_gallery).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		// The picker's answer is delivered by hand, carrying the file's URI as a gallery app would
		// return it.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// One photo plus the add tile makes two grid items.
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhotoShowActivity.class.getName(), preview.getComponent().getClassName());
		// Setting up the preview screen checks that it can open with the intent it was given.
		Robolectric.buildActivity(PhotoShowActivity.class, preview).setup();

		final int before = Stub.server().api.topics.size();
		screen.findViewById(R.id.createtopic_btn).performClick();
		// Counting the topics before the click lets the new one be found at index before, whatever
		// earlier tests stored.
		Stub.idleUntil("the topic", () -> Stub.server().api.topics.size() > before);
		JSONObject topic = Stub.server().api.topics.get(before);
		assertEquals(me.uid, topic.getString("userId"));
		assertEquals("2", topic.getString("postBarId"));
		assertEquals(text.getText().toString(), topic.getString("context"));
		// The image path sent with the topic must name a picture the stub received.
		assertTrue(Stub.server().hasPicture(topic.getString("topicImgPath")));
	}
}
