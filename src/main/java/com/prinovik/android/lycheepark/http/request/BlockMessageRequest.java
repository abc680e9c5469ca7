/*
 * Sends a "createBlackUser" request that pairs a user id with the id of the user to block, and
 * reads back a numeric result code from the reply.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockMessageRequest extends HttpRequest {
	private String userId;
	/**
	 * Kept here as blockUserId but sent under the key "blackUserId", so the two names must not be
	 * matched when searching the code.
	 */
	private String blockUserId;
	
	public BlockMessageRequest(String userId,String blockUserId){
		this.userId			=	userId;
		this.blockUserId	=	blockUserId;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject joRoot = new JSONObject();
		joRoot.put("Type", "createBlackUser");
		joRoot.put("userId", userId);
		joRoot.put("blackUserId", blockUserId);
		
		requestParas	=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		LogX.e("BlockMessageRequest==>", joRoot.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject joRoot		=	new JSONObject(responseContent);
		resultCode			=	Integer.valueOf(joRoot.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
