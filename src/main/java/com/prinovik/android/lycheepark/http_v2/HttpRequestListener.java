/*
 * Callback through which a finished request and its status code reach the caller.
 */
package com.prinovik.android.lycheepark.http_v2;

import com.prinovik.android.lycheepark.http.HttpRequest;

public interface HttpRequestListener {
	public void onHttpRequestResponse(HttpRequest httpReqeust, int httpCode);
}
