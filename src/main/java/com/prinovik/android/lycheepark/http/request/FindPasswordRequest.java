/*
 * Resets a password using a phone number and a verification code, and exposes the server's error
 * text when the server refuses. createRequestBody encrypts a "findPassWord" JSON object into
 * requestParas. parseResponse sets resultCode from responseContent and, for code 2 only, copies
 * the "ReturnValue" message into errorString, which getError returns.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class FindPasswordRequest extends HttpRequest {

	private String phone;
	private String Code;
	private String newPassword;
	
	/**
	 * Stays "" unless a response with resultCode 2 carried a "ReturnValue", so callers see an
	 * empty string for every other outcome.
	 */
	private String errorString = "";
	
	/**
	 * 找回密码
	 * @param phone
	 * @param Code
	 * @param newPassword
	 */
	public FindPasswordRequest(String phone,String Code , String newPassword) {
		this.phone = phone;
		this.Code = Code;
		this.newPassword = newPassword;
	}
	
	/**
	 * 创建请求参数
	 */
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "findPassWord");
		rootObject.put("phone", phone);
		// The constructor's Code is sent as "validCode" and newPassword as "newPassWord".
		rootObject.put("validCode", Code);
		rootObject.put("newPassWord", newPassword);
		
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}
	
	public String getError(){
		return errorString;
	}
	
	/**
	 * 返回结果
	 */
	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode")).intValue();
		if(resultCode == 2){
			if(rootJsonObject.has("ReturnValue"))
			errorString = rootJsonObject.getString("ReturnValue");
		}
	}

	/**
	 * 地址
	 */
	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
