/*
 * Confirms a job by sending "doubleConfirmJob" with the user id, the job id and the company id.
 * The body is encrypted into requestParas and logged in plain form. parseResponse keeps only
 * resultCode.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：确认岗位请求
 */
public class ShureJobRequest extends HttpRequest {

	private String userId;
	private String jobId;
	private String companyId;

	public ShureJobRequest(String userId, String jobId, String companyId) {
		this.userId = userId;
		this.jobId = jobId;
		this.companyId = companyId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "doubleConfirmJob");
		rootJsonObject.put("userId", userId);
		// The constructor's jobId is sent under "applyId" and companyId under "buserId", so these
		// keys, not the field names, set the wire format.
		rootJsonObject.put("applyId", jobId);
		rootJsonObject.put("buserId", companyId);
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		
		LogX.e("ShureJobRequest==>", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		// getString turns a number into text, so resultCode may arrive as "0" or 0; non-integer
		// text throws NumberFormatException.
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
	}
	
	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
