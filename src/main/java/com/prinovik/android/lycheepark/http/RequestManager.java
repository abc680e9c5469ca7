/*
 * Static entry point that passes the context, request and reply Message straight to
 * HttpUtil.sendRequest.
 */
package com.prinovik.android.lycheepark.http;

import android.content.Context;
import android.os.Message;

public class RequestManager {
	public static void sendRequest(Context context,HttpRequest request,Message msg){
		HttpUtil.sendRequest(context, request, msg);
	}
}
