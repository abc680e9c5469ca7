/*
 * Runs one HttpRequest on a worker thread. It builds the request body and posts it, and on a 200
 * reply it stores and parses the response, then checks the result code. The outcome goes back as a
 * handler message that carries the request and either the HTTP status or a local error code.
 */
package com.prinovik.android.lycheepark.http_v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.LogX;

import java.io.IOException;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class RequestHttpsRunnable extends BaseHttpsRunnable<HttpRequest> {

	public RequestHttpsRunnable(Context context, HttpRequest request,
			Handler mHandler) {
		super(context, mHandler, request, request.getUrl());
	}

	@Override
	public void checkAuth(int resultCode) {
		switch (resultCode) {
		//重新登陆
		case 9:
			// A result code of 9 from the server makes the app broadcast the relogin action; all
			// other codes need nothing here.
			context.sendBroadcast(new Intent("com.prinovik.action.relogin"));
			break;

		default:
			break;
		}
	}

	@Override
	public void sendHandler(int code) {
		Message message = new Message();
		Bundle bd = new Bundle();
		bd.putInt("httpCode", code);
		message.setData(bd);
		message.obj = taskContent;
		mHandler.sendMessage(message);
	}

	@Override
	public void run() {
		// The parent's run is done before this request's body is built and sent.
		super.run();

		try {

			taskContent.createRequestBody();
			
			LogX.e("url", ":"+taskContent.getUrl());

			
			StringEntity paras = new StringEntity(taskContent.getRequestParas(), "UTF-8");
			post.setEntity(paras);
			response = httpClient.execute(post);

			int code = response.getStatusLine().getStatusCode();
			// Only a 200 reply reads and parses the body; any other status, such as 404 or 500,
			// goes to the handler unparsed.
			switch (code) {
			case 200:
				LogX.e("HttpUtil-length====", String.valueOf(response.getEntity().getContentLength()));
				taskContent.responseContent = EntityUtils.toString(
						response.getEntity(), "UTF-8");

				LogX.e("responseContent", ":"+taskContent.responseContent);
				
				taskContent.parseResponse();
				
				checkAuth(taskContent.getResultCode());

				break;
			}

			sendHandler(code);
		} catch (JSONException e) {
			e.printStackTrace();
			// 80001 marks a JSON build or parse failure and 80002 a network or read failure;
			// HttpRequestManager.errorTest turns both into toasts.
			sendHandler(80001);
		} catch (IOException e) {
			e.printStackTrace();
			sendHandler(80002);
		}
	}
}
