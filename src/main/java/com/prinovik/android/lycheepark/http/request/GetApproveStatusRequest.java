/*
 * Looks up a user's verification status, real name and school. createRequestBody encrypts a
 * "getApproveStatus" request with the user id into requestParas. On resultCode 0, parseResponse
 * reads responseContent and fills the three fields that the getters return. Until then the getters
 * give 0 and empty strings.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApproveStatusRequest extends HttpRequest {

	private String userId;
	private int approveStatus = 0;
	private String reallyName = "";
	private String schoolName = "";

	public GetApproveStatusRequest(String userId) {
		this.userId = userId;
	}
	/**
	 * 创建请求参数
	 */
	@Override
	public void createRequestBody() throws JSONException {

		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getApproveStatus");
		rootObject.put("userId", userId);
		
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
	
		LogX.e("GetApproveStatusRequest==>", rootObject.toString());
	}

	public int getApproveStatus(){
		return this.approveStatus;
	}

	public String getSchoolName(){
		return this.schoolName;
	}
	
	public String getReallyName(){
		return this.reallyName;
	}
	/**
	 * 解析返回请求
	 */
	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode")).intValue();
		if(resultCode == 0){
			JSONArray arrJsonArray = rootObject.getJSONArray("ReturnValue");
			if (arrJsonArray != null && arrJsonArray.length() > 0) {
				// Every element of "ReturnValue" writes the same three fields, so with several
				// elements the last one wins. A field missing from the last element keeps an
				// earlier element's value.
				for (int i = 0; i < arrJsonArray.length(); i++) {
					JSONObject ob = arrJsonArray.getJSONObject(i);
					try {
						// A missing or non-numeric status is ignored, which leaves the previous
						// value, or 0 if none was parsed.
						this.approveStatus = Integer.valueOf(ob.getString("ApproveStatus"));
					} catch (Exception e) {
					}
					if(ob.has("reallyName"))
					this.reallyName = ob.getString("reallyName");
					if(ob.has("schoolName"))
					this.schoolName =  ob.getString("schoolName");
				}	
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
