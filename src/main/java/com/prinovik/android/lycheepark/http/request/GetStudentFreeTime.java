/*
 * Asks the server for a user's free time and keeps the raw ReturnValue string. createRequestBody
 * sends the user id. parseResponse sets resultCode and, only on code 0 with ReturnValue present,
 * resultString, which otherwise stays null.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStudentFreeTime extends HttpRequest {

	private String userId;

	private String resultString;

	public GetStudentFreeTime(String userId) {
		super();
		this.userId = userId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getStudentFreeTime");
		rootObject.put("userId", userId);

		String encryption = rootObject.toString();
		requestParas = AES.encrypt(encryption, new Key().getPrivateKey());
		LogX.e("GetStudentFreeTime=>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// A non-numeric resultCode throws NumberFormatException, which is not a JSONException, so
		// it escapes the declared throws clause.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));

		if (resultCode == 0) {
			if (rootObject.has("ReturnValue")) {
				// 返回内容 ReturnValue 是 string 类型 所以直接赋值 不做其他解析
				resultString = rootObject.getString("ReturnValue");
			}
		}
	}
	public String getResultString() {
		return resultString;
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
