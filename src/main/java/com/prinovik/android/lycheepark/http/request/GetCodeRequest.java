/*
 * Requests a verification code for a phone number, with a typeId naming the purpose (Type
 * "getCode"). parseResponse sets resultCode, then fills either the returned Code on success or
 * errorString on result code 2. Callers should check resultCode before reading getCode or
 * getError.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码的接口
 */
public class GetCodeRequest extends HttpRequest {

	// 获取验证码
	private String phone, typeId;

	/**
	 * Stays null unless the result code is 0.
	 */
	private String Code;

	/**
	 * Stays null unless the result code is 2 and the response has errorDesc.
	 */
	private String errorString;

	public GetCodeRequest(String phone, String typeId) {
		this.phone = phone;
		this.typeId = typeId;
	}

	public String getCode() {
		return Code;
	}

	public String getError() {
		return errorString;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getCode");
		rootObject.put("phone", phone);
		rootObject.put("typeId", typeId);
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("GetCodeRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {

		JSONObject rootJsonObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));
		// On code 0 the "Code" key is required and getString throws if it is missing. Codes other
		// than 0 and 2 leave both outputs null.
		if (resultCode == 0) {
			// 成功
			Code = rootJsonObject.getString("Code");
		} else if (resultCode == 2) {
			if (rootJsonObject.has("errorDesc")) {
				errorString = rootJsonObject.getString("errorDesc");
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
