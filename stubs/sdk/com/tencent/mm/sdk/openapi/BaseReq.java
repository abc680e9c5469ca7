/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.BaseReq: the common part of the
 * requests given to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** Caller's id for the request, echoed back in the response. */
	public String transaction;
}
