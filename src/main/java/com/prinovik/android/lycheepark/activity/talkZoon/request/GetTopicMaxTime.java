/*
 * Builds an encrypted "getMaxDateTime" request and turns the reply into a map from each bar's
 * postBarId to the time its topics were last updated. createRequestBody fills requestParas before
 * the request is sent; parseResponse then reads responseContent and fills the map that
 * getMaxBarTimeInfos returns.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：获取吧最后更新话题时间
 */
public class GetTopicMaxTime extends HttpRequest {

	/**
	 * Keyed by postBarId. A repeated id keeps the later datetime, and the map is never cleared, so
	 * entries from an earlier parse remain.
	 */
	private Map<String, String> mBarTimeMap= new HashMap<String, String>();
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getMaxDateTime");
		
		requestParas = AES.encrypt(rootObject.toString(), (new Key()).getPrivateKey());
		LogX.e("GetTopicMaxTime==>", rootObject.toString());
	}
	
	
	public Map<String, String> getMaxBarTimeInfos() {
		return mBarTimeMap;
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		// resultCode arrives as a string, and a missing or non-numeric value throws before any
		// entry is read.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {// 请求成功
			JSONArray timeJsonArray = rootObject.getJSONArray("ReturnValue");
			if(timeJsonArray != null && timeJsonArray.length()>0){
				for (int i = 0; i < timeJsonArray.length(); i++) {
					JSONObject ob = timeJsonArray.getJSONObject(i);
					// For example, ReturnValue [{"postBarId":"3","datetime":"t"}] yields the map
					// {"3":"t"}.
					mBarTimeMap.put(ob.getString("postBarId"), ob.getString("datetime"));
				}
			}
		}
	}
	@Override
	public String getUrl() {
		return BASE_URL;
		 
	}

}
