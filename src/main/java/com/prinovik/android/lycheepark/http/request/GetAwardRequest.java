/*
 * Fetches a message about the user's award money. createRequestBody turns the user id and the Type
 * "getRedBoundsMoney" into JSON, AES-encrypts it into the inherited requestParas, and logs the
 * plain JSON. parseResponse reads the inherited responseContent into resultCode and resultMsg.
 * setUserId has to be called before createRequestBody, because the id is read only when the body
 * is built.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取奖金
 */
public class GetAwardRequest extends HttpRequest {

	private String userId;
	/**
	 * Starts as "" so getResultMsg returns an empty string, not null, when the response carries no
	 * ReturnValue.
	 */
	private String resultMsg = "";

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getRedBoundsMoney");
		rootObject.put("userId", userId);
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("test_send", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		LogX.e("test_receive", responseContent);
		// resultCode arrives as a JSON string; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException, which is not the declared JSONException.
		setResultCode(Integer.valueOf(rootObject.getString("resultCode")));

		// Both branches copy ReturnValue into resultMsg, so the message is kept whatever the code
		// is and can only be told apart through resultCode.
		if (resultCode == 0) {
			if (rootObject.has("ReturnValue")) {
				resultMsg = rootObject.getString("ReturnValue");
			}
		} else {
			if (rootObject.has("ReturnValue")) {
				resultMsg = rootObject.getString("ReturnValue");
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

	public String getResultMsg() {
		return resultMsg;
	}

}
