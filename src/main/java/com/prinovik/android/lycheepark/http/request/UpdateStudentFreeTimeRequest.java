/*
 * Builds the encrypted "updateStudentFreeTime" body, which carries a user id and a free-time flag,
 * and parses the result code from the reply. The runnable calls createRequestBody before posting
 * and parseResponse after a 200 reply.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStudentFreeTimeRequest extends HttpRequest {
	
	private String userId;
	private String freeTimeFlag;

	public UpdateStudentFreeTimeRequest(String userId, String freeTimeFlag) {
		
		this.userId = userId;
		this.freeTimeFlag = freeTimeFlag;
	}
	
	@Override
	public void createRequestBody() throws JSONException {

		JSONObject rootObject = new JSONObject();
		
		rootObject.put("Type", "updateStudentFreeTime");
		rootObject.put("userId", userId);
		rootObject.put("freeTimeFlag", freeTimeFlag);
		
		// The runnable posts this encrypted string as the body; the plain JSON is only logged.
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("UpdateStudentFreeTimeRequest=>",rootObject.toString());

	}

	@Override
	public void parseResponse() throws JSONException {

		JSONObject rootJSONObject = new JSONObject(responseContent);

		// The int feeds the runnable's checkAuth, where a value of 9 triggers the relogin
		// broadcast.
		resultCode = Integer.valueOf(rootJSONObject.getString("resultCode"));

	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
