/*
 * Follows or unfollows a company for a user, depending on requestType, and reports only the result
 * code.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeRequest extends HttpRequest {
	private String userId;
	private String companyId;

	// 默认值为0，关注企业
	private int requestType = 0;

	public LikeRequest(String userId1, String companyId1, int requestType1) {
		this.userId = userId1;
		this.companyId = companyId1;
		this.requestType = requestType1;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();

		// 0 creates the attention and 1 deletes it; any other value sends the body without a Type
		// field.
		switch (requestType) {
		case 0:
			// 求关注企业
			rootObject.put("Type", "CreateAttention");
			break;
		case 1:
			// 求取消关注
			rootObject.put("Type", "delectAttention");
			break;

		}
		rootObject.put("userId", userId);
		rootObject.put("buserId", companyId);

		String encryption = rootObject.toString();
		requestParas = AES.encrypt(encryption, new Key().getPrivateKey());
		LogX.e("LikeRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		// No ReturnValue is read; resultCode is the only outcome.
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
