/*
 * Fetches one user's profile with an encrypted "getStudent" request and copies it into a UserInfo.
 * The UserInfo is created in the constructor, so getUserInfo returns a non-null object even before
 * a successful parse or without one. parseResponse fills it only when resultCode is 0 and the
 * ReturnValue array has an entry.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：获取用户信息
 */
public class GetUserMessageRequest extends HttpRequest {
	
	private String userId;
	
	private Context mContext;
	
	private UserInfo userInfo;
	
	public GetUserMessageRequest(Context mContext, String userId) {
		this.mContext = mContext;
		this.userId = userId;
		userInfo = new UserInfo();
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getStudent");
		rootObject.put("userId", userId);
		
		requestParas = AES.encrypt(rootObject.toString(), (new Key()).getPrivateKey());
		LogX.e("GetUserMessageRequest==>", rootObject.toString());
		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {// 请求成功
			JSONArray jsonArray = rootObject.getJSONArray("ReturnValue");
			if(jsonArray != null) {
				if(jsonArray.length()>0) {
					// Only the first array element is read, and any further ones are ignored.
					JSONObject jb = jsonArray.getJSONObject(0);
					userInfo.uid = jb.getString("userId");//用户Id
					userInfo.name = jb.getString("nickName");//用户昵称
					// headIconUrl gets PIC_DOWNLOAD_PATH prepended, so headPic "a.jpg" becomes
					// PIC_DOWNLOAD_PATH + "a.jpg", while headIconUrl2 keeps the bare value.
					userInfo.headIconUrl = PIC_DOWNLOAD_PATH+jb.getString("headPic");//用户头像
					userInfo.headIconUrl2 = jb.getString("headPic");//用户头像   2
					try{
						// A missing or non-numeric sexType falls back to 1. peopleFlag below falls
						// back to 0 in the same way.
						userInfo.sex = Integer.valueOf(jb.getString("sexType"));//性别
					}catch(Exception e){
						userInfo.sex = 1;
					}
					try{
						userInfo.peopleFlag = Integer.valueOf(jb.getString("peopleFlag"));//身份
					}catch(Exception e){
						userInfo.peopleFlag = 0;
					}
					// These getString calls are unguarded, so a missing key throws JSONException
					// out of parseResponse and leaves userInfo holding only the fields set above.
					userInfo.synopsis = jb.getString("summary");//个人简介
					userInfo.myWeight = jb.getString("Weight");//体重
					userInfo.myHeight = jb.getString("Height");//身高
					userInfo.school = jb.getString("schoolName");//学校名
					userInfo.jobName = jb.getString("jobName");//专业名
				}
			}
		}
		
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
