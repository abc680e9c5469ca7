/*
 * Checks for an update. createRequestBody puts the type, app version and platform into JSON and
 * stores it AES-encrypted as the request body. parseResponse reads the reply and, only when
 * resultCode is 0, fills the update flag, description, force flag and package address. Otherwise
 * those stay false and "". The URL is BASE_URL itself.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本更新：上传当前版本号，返回是否需要更新、更新说明、是否强制更新和安装包地址。
 */
public class CheckUpdateRequest extends HttpRequest {

	private boolean needUpdate = false;
	private String desc = "";// 更新说明
	private boolean forceUpdate = false;
	private String updateUrl = "";// 安装包下载地址

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "checkUpdate");
		rootObject.put("version", AppConfig.version);
		rootObject.put("platform", "android");

		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("CheckUpdateRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		LogX.e("test_receive", responseContent);
		// A missing resultCode throws JSONException. A non-numeric one throws
		// NumberFormatException, which HttpUtil reports as 80001.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			needUpdate = isTrue(rootObject.optString("needUpdate"));
			desc = rootObject.optString("desc", "");
			forceUpdate = isTrue(rootObject.optString("forceUpdate"));
			updateUrl = rootObject.optString("updateUrl", "");
		}
	}

	/**
	 * "1" 或 "true" 视为是
	 */
	private boolean isTrue(String value) {
		// optString returns "" for a missing key, and "" counts as false, as do "0" and "false".
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
}
