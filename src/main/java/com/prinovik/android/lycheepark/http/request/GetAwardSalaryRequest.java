/*
 * Fetches the user's total award as text, using Type "getTotalBounds" and the user id,
 * AES-encrypted into requestParas. parseResponse keeps two separate outputs: on result code 0 the
 * amount goes into salary, on any other code the server's message goes into resultString.
 * setUserId must come before createRequestBody, and the getters are meaningful only after
 * parseResponse.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得总奖金
 */
public class GetAwardSalaryRequest extends HttpRequest {

	private String userId;

	/**
	 * Filled only on a non-zero result code; stays "" on success.
	 */
	private String resultString = "";

	/**
	 * Stays "" when the call fails or when ReturnValue is absent on success.
	 */
	private String salary = "";

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public GetAwardSalaryRequest() {
		super();
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getTotalBounds");
		rootObject.put("userId", userId);
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("test_send", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);

		LogX.e("test_receive", responseContent);
		setResultCode(Integer.valueOf(rootObject.getString("resultCode")));

		if (resultCode == 0) {
			if (rootObject.has("ReturnValue")) {
				// On success ReturnValue is an array, and only the first element's totalBounds is
				// read; an empty array makes getJSONObject(0) throw JSONException, so salary keeps
				// "".
				JSONArray array = rootObject.getJSONArray("ReturnValue");
				JSONObject salaryObject = array.getJSONObject(0);
				salary = salaryObject.getString("totalBounds");
			}
		} else {
			// On failure ReturnValue is read as a plain string, unlike the array read on success.
			if (rootObject.has("ReturnValue")) {
				resultString = rootObject.getString("ReturnValue");
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

	public String getResultString() {
		return resultString;
	}

	public String getSalary() {
		return salary;
	}

}
