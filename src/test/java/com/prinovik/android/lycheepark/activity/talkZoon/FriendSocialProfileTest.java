/*
 * Opens another student's social profile and follows its two links, experience and job invitation.
 * Each is checked against data put on the Stub server first. friend() builds the other student
 * through the same requests the app sends, and open() shows the profile once its data has arrived.
 * Each test then signs in a different account, and that account is the one viewing the profile.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.request.CreateExperienceRequest;
import com.prinovik.android.lycheepark.http.request.ModifyUserMessageRequest;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.activity.IMChatActivity;
import com.renrilio.android.im.domain.ChatUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FriendSocialProfileTest {

	/** A student with a nickname, school, height and two work experiences. */
	private static UserInfo friend(String phone) throws Exception {
		// The password is built as "pw" plus the phone number; the tests sign in another account
		// before viewing.
		UserInfo friend = Stub.signIn(phone, "pw" + phone);
		// Three profile fields are set by number, and the assertions later read their values back
		// from the profile screen.
		Stub.send(new ModifyUserMessageRequest(friend.uid, 0, "小王"));
		Stub.send(new ModifyUserMessageRequest(friend.uid, 8, "复旦大学"));
		Stub.send(new ModifyUserMessageRequest(friend.uid, 5, "170"));
		// Two experiences, whose themes the experience test compares as a set.
		Stub.send(new CreateExperienceRequest(friend.uid, "超市促销", "两个周末", ""));
		Stub.send(new CreateExperienceRequest(friend.uid, "家教", "初中数学", ""));
		return friend;
	}

	private static FriendSocialProfileActivity open(UserInfo friend) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendSocialProfileActivity.class).putExtra("userId", friend.uid);
		final FriendSocialProfileActivity screen = Robolectric.buildActivity(FriendSocialProfileActivity.class, intent).setup().get();
		// The nickname appearing in the name view is the sign that the profile answer has been
		// applied; the checks that follow read views filled by the same answer.
		Stub.idleUntil("the profile", () -> "小王".equals(((TextView) screen.findViewById(R.id.user_name)).getText().toString()));
		return screen;
	}

	/** Another student's profile and, from it, the student's work experience. */
	@Test
	public void profileAndExperience() throws Exception {
		UserInfo friend = friend("13500008001");
		Stub.signIn("13500008002", "pw8002");
		FriendSocialProfileActivity screen = open(friend);
		assertEquals("复旦大学", ((TextView) screen.findViewById(R.id.school)).getText().toString());
		// Height is sent as a bare number and shown with a unit: 170 becomes 170cm.
		assertEquals("170cm", ((TextView) screen.findViewById(R.id.user_height)).getText().toString());

		screen.findViewById(R.id.user_experience).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		UserExperienceActivity experience = Robolectric.buildActivity(UserExperienceActivity.class, next).setup().get();
		ListView list = experience.findViewById(R.id.my_listview);
		// The list has header views, so the count and items come from the wrapped adapter, which
		// holds only the experience rows.
		final ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Stub.idleUntil("the experience", () -> adapter.getCount() == 2);
		// The themes are compared as a set, so the order the server returns them in does not
		// matter.
		Set<String> themes = new HashSet<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			themes.add(((MyExperienceInfo) adapter.getItem(i)).experienceTheme);
		}
		assertEquals(new HashSet<String>(Arrays.asList("超市促销", "家教")), themes);
	}

	/** Invite the student to a job I applied to: picking the job opens the chat with the student. */
	@Test
	public void inviteToAppliedJobOpensChat() throws Exception {
		UserInfo friend = friend("13500008003");
		UserInfo me = Stub.signIn("13500008004", "pw8004");
		// 我在职位详情页报名过的职位（报名由职位一页完成）
		Stub.server().api.applies.add(new JSONObject().put("applyId", "a8004").put("userId", me.uid).put("jobId", "1002")
				.put("approvestatus", "6"));
		FriendSocialProfileActivity screen = open(friend);
		screen.findViewById(R.id.job_btn).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		JobInvitationListActivity jobs = Robolectric.buildActivity(JobInvitationListActivity.class, next).setup().get();
		ListView list = jobs.findViewById(R.id.my_listview);
		final ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Stub.idleUntil("my applied jobs", () -> adapter.getCount() == 1);
		adapter.getView(0, null, list);
		// With one header row, list position 1 is wrapped item 0, the single applied job.
		list.performItemClick(null, 1, 0);
		Intent chat = shadowOf(jobs).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat opens with the profile's student, matched by uid against the ChatUser's object
		// id.
		assertEquals(friend.uid, ((ChatUser) chat.getSerializableExtra("user")).getObjectId());
	}
}
