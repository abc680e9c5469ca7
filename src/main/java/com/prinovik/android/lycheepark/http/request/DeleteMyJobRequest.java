/*
 * Sends one of two delete requests for a user, chosen by requestType, and reads back a result code
 * from the reply.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMyJobRequest extends HttpRequest {
	private String 	userId;
	/**
	 * Sent, as the key "type", only when requestType is 0; it is ignored when requestType is 1.
	 */
	private int 		type		=	0;
	private int     requestType;
	
	public DeleteMyJobRequest(String userId, int requestType, int type){
		this.userId      =   userId;//用户id
		this.requestType =  requestType;//操作类型
		this.type        =  type;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject	joRoot	=	new JSONObject();
		//0: delete applied jobs, 1: delete collections
		switch (requestType) {
			case 0:
				joRoot.put("Type", "deleteMyApplyJobs");
				joRoot.put("type", type);
				break;
			case 1:
				joRoot.put("Type", "deleteCollection");
				break;
		}
		// A requestType other than 0 or 1 matches no case, so the body then carries only userId
		// and no "Type" key.
		joRoot.put("userId", userId);		
		requestParas	=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		LogX.e("DeleteMyJobRequest=>", joRoot.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject	joRoot			=	new JSONObject(responseContent);
		//result信息
		resultCode	=	Integer.valueOf(joRoot.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
