/*
 * Logs a user in by phone number and password and builds the user's profile from the reply.
 * createRequestBody encrypts the credentials held by the fields, which the setters can replace
 * before it runs. parseResponse stores the session token in the inherited token field, then copies
 * it with the first ReturnValue object into a new UserInfo. On result code 2 it keeps the server's
 * error text. getMe returns null until a successful reply with a non-empty ReturnValue is parsed.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends HttpRequest {

	private String username;
	private String password;
	private UserInfo me;
	private String errorString = "";

	public LoginRequest(String name, String password) {
		this.username = name;
		this.password = password;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "login");
		rootObject.put("phone", username);
		rootObject.put("passWord", password);

		String encryption = rootObject.toString();
		requestParas = AES.encrypt(encryption, new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));

		if (resultCode == 0) {
			// The token is read before the array, so getToken has a value even when ReturnValue is
			// empty.
			token = rootJsonObject.getString("Token");

			JSONArray jsonArray = rootJsonObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject userinfObject = jsonArray.getJSONObject(0);

				me = new UserInfo();
				me.uid = userinfObject.getString("userId");
				me.name = userinfObject.getString("nickName");
				me.phone = userinfObject.getString("contactMobile");
				me.address = userinfObject.getString("address");
				me.remark = userinfObject.getString("reallyName");
				// The full icon URL is the inherited download path plus the file name;
				// headIconUrl2 keeps the bare name.
				me.headIconUrl = PIC_DOWNLOAD_PATH
						+ userinfObject.getString("headPic");
				me.headIconUrl2 = userinfObject.getString("headPic");
				me.synopsis = userinfObject.getString("summary");
				me.jobName = userinfObject.getString("jobName");
				me.school = userinfObject.getString("schoolName");
				// The placeholder school name "暂无" (none) is turned into an empty string.
				if ("暂无".equals(me.school.trim())) {
					me.school = "";
				}
				me.user_token = token;
				me.PaypayAccount = userinfObject.getString("PaypayAccount1");
				
				// Height and Weight are optional and left at their defaults when absent.
				if(userinfObject.has("Height")){
					me.myHeight = userinfObject.getString("Height");
				}
				if(userinfObject.has("Weight")){
					me.myWeight = userinfObject.getString("Weight");
				}

				// An out-of-range number becomes 1, while a missing or non-numeric value becomes
				// 0, so "2" gives 1 and "x" gives 0. sexType below follows the same rule.
				try {
					me.openPhone = Integer.valueOf(userinfObject
							.getString("IsOpenTelphone"));
					if (me.openPhone < 0 || me.openPhone > 1)
						me.openPhone = 1;
				} catch (Exception e) {
					me.openPhone = 0;
				}

				try {
					me.authentication = Integer.valueOf(userinfObject
							.getString("ApproveStatus"));
				} catch (Exception e) {
					me.authentication = 0;
				}
				
				try {
					me.sex = Integer.valueOf(userinfObject
							.getString("sexType"));
					if (me.sex < 0 || me.sex > 1)
						me.sex = 1;
				} catch (Exception e) {
					me.sex = 0;
				}

				// Counts, approval status, invite code and flag all default to 0 on any parse
				// failure.
				try {
					me.experienceCount = Integer.valueOf(userinfObject
							.getString("resumes"));
				} catch (Exception e) {
					me.experienceCount = 0;
				}

				try {
					me.likeCount = Integer.valueOf(userinfObject
							.getString("concerncount"));
				} catch (Exception e) {
					me.likeCount = 0;
				}

				try {
					me.commentaryCount = Integer.valueOf(userinfObject
							.getString("commentcount"));
				} catch (Exception e) {
					me.commentaryCount = 0;
				}

				// 返回邀请码
				try {
					me.inviteCode = Integer.valueOf(userinfObject
							.getString("inviteCode"));
				} catch (Exception e) {
					me.inviteCode = 0;
				}
				// 返回标记
				try {
					me.peopleFlag = Integer.valueOf(userinfObject
							.getString("peopleFlag"));
				} catch (Exception e) {
					me.peopleFlag = 0;
				}
			}
		} else if (resultCode == 2) {
			// Code 2 carries a message in ReturnValue; other nonzero codes leave errorString
			// empty.
			if (rootJsonObject.has("ReturnValue")) {
				errorString = rootJsonObject.getString("ReturnValue");
			}
		}
	}

	public String getError() {
		return this.errorString;
	}

	public String getToken() {
		return token;
	}

	public UserInfo getMe() {
		return me;
	}

	public void setName(String name) {
		this.username = name;
	}

	public void setPassword(String pwd) {
		this.password = pwd;
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
