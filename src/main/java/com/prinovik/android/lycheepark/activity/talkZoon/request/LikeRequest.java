/*
 * Sends a like on a topic as an encrypted "createPraise" request. It carries who liked the topic,
 * their name, the topic, whose topic it is and the earlier post text. The constructor fixes all
 * five values, createRequestBody packs them into requestParas, and parseResponse keeps only
 * resultCode.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：点赞
 */
public class LikeRequest extends HttpRequest {
	
	private String fromUserId;
	private String fromUserName;
	private String topicId;
	private String toUserId;
	private String oldPostContext;
	public LikeRequest(String fromUserid, String fromUserName, String topicid, String toUserId,String oldPostContext) {
		this.fromUserId = fromUserid;
		this.fromUserName = fromUserName;
		this.topicId = topicid;
		this.toUserId = toUserId;
		this.oldPostContext = oldPostContext;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		// Each field goes in under a key of the same name. With org.json, a null value removes the
		// key rather than sending null.
		rootObject.put("Type", "createPraise");
		rootObject.put("fromUserId", fromUserId);
		rootObject.put("fromUserName", fromUserName);
		rootObject.put("topicId", topicId);
		rootObject.put("toUserId", toUserId);
		rootObject.put("oldPostContext", oldPostContext);
		
		requestParas = AES.encrypt(rootObject.toString(), (new Key()).getPrivateKey());
		LogX.e("LikeRequest==>", rootObject.toString());
		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		// No ReturnValue is read, so callers learn whether the like succeeded only from
		// resultCode.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
