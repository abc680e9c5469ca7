/*
 * Sends a "deleteMyNotice" request for one item, whose id travels under the key "sysId", together
 * with the user id and a caller-supplied type string. The result is exposed only through
 * resultCode.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteReplayRequet extends HttpRequest {
	
	private String replayId;
	private String userId;
	private String type;
	public DeleteReplayRequet(String userId,String replayId, String type){
		this.replayId = replayId;
		this.userId = userId;
		this.type = type;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "deleteMyNotice");
		rootObject.put("sysId", replayId);
		rootObject.put("userId", userId);
		// type is not checked here; whatever string the caller passed is sent unchanged.
		rootObject.put("type", type);
		
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("DeleteReplayRequet==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// The raw reply is dropped once parsed, so only resultCode remains afterwards.
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
