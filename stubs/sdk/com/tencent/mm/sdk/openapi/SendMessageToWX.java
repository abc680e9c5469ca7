/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.SendMessageToWX: the request that
 * shares a message to a WeChat chat or to Moments.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		/** Share to a chat. */
		public static final int WXSceneSession = 0;
		/** Share to Moments. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
}
