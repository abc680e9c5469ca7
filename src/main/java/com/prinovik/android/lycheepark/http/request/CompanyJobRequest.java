/*
 * Fetches one page of a company's job list and turns each entry into a JobMessageInfo, adding the
 * distance between the caller's location and the job. The caller sets pageIndex before the body is
 * built. parseResponse first decompresses responseContent, then fills maxCount and appends to
 * jobList. jobList is created once in the constructor and never cleared here, so parsing several
 * replies with the same object adds their jobs together.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.MyCompression;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyJobRequest extends HttpRequest {
	private String 				userId,buserId;
	/**
	 * Sent in the body as it stands, so it is 0 until setPageIndex changes it.
	 */
	private int    				pageIndex	=	0;
	/**
	 * Set from the reply's "count" only when resultCode is 0; after any other reply it keeps its
	 * earlier value, which is 0 at first.
	 */
	private int    				maxCount;

	/**
	 * Used for every job's distance, so it must be non-null whenever a reply with a non-empty job
	 * list is parsed.
	 */
	private MyLocationData locationData;
	private List<JobMessageInfo>   jobList;
	private Context	mContext;
	public CompanyJobRequest(Context mContext,String userId,String buserId	,MyLocationData locationData){
		this.userId				=	userId;
		this.buserId			=	buserId;
		this.mContext	=	mContext;
		this.locationData	=	locationData;
		jobList	=	new ArrayList<JobMessageInfo>();
	}
	
	public int getMaxCount(){
		return	maxCount;
	}
	
	public int getPageIndex(){
		return pageIndex;
	}
	
	public void setPageIndex(int curIndex){
		this.pageIndex	=	curIndex;
	}

	public List<JobMessageInfo> getJobMessage(){
		return jobList;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject		joRoot			=	new JSONObject();
		joRoot.put("Type", "getBuserJobList");
		joRoot.put("userId", userId);
		joRoot.put("buserId", buserId);
		joRoot.put("pageIndex", pageIndex);
		// The page size is fixed at 100 entries per request.
		joRoot.put("pageSize", 100);
		requestParas			=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		LogX.e("CompanyJobRequest==>", joRoot.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		// The reply arrives compressed and is decompressed in place; responseContent is set to
		// null right after parsing, so it cannot be read again once this method has run.
		responseContent		=	MyCompression.deCompression(responseContent);//解压缩
		JSONObject	joRoot			=	new JSONObject(responseContent);
		responseContent	=	null;
		resultCode	=	Integer.valueOf(joRoot.getString("resultCode"));
		
		if(resultCode	==	0){
			maxCount					=	Integer.valueOf(joRoot.getString("count"));
			JSONArray	jaRoot	=	joRoot.getJSONArray("jobList");
			// An empty list returns early but still leaves maxCount set from "count"; getJSONArray
			// throws rather than returning null when "jobList" is missing.
			if(jaRoot == null || jaRoot.length() <=	0)
				return;
			double	longitude,latitude;
			for(int i = 0;i	<	jaRoot.length();i++){
                JSONObject job_jo=jaRoot.getJSONObject(i);
                JobMessageInfo joInfo=new JobMessageInfo();

                try {
                    // A missing or non-numeric ApproveStatus gives authentication 0.
                    joInfo.authentication=Integer.valueOf(job_jo.getString("ApproveStatus"));
                } catch (Exception e) {
                    joInfo.authentication=0;
                }
				String approve_info = job_jo.getString("approveinfo");
				// approveinfo is mapped only when it equals one of the two string resources; any
				// other value leaves joInfo.approveinfo as it was.
				if(mContext.getString(R.string.identitycard).equals(approve_info)){
					joInfo.approveinfo = mContext.getString(R.string.gr);
				}else if(mContext.getString(R.string.businesslicense).equals(approve_info)){
					joInfo.approveinfo = mContext.getString(R.string.sj);
				}

                // Both the contact and the company name are taken from the same "reallyName" key.
                joInfo.companyContact=job_jo.getString("reallyName");
                joInfo.companyName=job_jo.getString("reallyName");
                joInfo.jobEndTime=job_jo.getString("validtodate");
                joInfo.jobId=job_jo.getString("jobId");
                joInfo.jobPublishTime=job_jo.getString("createDate");
                joInfo.jobStartTime=job_jo.getString("validfromdate");
                joInfo.jobTheme=job_jo.getString("title");
                joInfo.PartJobId=job_jo.getString("partJobId");
                joInfo.PartJobName=job_jo.getString("partJobName");
                joInfo.wage=job_jo.getString("salaryMemo");
                joInfo.sextype=job_jo.getString("Recruitment");
                joInfo.job_detailTime=job_jo.getString("dayHours");//工作时间  (例如 早上10点—晚上10点)
                joInfo.job_keydesc=job_jo.getString("keydesc");//任职资格
				// A missing or unreadable coordinate falls back to 0.0, so the distance below is
				// then measured to a point on the 0,0 axes.
				try {
					longitude =	job_jo.getDouble("longitude");
				} catch (Exception e) {
					longitude = 0.0;
				}
                try {
					latitude  =	job_jo.getDouble("latitude");
				} catch (Exception e) {
					latitude  =	0.0;
				}
                joInfo.jobLongitude	= longitude;
                joInfo.jobLatitude	=	latitude;
				// LatLng takes latitude first, the reverse of the order the two values are read in
				// above.
				LatLng	r_latLng		=	new LatLng(latitude,longitude);
				// allDate joins the formatted start and end times with a long dash between them.
				joInfo.allDate = Util.getDateTime(mContext, joInfo.jobStartTime)+"——"+Util.getDateTime(mContext, joInfo.jobEndTime);
				LatLng	loc_latLng	=	new LatLng(locationData.latitude,locationData.longitude);
				joInfo.distance		=	DistanceUtil.getDistance(loc_latLng, r_latLng);
				//支付宝发工资
				try{
					// Unlike the other fields, this one and the next keep their earlier value when
					// parsing fails and only print the stack trace.
					joInfo.paywageStatus = Integer.valueOf(job_jo.getString("isAlipayBaoFlag"));
				}catch (Exception e){
					e.printStackTrace();
				}
				//本地营业执照
				try {
					joInfo.reallocationStatus = Integer.valueOf(job_jo.getString("isLocalCertification"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				//点击的次数
                try {
                    joInfo.hitsCount = Integer.valueOf(job_jo.getString("hitsCount"));
                } catch (Exception e) {
                    joInfo.hitsCount = 0;
                }
				//薪水类型
				try {
					// salaryType is read only when present: if it is absent, wageType is left
					// unchanged; if it is unreadable, wageType becomes 0.
					if(job_jo.has("salaryType")) {
						joInfo.wageType = Integer.valueOf(job_jo.getString("salaryType"));
					}
				} catch (Exception e) {
					joInfo.wageType = 0;
				}
				if(job_jo.has("jobremarks")){
					String tmpStr = job_jo.getString("jobremarks");
					// For example "a_b" becomes
					// [{"id":"0","name":"a","selected":"0"},{"id":"1","name":"b","selected":"0"}],
					// stored as text in welfareJsonArray; an empty string leaves welfareJsonArray
					// untouched.
					String[] jobremarks = tmpStr.split("_");
					if (!TextUtils.isEmpty(tmpStr)){
						JSONArray tmpArr = new JSONArray();
						for (int j = 0; j < jobremarks.length; j++) {
							JSONObject tmpJO = new JSONObject();
							tmpJO.put("id",j+"");
							tmpJO.put("name",jobremarks[j]);
							tmpJO.put("selected","0");
							tmpArr.put(tmpJO);
						}
						joInfo.welfareJsonArray = tmpArr.toString();
					}
				}
				//签备注
				if(job_jo.has("vRemark")) {
					// vRemark is read only when present; text that is not a number gives 0.
					try {
						joInfo.vRemark = Integer.valueOf(job_jo.getString("vRemark"));
					} catch (Exception e) {
						joInfo.vRemark = 0;
					}
				}
				if(job_jo.has("vtagname")){
					joInfo.vtagname = job_jo.getString("vtagname");
				}
				if(job_jo.has("vmemo")){
					joInfo.vmemo = job_jo.getString("vmemo");
				}
				//状态
				try {
					// A missing or non-numeric status gives go_status 0.
					joInfo.go_status = Integer.valueOf(job_jo.getString("status"));
				} catch (Exception e) {
					joInfo.go_status = 0;
				}
                jobList.add(joInfo);
            }
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
