/*
 * Sends "addStudentAIJobTypes" with a user id and a part-time job id and reads back only
 * resultCode. The body is encrypted into requestParas and logged in plain form. getUrl returns its
 * own fixed literal address rather than the shared BASE_URL.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：添加求职意向
 */
public class SendJobWanderRequest extends HttpRequest {

	private String userId;
	private String partJobId;
	
	public SendJobWanderRequest(String userId, String partJobId) {
		this.userId = userId;
		this.partJobId = partJobId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "addStudentAIJobTypes");
		rootJsonObject.put("userId", userId);
		// A null partJobId or userId removes that key from the JSON instead of sending null.
		rootJsonObject.put("partJobId", partJobId);
		
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		
		LogX.e("SendJobWanderRequest", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
	}
	
	@Override
	public String getUrl() {
		// This address is hard-coded here, so a change to BASE_URL or ALipay does not reach this
		// request.
		return "https://203.0.113.10:4431/AliPay.ashx";
	}
	

}
