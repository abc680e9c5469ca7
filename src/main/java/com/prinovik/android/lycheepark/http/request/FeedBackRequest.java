/*
 * Submits a user's feedback text as a report and reads back only the result code.
 * createRequestBody puts the user id and text into one JSON object together with fixed values for
 * the other report fields, then AES-encrypts it into requestParas. parseResponse reads resultCode
 * from responseContent.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈请求
 *
 */
public class FeedBackRequest extends HttpRequest {

	private String userId;
	private String content;//反馈内容
	
	public FeedBackRequest(String userId, String content) {
		this.userId = userId;
		this.content = content;
	}

	/**
	 * 创建请求参数
	 */
	@Override
	public void createRequestBody() throws JSONException {
		
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "createReports");
		rootObject.put("userId", userId);
		// Apart from userId and the text, every field is a constant, so reportUserId, ReasonId and
		// reportType always go out as "0".
		rootObject.put("reportUserId", "0");
		rootObject.put("reallyName", "examplecompany");
		rootObject.put("ReasonId", "0");
		// The feedback text is sent under the key "context".
		rootObject.put("context", content);
		rootObject.put("platform", "android");
		rootObject.put("reportType", "0");
		
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		
		LogX.e("FeedBackRequest==>", rootObject.toString());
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
