/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXWebpageObject: the web page
 * carried by a WXMediaMessage.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
