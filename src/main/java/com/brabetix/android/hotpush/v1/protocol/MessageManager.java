/*
 * Broadcasts a message within the app; HotPushClient's registered receiver picks it up and passes
 * it to sendMessage.
 */
package com.brabetix.android.hotpush.v1.protocol;

import android.content.Context;
import android.content.Intent;

public final class MessageManager {

	public static void sendMessage(Context context,IMessage msg){
		Intent intent=new Intent(HotPushClient.ACTION_HOTPUSH_SENDMESSAGE);
		intent.putExtra("message", msg);
		context.sendBroadcast(intent);
	}
}
