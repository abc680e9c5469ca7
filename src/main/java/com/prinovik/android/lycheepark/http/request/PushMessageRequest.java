/*
 * Registers a user for push messages by sending "PushMessage" with the user id and a fixed
 * appType. The JSON is encrypted into requestParas and logged in plain form. parseResponse keeps
 * only resultCode.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：推送消息
 */
public class PushMessageRequest extends HttpRequest {

	private String userId;
	
	public PushMessageRequest(String userId) {
		this.userId = userId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "PushMessage");
		rootJsonObject.put("userId", userId);
		// appType is always the literal "1" here; callers cannot change it.
		rootJsonObject.put("appType", "1");
		
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		
		LogX.e("PushMessageRequest", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		// A missing resultCode key makes getString throw JSONException, which leaves parseResponse
		// through its throws clause.
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
	}
	
	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
