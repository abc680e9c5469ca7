package com.renrilio.android.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
				&& main.findViewById(R.id.paper_notice).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.papertype_btn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		IMRecentContactActivity recent = Robolectric.buildActivity(IMRecentContactActivity.class, next).setup().get();
		final ListView list = recent.findViewById(R.id.recent_contact_list);
		Stub.idleUntil("the conversation", () -> position(list, friend) >= 0);
		int at = position(list, friend);
		assertEquals("周六一起去兼职吗", ((ChatRecent) list.getAdapter().getItem(at)).getLastmessage());
		View row = list.getAdapter().getView(at, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_recent_unread).getVisibility());

		list.performItemClick(row, at, 0);
		Intent chat = shadowOf(recent).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(friend.uid, ((ChatUser) chat.getSerializableExtra("user")).getObjectId());

		((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		Stub.idleUntil("the deletion", () -> position(list, friend) < 0);
	}

	/** Where the conversation with the user is listed (the phone's database may hold others). */
	private static int position(ListView list, UserInfo user) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (user.uid.equals(((ChatRecent) list.getAdapter().getItem(i)).getUid())) {
				return i;
			}
		}
		return -1;
	}
}
