/*
 * Sends a "createResumes" request that adds an internship entry for a user, with a title, details
 * and a picture id, and reads back a numeric result code. Any constructor argument passed as null
 * is left out of the body by JSONObject.put.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateExperienceRequest extends HttpRequest {
	private String 		userId;
	private String  	jobTitle,jobDetails;
	/**
	 * Sent under the key "pic"; it is passed through as a string and not checked here.
	 */
	private String 		pic_rId;
	
	public CreateExperienceRequest(String userId,String jobTitle,String jobDetails,String pic_rId){
		this.userId				=	userId;
		this.jobTitle			=	jobTitle;
		this.jobDetails		=	jobDetails;
		this.pic_rId			=	pic_rId;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		//创建实习经验的请求
		JSONObject	joRoot		=	new JSONObject();
		joRoot.put("Type", "createResumes");
		joRoot.put("userId", userId);
		joRoot.put("jobTitle", jobTitle);
		joRoot.put("jobDetails", jobDetails);
		joRoot.put("pic", pic_rId);
		
		requestParas		=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		LogX.e("CreateExperienceRequest", joRoot.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject	rootJo 			= 	 new JSONObject(responseContent);
		resultCode				=    Integer.valueOf(rootJo.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
