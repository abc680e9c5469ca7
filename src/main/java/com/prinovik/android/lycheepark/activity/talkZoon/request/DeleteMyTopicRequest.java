/*
 * Asks the server to delete one topic ("deleteTopic") for the given user, sending only the topic
 * id and user id, AES-encrypted into requestParas. The outcome is reported only through
 * resultCode, and no data is read from the reply.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMyTopicRequest extends HttpRequest {
	
	private String topicId;
	private String userId;
	public DeleteMyTopicRequest(String userId ,String topicId){
		this.userId = userId;
		this.topicId = topicId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "deleteTopic");
		rootObject.put("topicId", topicId);
		rootObject.put("userId", userId);
		
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("DeleteMyTopicRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// responseContent is cleared right after it is parsed, so it cannot be read again once
		// parseResponse has run.
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
