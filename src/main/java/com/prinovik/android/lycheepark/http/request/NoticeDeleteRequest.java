/*
 * Sends a "setNoticeStatus" call that carries a user id, a notice id and a type, and reads back
 * only the result code. The constructor fixes all three values. createRequestBody encrypts them
 * into requestParas, and parseResponse must run after responseContent holds the reply.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDeleteRequest extends HttpRequest {
	
	private String userId;
	private String noticeId;
	private String type;
	
	
	/**
	 * Returns the notice id given to the constructor, so the caller can still tell which notice
	 * this request was about once the reply arrives.
	 */
	public String getNoticeId() {
		return noticeId;
	}

	public NoticeDeleteRequest(String userId, String noticeId, String type) {
		this.userId = userId;
		this.noticeId = noticeId;
		this.type = type;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "setNoticeStatus");
		rootJsonObject.put("userId", userId);
		rootJsonObject.put("noticeId", noticeId);
		// The type argument goes to the server unchanged; a null value removes the key from the
		// JSON object instead of sending null.
		rootJsonObject.put("type", type);
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		LogX.e("NoticeDeleteRequest==>", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
