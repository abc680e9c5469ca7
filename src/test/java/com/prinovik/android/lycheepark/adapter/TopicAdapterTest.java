/*
 * Builds a TopicAdapter over one hand-made topic and renders its row. It checks that the content
 * keeps its raw text while emoji names get image spans. The application serves as both of the
 * first two arguments; null and false are passed as given.
 */
package com.prinovik.android.lycheepark.adapter;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicAdapterTest {

	/** A topic's text keeps its emoji names, each shown as its picture; a name R lacks stays text. */
	@Test
	public void emojiNamesInATopicShowAsPictures() {
		TopicInfo topic = new TopicInfo();
		// Three emoji names: 1f600 and 1f601 run together with no separator, and 1ffff follows a
		// space; the assertion of two spans means only the first two become pictures.
		topic.content = "下班啦emoji_1f600emoji_1f601 emoji_1ffff";
		// The date and the publisher's name are filled so the row has the other fields it shows.
		topic.createDate = "2026/12/15 10:00:00";
		topic.publicher = new UserInfo();
		topic.publicher.name = "小王";
		List<TopicInfo> topics = new ArrayList<TopicInfo>();
		topics.add(topic);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		TopicAdapter adapter = new TopicAdapter(app, app, topics, null, false);

		TextView content = adapter.getView(0, null, new ListView(app)).findViewById(R.id.content);
		assertEquals(topic.content, content.getText().toString());
		Spanned text = (Spanned) content.getText();
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// The first span covers exactly "emoji_1f600", so a name followed directly by another name
		// is not merged with it.
		assertEquals("emoji_1f600", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
	}
}
