/*
 * Changes a user's password by sending the user id with the old and new password, and reports only
 * the result code.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordRequest extends HttpRequest{
	
	private String userId;
	private String oldpassword;
	private String newpassword;

	public ModifyPasswordRequest(String userId, String oldpassword,
			String newpassword) {
		super();
		this.userId = userId;
		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "setAccountPassWord");
		rootObject.put("userId", userId);
		rootObject.put("oldKey", oldpassword);
		rootObject.put("newKey", newpassword);
		
		String encryption = rootObject.toString();
		requestParas = AES.encrypt(encryption, new Key().getPrivateKey());

		// Only the user id is logged, unlike the other requests here that log the whole body; this
		// body holds both passwords.
		LogX.e("ModifyPasswordRequest==>", "userId=" + userId);
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		// Success or failure is read solely from resultCode, and ReturnValue is ignored.
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
