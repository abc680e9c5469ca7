/*
 * Runs an HttpRequest through RequestRunnable and reports the outcome in the caller's Message. The
 * runnable builds the body, posts it and, on a 200 reply, parses it. It then puts an httpCode into
 * the Message's data and sends the Message to its target. The code is the HTTP status, 80001 for a
 * JSON or runtime failure, or 80002 for an I/O failure.
 */
package com.prinovik.android.lycheepark.http;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.http_v2.BaseRunnable;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheepark.util.LogX;

import java.io.IOException;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 旧版请求方式：在新线程中发送请求，结果以 httpCode 放入调用者的 Message 后发回它的 Handler
 */
public class HttpUtil {

	public static void sendRequest(Context context, HttpRequest request, Message msg) {
		// Request URLs are built from BASE_URL, so it must be loaded before the runnable is
		// created.
		if (TextUtils.isEmpty(HttpRequest.BASE_URL)) {
			HttpConfigUtil.readUrlToHttpRequest(context);
		}
		new RequestThread(new RequestRunnable(context, request, msg)).sendToServer();
	}

	public static class RequestRunnable extends BaseRunnable<HttpRequest> {

		private Message msg;

		public RequestRunnable(Context context, HttpRequest request, Message msg) {
			super(context, null, request, request.getUrl());
			this.msg = msg;
		}

		@Override
		public void run() {
			super.run();
			try {
				taskContent.createRequestBody();
				LogX.e("url", ":" + taskContent.getUrl());
				post.setEntity(new StringEntity(taskContent.getRequestParas(), "UTF-8"));
				response = httpClient.execute(post);
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					taskContent.responseContent = EntityUtils.toString(response.getEntity(), "UTF-8");
					LogX.e("responseContent", ":" + taskContent.responseContent);
					taskContent.parseResponse();
					// A resultCode of 9 in a parsed reply broadcasts the relogin action before the
					// result is sent.
					checkAuth(taskContent.getResultCode());
				}
				sendHandler(code);
			} catch (JSONException e) {
				e.printStackTrace();
				sendHandler(80001);
			} catch (IOException e) {
				e.printStackTrace();
				sendHandler(80002);
			} catch (RuntimeException e) {
				// 解析中的 NumberFormatException 等也按数据错误返回，界面不会一直等待
				e.printStackTrace();
				sendHandler(80001);
			}
		}

		@Override
		public void sendHandler(int httpCode) {
			msg.getData().putInt("httpCode", httpCode);
			// The Message is sent only while the request reports itself valid; otherwise the
			// caller's Handler hears nothing.
			if (taskContent.isValid()) {
				msg.sendToTarget();
			}
		}

		@Override
		public void checkAuth(int resultCode) {
			if (resultCode == 9) {
				context.sendBroadcast(new Intent("com.prinovik.action.relogin"));
			}
		}
	}
}
