/*
 * Requests the user's code of the given codeType and keeps the reply's ReturnValue either as the
 * code, when the result is 0, or as a message otherwise. Set userId and codeType before
 * createRequestBody, then read getInviteCode or getResultString after parseResponse.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInviteCodeRequest extends HttpRequest {

	private String userId;
	private String inviteCode;
	private String resultString;
	private String codeType;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "GetUserCodeStoreInfo");
		jsonObject.put("userId", userId);
		jsonObject.put("codeType", codeType);
		requestParas = AES.encrypt(jsonObject.toString(), new Key().getPrivateKey());
		LogX.e("test_send", jsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {

		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.e("test_receive", responseContent);
		resultCode = Integer
				.valueOf(jsonObject.getString("resultCode"));
		// The same ReturnValue key carries the code on success and the failure text on any other
		// result code, so each reply sets at most one of the two fields. A missing key leaves both
		// null.
		if (resultCode == 0) {
			if (jsonObject.has("ReturnValue")) {
				inviteCode = jsonObject.getString("ReturnValue");
			}
		} else {
			if (jsonObject.has("ReturnValue")) {
				resultString = jsonObject.getString("ReturnValue");
			}
		}

	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getResultString() {
		return resultString;
	}
	public String getInviteCode(){
		return inviteCode;
	}

}
