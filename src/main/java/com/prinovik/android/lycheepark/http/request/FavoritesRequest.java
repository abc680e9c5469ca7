/*
 * Sends a request that adds a job to, or removes it from, a user's saved collection, and reads
 * back only the result code. The constructor fixes the user, job and requestType.
 * createRequestBody picks the Type tag from requestType, adds both ids and AES-encrypts the JSON
 * text into requestParas. parseResponse turns the "resultCode" string of responseContent into
 * resultCode.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesRequest extends HttpRequest{

	private String userId;
	private String jobId;
	
	private int requestType = 0;//0 收藏   1 取消收藏

	/**
	 * 初始化请求对象
	 * @param userId
	 * @param jobId
	 * @param requestType
	 */
	public FavoritesRequest(String userId,String jobId, int requestType) {
		this.userId = userId;
		this.jobId = jobId;
		this.requestType = requestType;
	}
	
	/**
	 * 创建请求参数
	 */
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		switch (requestType) {
		case 0:
			rootObject.put("Type", "createCollection");
			
			break;
		case 1:
			rootObject.put("Type", "delectCollection");
			break;

		// Any requestType other than 0 or 1 leaves the "Type" key out, but userId and jobId are
		// still added and encrypted.
		default:
			break;
		}
		
		rootObject.put("userId", userId);
		rootObject.put("jobId", jobId);
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		
		LogX.e("FavoritesRequest==>", rootObject.toString());
	}

	/**
	 * 返回结果
	 */
	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode")).intValue();
	}

	/**
	 * 返回地址
	 */
	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
