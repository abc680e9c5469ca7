/*
 * Asks the server, for one city, whether a single boolean message flag is set. createRequestBody
 * builds the "msgShow" JSON, encrypts it into requestParas and logs the plain text. parseResponse
 * later reads responseContent and stores the flag that getFlag returns.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @Description:我的信息中的小红点的显示
*/
public class MsgShowRequest extends HttpRequest {

	private String city;
	private boolean msgFlag;

	public MsgShowRequest(String city) {
		this.city = city;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("Type", "msgShow");
		object.put("city", city);

		requestParas = AES.encrypt(object.toString(), new Key().getPrivateKey());
		LogX.e("MsgShowRequest==>", object.toString());

	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject object = new JSONObject(responseContent);
		// getString turns a numeric resultCode into text, so both "0" and 0 parse; a non-integer
		// value makes Integer.valueOf throw NumberFormatException.
		resultCode = Integer.valueOf(object.getString("resultCode"));
		if (resultCode == 0) {
			// Only a resultCode of 0 sets the flag, otherwise it keeps its default false; for
			// example {"resultCode":"0","ReturnValue":true} makes getFlag return true.
			msgFlag = object.getBoolean("ReturnValue");

		}
	}

	public boolean getFlag() {
		return msgFlag;
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
