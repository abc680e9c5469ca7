/*
 * Saves a user's profile by copying fields of one UserInfo into a "setUserInfo" JSON body,
 * encrypting it into requestParas and logging it. The UserInfo object is shared with the caller
 * and is changed while the body is built. parseResponse reads only resultCode.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：完善自己的个人资料请求
 */
public class SetUserInfoRequest extends HttpRequest {
	
	private UserInfo userInfo;
	
	public SetUserInfoRequest(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "setUserInfo");
		rootJsonObject.put("userId", userInfo.uid);
		rootJsonObject.put("summary", userInfo.synopsis);
		
		rootJsonObject.put("IsOpenTelphone", "0");	//是否开启雇主联系电话
		// sex is turned into text, so a value of 1 is sent as "1".
		rootJsonObject.put("sexType", String.valueOf(userInfo.sex));
		rootJsonObject.put("nickName", userInfo.name);
		rootJsonObject.put("reallyName", userInfo.remark);
		rootJsonObject.put("contactMobile", userInfo.phone);
		// headIconUrl must not be null, or contains throws NullPointerException. If it holds
		// PIC_DOWNLOAD_PATH, every copy of that prefix is removed; for example PIC_DOWNLOAD_PATH +
		// "a.jpg" is sent as "a.jpg".
		if (userInfo.headIconUrl.contains(PIC_DOWNLOAD_PATH)) {
			// The stripped value is written back into the caller's UserInfo, so after this call
			// the object holds the shortened path.
			userInfo.headIconUrl = userInfo.headIconUrl.replace(PIC_DOWNLOAD_PATH, "");
			rootJsonObject.put("headPic", userInfo.headIconUrl);
		} else {
			rootJsonObject.put("headPic", userInfo.headIconUrl);
		}
		rootJsonObject.put("jobList", userInfo.jobWander);
		
		// Height and weight are put as whatever types the UserInfo fields hold; they are not
		// converted to strings like sexType.
		rootJsonObject.put("Height", userInfo.myHeight);
		rootJsonObject.put("Weight", userInfo.myWeight);
		
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		
		LogX.e("SetUserInfoRequest==>", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));

	}
	
	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
