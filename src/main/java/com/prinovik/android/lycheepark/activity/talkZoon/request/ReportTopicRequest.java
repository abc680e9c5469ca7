/*
 * Reports a topic with an encrypted "createReportTopic" request. It holds the reporting user, the
 * topic, the reason's id and name, and a free-text remark. The values come in through the
 * constructor, createRequestBody encrypts them into requestParas, and parseResponse records only
 * resultCode.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：举报话题
 */
public class ReportTopicRequest extends HttpRequest {

	private String userId;
	private String topicId;
	private String reasonId;
	private String reasonName;
	private String remark;
	
	
	public ReportTopicRequest(String userId, String topicId, String reasonId,String reasonName, String remark) {
		this.userId = userId;
		this.topicId = topicId;
		this.reasonId = reasonId;
		this.reasonName = reasonName;
		this.remark = remark;

	}
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "createReportTopic");
		rootObject.put("userId", userId);
		rootObject.put("topicId", topicId);
		rootObject.put("reasonId", reasonId);
		rootObject.put("reasonName", reasonName);
		rootObject.put("remark", remark);
		
		requestParas = AES.encrypt(rootObject.toString(), (new Key()).getPrivateKey());
		LogX.e("ReportTopicRequest==>", rootObject.toString());
		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// getString throws JSONException if resultCode is missing, and Integer.valueOf throws
		// NumberFormatException if it is not a number. responseContent is left in place after
		// parsing.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
