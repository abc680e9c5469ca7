/*
 * Deletes one work-experience entry for a user by sending "deleteResumes" with the user id and the
 * entry id. The body is encrypted into requestParas and logged in plain form. parseResponse reads
 * only resultCode from responseContent.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：删除工作经验请求
 */
public class RemExperienceRequest extends HttpRequest {
	
	private String userId;
	private String experienceId;
	
	public RemExperienceRequest(String userId, String experienceId) {
		this.userId = userId;
		this.experienceId = experienceId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "deleteResumes");
		rootJsonObject.put("userId", userId);
		// The experience id goes out under the key "sysId", so renaming the field here does not
		// change the wire format.
		rootJsonObject.put("sysId", experienceId);
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		LogX.e("RemExperienceRequest==>", rootJsonObject.toString());

	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		// Integer.valueOf on the string form accepts "0" or 0; text such as "ok" throws
		// NumberFormatException.
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
