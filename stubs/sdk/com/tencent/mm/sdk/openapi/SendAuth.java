/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.SendAuth: the WeChat login
 * request and its response.
 */
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req extends BaseReq {
		/** Requested permission, e.g. "snsapi_userinfo". */
		public String scope;
		/** Echoed back unchanged in the response. */
		public String state;
	}

	public static class Resp {
	}
}
