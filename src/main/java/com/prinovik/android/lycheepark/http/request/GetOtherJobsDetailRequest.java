/*
 * Fetches the detail of one job into a JobInfo. setUserId and setJobId must run before
 * createRequestBody, and setContext must run before parseResponse because the creation date is
 * formatted with it. parseResponse reads only the first element of ReturnValue. jobinfo stays null
 * unless the result code is 0 and ReturnValue is present.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.JobInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOtherJobsDetailRequest extends HttpRequest{

	private String userId;
	private String jobId;
	/**
	 * Null until a successful parse, so callers must check it before use.
	 */
	private JobInfo jobinfo=null;
	private Context context;

	public JobInfo getJobinfo() {
		return jobinfo;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getJobDetailFromCat");
		rootObject.put("userId", userId);
		rootObject.put("jobId", jobId);
		requestParas = AES.encrypt(rootObject.toString(),new Key().getPrivateKey());
		LogX.e("test_send",rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		LogX.e("test_receive",responseContent);
		this.setResultCode(Integer.valueOf(rootObject.getString("resultCode")));
		if (resultCode==0) {
			if(rootObject.has("ReturnValue")){
				JSONArray jsonArray=null;
				JSONObject jsonObject=null;
				jsonArray=rootObject.getJSONArray("ReturnValue");
				// Only index 0 is read, and an empty array makes getJSONObject throw
				// JSONException.
				jsonObject=jsonArray.getJSONObject(0);
				jobinfo = new JobInfo();
				jobinfo.setJobId(jsonObject.getString("jobId"));
				
				jobinfo.setPartJobId(jsonObject.getString("partJobId"));
				String  partJobName=jsonObject.getString("partJobName");
				// An empty category name is replaced with a fixed fallback label so the UI never
				// shows a blank category.
				if (partJobName.equals("")) {
					partJobName = "其它";
				}
				jobinfo.setPartJobName(partJobName);
				
				jobinfo.setTitle(jsonObject.getString("title"));
				jobinfo.setContactor(jsonObject.getString("contactor"));
				jobinfo.setAddress(jsonObject.getString("address"));
				jobinfo.setRecruitmentNum(jsonObject.getString("peoples"));//招聘人数
				String hitsCount=jsonObject.getString("hitsCount");
				// Stays 0 when hitsCount is not an integer, so "12a" gives 0 hits instead of
				// failing the whole parse.
				int hit=0;
				try{
					hit=Integer.parseInt(hitsCount);
				}catch(NumberFormatException  e){
					e.printStackTrace();
				}
				jobinfo.setHitsCount(hit);
				jobinfo.setSalaryMemo(jsonObject.getString("salaryMemo"));
				jobinfo.setDescription(jsonObject.getString("remark"));
				jobinfo.setCompanyName(jsonObject.getString("userName"));
				
				// The date is formatted through Util.getDateTime with the context, not with the
				// parseServerDate and toDayString pair the list requests use.
				String s=Util.getDateTime(context,jsonObject.getString("createDate"));
				jobinfo.setCreateDate(s);
				// Both an absent and an empty telphone end as "", so a parsed JobInfo never keeps
				// a stale phone number.
				if (jsonObject.has("telphone")) {
					if (jsonObject.getString("telphone") != null&&!jsonObject.getString("telphone").equals("")) {
						jobinfo.setTelphone(jsonObject.getString("telphone"));
					}else {
						jobinfo.setTelphone("");
					}
				}else {
					jobinfo.setTelphone("");
				}
			}
		}
	}

	/**
	 * Needed before parseResponse, because Util.getDateTime receives this context.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
