/*
 * Builds two activities straight from intents. The reply test posts a topic through
 * CommunityTest.post and switches to a second user. It then fills a ReplayMsg pointing at that
 * topic, inserts an emoji from the dialog's first grid page, and checks that the reply stored on
 * the server matches the screen's text. The top list test only reads the URLs the web view last
 * loaded before and after each tab click.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayMsg;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetReplayListRequest;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens of other versions, which the program opens by class name only. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

	/** The reply screen posts the reply its ReplayMsg describes, with an emoji from its dialog. */
	@Test
	public void createReplayPostsReply() throws Exception {
		UserInfo author = Stub.signIn("13500013001", "pw13001");
		String topicId = CommunityTest.post(author, "2", "另一版本的回复");
		// Signing in a second user makes the reply come from someone other than the topic's
		// author.
		Stub.signIn("13500013002", "pw13002");
		ReplayMsg msg = new ReplayMsg();
		msg.topicId = topicId;
		msg.topicUserId = author.uid;
		msg.toUserId = author.uid;
		msg.relatedPostId = topicId;
		// Every id points at the author's topic, so the reply lands under it; the reply-list check
		// at the end relies on this.
		msg.foors = "0";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateReplayActivity.class).putExtra("replayMsg", msg);
		final CreateReplayActivity screen = Robolectric.buildActivity(CreateReplayActivity.class, intent).setup().get();
		EditText text = screen.findViewById(R.id.edit_topic_content);
		text.setText("好的");
		// The cursor is placed after the two characters, so the emoji goes at the end, which the
		// startsWith check depends on.
		text.setSelection(2);
		screen.findViewById(R.id.emoji).performClick();
		ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.emoji_viewPager);
		((GridView) pages.getAdapter().instantiateItem(pages, 0)).performItemClick(null, 0, 0);
		assertTrue(text.getText().toString().startsWith("好的emoji_"));
		// The counter shows the whole text length over 500 after insertion, for example the 2
		// typed characters plus the emoji name's length.
		assertEquals(text.length() + "/500", ((TextView) screen.findViewById(R.id.text_count)).getText().toString());
		final String reply = text.getText().toString();
		screen.findViewById(R.id.createtopic_btn).performClick();
		// The activity finishing is taken as the sign that the reply was sent.
		Stub.idleUntil("the reply", () -> screen.isFinishing());
		GetReplayListRequest replies = Stub.send(new GetReplayListRequest(RuntimeEnvironment.getApplication(), topicId));
		// The reply is read as the first entry of the topic's reply list, since it is the only
		// reply posted.
		assertEquals(reply, replies.getReplayInfos().get(0).content);
	}

	/** The top list of the other version shows one of its two lists in a web view and switches between them. */
	@Test
	public void topManSwitchesLists() throws Exception {
		UserInfo me = Stub.signIn("13500013003", "pw13003");
		// No extras are given; the uid in the URLs comes from the signed-in user.
		TopManActivity screen = Robolectric.buildActivity(TopManActivity.class).setup().get();
		WebView web = screen.findViewById(R.id.myWebView);
		// The screen opens on theChart2 with the uid as the query. present_opportunity switches to
		// theChart1, and job_opportunity switches back.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("theChart2.html?userId=" + me.uid));
		screen.findViewById(R.id.present_opportunity).performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("theChart1.html?userId=" + me.uid));
		screen.findViewById(R.id.job_opportunity).performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("theChart2.html?userId=" + me.uid));
	}
}
