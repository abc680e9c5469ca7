/*
 * Applies for a job by sending "createApply" with a user id and job id. createRequestBody encrypts
 * that JSON into requestParas and logs the plain text. parseResponse reads only the result code
 * from responseContent.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：投简历
 */
public class SendWorkRequest extends HttpRequest {

	private String userId;
	private String jobId;
	
	public SendWorkRequest(String userId, String jobId) {
		this.userId = userId;
		this.jobId = jobId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "createApply");
		rootJsonObject.put("userId", userId);
		// jobId is sent under the same key name; a null value drops it from the body.
		rootJsonObject.put("jobId", jobId);
		
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		
		LogX.e("SendWorkRequest", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		// A missing resultCode key throws JSONException, and a non-integer value throws
		// NumberFormatException.
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
	}
	
	@Override
	public String getUrl() {
		return BASE_URL;
	}
	

}
