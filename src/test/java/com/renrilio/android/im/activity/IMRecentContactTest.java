package com.renrilio.android.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.MainActivity;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.request.CreateMessageEmailsRequest;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.domain.ChatRecent;
import com.renrilio.android.im.domain.ChatUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IMRecentContactTest {

	/** A message waiting for me: the talk tab counts it, the conversation list shows it, opens it, and deletes it. */
	@Test
	public void conversationsOpenAndDelete() throws Exception {
		UserInfo me = Stub.signIn("13500011001", "pw11001");
		UserInfo friend = Stub.signIn("13500011002", "pw11002");
		CreateMessageEmailsRequest hello = new CreateMessageEmailsRequest();
		hello.setUserId(friend.uid);
		hello.setToUserId(me.uid);
		hello.setFromNickName("小李");
		hello.setMessage("周六一起去兼职吗");
		hello.setFlag("2");
		Stub.send(hello);
		Stub.signIn("13500011001", "pw11001");

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.other_job).performClick();
		Stub.idleUntil("the unread count", () -> main.findViewById(R.id.paper_notice) != null
				&& "1".equals(((TextView) main.findViewById(R.id.paper_notice)).getText().toString()));
		main.findViewById(R.id.papertype_btn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		IMRecentContactActivity recent = Robolectric.buildActivity(IMRecentContactActivity.class, next).setup().get();
		final ListView list = recent.findViewById(R.id.recent_contact_list);
		Stub.idleUntil("the conversation", () -> list.getAdapter().getCount() == 1);
		ChatRecent conversation = (ChatRecent) list.getAdapter().getItem(0);
		assertEquals(friend.uid, conversation.getUid());
		assertEquals("周六一起去兼职吗", conversation.getLastmessage());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_recent_unread).getVisibility());

		list.performItemClick(row, 0, 0);
		Intent chat = shadowOf(recent).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(friend.uid, ((ChatUser) chat.getSerializableExtra("user")).getObjectId());

		((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		Stub.idleUntil("the deletion", () -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, recent.findViewById(R.id.empty_container).getVisibility());
	}
}
