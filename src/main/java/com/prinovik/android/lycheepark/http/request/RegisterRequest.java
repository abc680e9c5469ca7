/*
 * Creates an account from a phone, password, validation code, device id and invite code.
 * createRequestBody encrypts all of them into requestParas first, then strips the password and
 * code from the JSON object before logging it. parseResponse stores the new userId on success
 * (resultCode 0) or an optional errorDesc on resultCode 2; getters expose these and the
 * constructor inputs.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends HttpRequest {

	private String phone;
	private String password;
	private String code;
	private String deviceId;
	private String inviteCode;
	private String userId;
	/**
	 * Stays null unless the reply has resultCode 2 and includes an errorDesc key.
	 */
	private String errorDesc;
	
	public String getUserId() {
		return userId;
	}

	public String getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;
	}
	

	public String getErrorDesc() {
		return errorDesc;
	}

	public RegisterRequest(String phone, String password, String code, String deviceId, String inviteCode) {
		this.phone = phone;
		this.password = password;
		this.code = code;
		this.deviceId = deviceId;
		this.inviteCode = inviteCode;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "setAccount");
		rootJsonObject.put("phone", phone);
		// The server expects the key spelled "passWord" with a capital W.
		rootJsonObject.put("passWord", password);
		rootJsonObject.put("validCode", code);
		rootJsonObject.put("deviceId", deviceId);
		rootJsonObject.put("inviteCode", inviteCode);
		
		// Encryption has to come before the remove calls below, or the server would never receive
		// the password and validation code.
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		// keep credentials out of the log
		rootJsonObject.remove("passWord");
		rootJsonObject.remove("validCode");
		LogX.e("RegisterRequest-->", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
		if (resultCode == 0) {
			// Filled only on resultCode 0; any other code leaves getUserId returning null.
			userId = responseObject.getString("userId");
		} else if (resultCode == 2) {
			// has() guards the lookup, since getString on a missing key would throw JSONException
			// and abort the parse.
			if (responseObject.has("errorDesc")) {
				errorDesc =  responseObject.getString("errorDesc");
			}
		}
		
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
