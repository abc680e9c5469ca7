/*
 * Updates one field of a user's profile, chosen by a numeric type code, with a new value, and
 * reports only the result code. getContent returns the submitted value unchanged.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserMessageRequest extends HttpRequest {

	private String userId;
	private int modType;
	private String modContent;

	public ModifyUserMessageRequest(String userId1, int modType1,
			String modContent1) {
		super();
		this.userId = userId1;
		this.modType = modType1;
		this.modContent = modContent1;
	}

	public String getContent() {
		return modContent;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();

		rootJsonObject.put("Type", "updateUserInfo");
		rootJsonObject.put("userId", userId);
		// The type code is sent as a string, so 3 becomes "3", alongside the request's own "Type"
		// key.
		rootJsonObject.put("type", modType + "");
		rootJsonObject.put("value", modContent);

		requestParas = AES.encrypt(rootJsonObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("ModifyUserMessageRequest=>", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		// Only resultCode is parsed; a non-numeric value throws NumberFormatException.
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
