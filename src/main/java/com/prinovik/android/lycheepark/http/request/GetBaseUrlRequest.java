/*
 * Obtains the server address that the other requests read from BASE_URL in getUrl. The request
 * goes to a fixed config endpoint, carrying the app version and a debug or release flag. A result
 * code of 0 overwrites the shared BASE_URL and persists it through HttpConfigUtil with the
 * constructor's Context. Requests built after this response is parsed see the new address.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取连接地址
 */
public class GetBaseUrlRequest extends HttpRequest {

	private Context mContext;

	public GetBaseUrlRequest(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public String getUrl() {
		// A fixed address passed through local(), not BASE_URL, because this call is what supplies
		// BASE_URL.
		return local("http://203.0.113.10:9099/GlobalConfig.ashx");
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "GetAndroidStudentWebUrl");
		rootObject.put("appVersion", AppConfig.version);
		// Lowercase "type" is a separate key from "Type": "0" when AppConfig.urlDebugMode is on,
		// otherwise "1".
		if (AppConfig.urlDebugMode) {
			rootObject.put("type", "0");
		} else {
			rootObject.put("type", "1");
		}
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetBaseUrlRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		// Only result code 0 changes BASE_URL; any other code leaves the previous address in place
		// and saves nothing.
		if (resultCode == 0) {
			BASE_URL = rootObject.getString("appUrl");
			LogX.e("BASE_URL==>", BASE_URL);
			// Saved after the assignment above, so the persisted value is the new appUrl.
			HttpConfigUtil.saveResouseHttpUrl(mContext);
		}
	}

}
