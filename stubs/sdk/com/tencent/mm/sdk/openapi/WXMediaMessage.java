/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXMediaMessage: a shared message
 * with its title, description, thumbnail bytes and media object (here a web page).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}
}
