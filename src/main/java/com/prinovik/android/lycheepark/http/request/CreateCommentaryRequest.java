/*
 * Builds an "addCommnets" request carrying a user's review of a company for one job: the user,
 * company, job and detail ids, a free remark and five scores. The constructor takes the ids and
 * the remark, and setScore supplies the scores. setScore must run before the body is built,
 * because JSONObject.put with a null value leaves that key out, so the five score keys would be
 * missing.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCommentaryRequest extends HttpRequest{
	private String 		userId,companyId;
	private String  	JobId,PDetailId;
	//评价
	private String  	payOntime,saleryOntime,jobRight,
						workTimes,bcoordinate;
	private String 		remark;
	
	/**
	 * The argument order (jobid before remark, PDetailId last) differs from the order of the
	 * fields, so callers must pass values by position with care.
	 */
	public CreateCommentaryRequest(String userId,String companyId,String jobid,String remark,String PDetailId){
		this.userId			=	userId;
		this.companyId	=	companyId;
		this.remark	=	remark;
		this.JobId		=		jobid;
		this.PDetailId	=	PDetailId;
	}
	
	public void setScore(String payOntime,String saleryOntime,String jobRight,String workTimes,String bcoordinate){
		this.payOntime		=	payOntime;
		this.saleryOntime =	saleryOntime;
		this.jobRight		=	jobRight;
		this.workTimes	=	workTimes;
		this.bcoordinate	=	bcoordinate;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		//创建评论的请求
		JSONObject	joRoot		=	new JSONObject();
		joRoot.put("Type", "addCommnets");
		joRoot.put("userId", userId);
		// companyId goes out under the key "bUserId".
		joRoot.put("bUserId", companyId);
		joRoot.put("payOntime", payOntime);
		joRoot.put("saleryOntime", saleryOntime);
		joRoot.put("jobRight", jobRight);
		joRoot.put("workTimes", workTimes);
		joRoot.put("bcoordinate", bcoordinate);
		joRoot.put("remark", remark);
		joRoot.put("PDetailId",PDetailId);
		joRoot.put("jobId",JobId);
		
		requestParas		=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		LogX.e("CreateCommentaryRequest", joRoot.toString());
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
