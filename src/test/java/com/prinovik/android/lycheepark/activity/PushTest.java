/*
 * Runs the push path end to end with two users signed in on the stub server, switching the static
 * HttpRequest.token to act as one or the other. SystemService is started for the receiver, and
 * nothing is sent until the stub push server reports that user online. The sender's message must
 * then reach the local IM database and raise the badge on MainActivity. A HotPushSend broadcast
 * from the activity is checked at the push server by its recipient and the start of its payload,
 * and the service is destroyed at the end.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.CreateMessageEmailsRequest;
import com.prinovik.android.lycheepark.service.SystemService;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.db.IMDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * A chat message another user sends is pushed to the signed-in user: MainActivity fetches the
	 * messages and shows the badge. A HotPushSend (as after an apply) reaches the push server
	 * addressed to the company.
	 */
	@Test
	public void chatMessageIsPushedToMainActivity() throws Exception {
		UserInfo sender = Stub.signIn("13800060011", "secret1");
		// Each sign-in replaces the static token, so every user's token is saved right after that
		// user signs in.
		String senderToken = HttpRequest.token;
		final UserInfo me = Stub.signIn("13800060012", "secret1");
		String myToken = HttpRequest.token;
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServiceController<SystemService> service = Robolectric.buildService(SystemService.class,
				new Intent().putExtra("uid", me.uid)).create().startCommand(0, 1);
		Stub.idleUntil("the push login", () -> Stub.server().push.isOnline(me.uid));
		final View badge = main.findViewById(R.id.find_notice);

		CreateMessageEmailsRequest message = new CreateMessageEmailsRequest();
		message.setUserId(sender.uid);
		message.setToUserId(me.uid);
		message.setFromNickName("韩梅梅");
		message.setMessage("周六一起去发传单吗？");
		message.setFlag("2");
		// The message goes out as the sender, then the receiver's token is put back so
		// MainActivity's fetch runs as the receiver.
		HttpRequest.token = senderToken;
		Stub.send(message);
		HttpRequest.token = myToken;
		Stub.idleUntil("the fetched message and the badge",
				() -> IMDB.create(main).getUnreadCount() == 1 && badge.getVisibility() == View.VISIBLE);

		main.sendBroadcast(new Intent(AppConfig.ACTION_MESSAGE_HotPushSend).putExtra("action", 1)
				.putExtra("companyId", "c77").putExtra("message", "李雷申请了你的职位"));
		Stub.idleUntil("the push to the company", () -> !Stub.server().push.pushesTo("c77").isEmpty());
		// Only the start of the payload is compared: uid, action and companyId, in that order.
		// Anything after it is not checked.
		assertTrue(Stub.server().push.pushesTo("c77").get(0).startsWith("uid=" + me.uid + "&action=1&companyId=c77"));
		service.destroy();
	}
}
