/*
 * Reports a user action to the server under the type "CreateActionLogs", with the action id, a
 * business id, the app version and a fixed remark. The reply itself is never parsed.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateActionLogsRequest extends HttpRequest{
	private String userId,actionId,businessId;
	/**
	 * version is copied from AppConfig.version when the object is built, and remark is always
	 * "C_Android"; neither field has a setter.
	 */
	private String version=AppConfig.version,remark="C_Android";
	
	public CreateActionLogsRequest(String userId,String actionId,String businessId){
		this.userId = userId;
		this.actionId = actionId;
		this.businessId = businessId;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject	joRoot		=	new JSONObject();
		joRoot.put("Type", "CreateActionLogs");
		joRoot.put("userId", userId);
		joRoot.put("actionId", actionId);
		joRoot.put("version", version);
		joRoot.put("remark", remark);
		joRoot.put("businessId", businessId);
		
		requestParas		=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		LogX.e("CreateActionLogsRequest==>", joRoot.toString());
	}

	/**
	 * resultCode is forced to 0, so callers see a result of 0 even when responseContent holds an
	 * error or is empty.
	 */
	@Override
	public void parseResponse() throws JSONException {
		//the response is not evaluated
		resultCode	=	0;
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
