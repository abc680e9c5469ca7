/*
 * Asks the server how many unread bar comments a user has and keeps that count as an int.
 * createRequestBody encrypts a "getPostCount" body for the given user, and parseResponse then
 * reads the result code and, on 0, the count that getNoticeCount returns.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import android.content.Context;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：获取未读的吧的评论数总量
 */
public class GetTopicNoticeRequest extends HttpRequest {

	/**
	 * Stays 0 until a successful parse sets it.
	 */
	private int noticeCount = 0;
	
	private String userId;
	
	private Context mContext;

	public GetTopicNoticeRequest(Context context, String userID){
		mContext = context;
		userId = userID;
	}
	
	public int getNoticeCount() {
		return noticeCount;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getPostCount");
		rootObject.put("userId", userId);
		rootObject.put("flag", "0");
		
		requestParas = AES.encrypt(rootObject.toString(), (new Key()).getPrivateKey());
		LogX.e("GetTopicNoticeRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// Cleared once it has been parsed, so the raw reply is not kept on the request.
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {// 请求成功
			try{
				// A ReturnValue of "5" gives 5. A missing or non-numeric value throws, is caught,
				// and leaves the previous count.
				noticeCount = Integer.valueOf(rootObject.getString("ReturnValue"));
			}catch(Exception e){
				// 未读数无法解析时保持原值
			}
		}
	}
	@Override
	public String getUrl() {
		return BASE_URL;
		 
	}

}
