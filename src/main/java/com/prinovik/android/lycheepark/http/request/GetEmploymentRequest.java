/*
 * Builds the encrypted query for a user's job postings and turns the server's reply into
 * JobMessageInfo objects. createRequestBody picks the request Type and approval filter from the
 * type given to the constructor. It adds userId, pageIndex and a fixed page size of 100, then
 * stores the encrypted JSON in requestParas. parseResponse reads responseContent, fills jobList
 * and maxCount, and hands the whole list to RecordJobBrowseDatabase.updateJobBrowse. Callers set
 * the page with setPageIndex before the body is built, and read getJobMessage and getMaxCount only
 * after parsing.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prinovik.android.lycheepark.dataBase.RecordJobBrowseDatabase;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的职位
 * */
public class GetEmploymentRequest extends HttpRequest {

	private Context mContext;
	private String userId;
	/**
	 * Sent as pageIndex; a new value only reaches the server if it is set before createRequestBody
	 * runs.
	 */
	private int pageIndex = 0;
	//类型type为0为我的职位1已经通过职位2正在审核的id
	private int type;
	/**
	 * Total job count the server reports in count; it is set only when resultCode is 0 and stays 0
	 * otherwise.
	 */
	private int maxCount;
	/**
	 * Created once in the constructor and never cleared, so a second parseResponse on the same
	 * instance appends to the jobs already held.
	 */
	private List<JobMessageInfo> jobList;
	private RecordJobBrowseDatabase recordJobBrowseDatabase;
	public GetEmploymentRequest(Context mContext, String userId,int type) {
		this.mContext = mContext;
		this.userId = userId;
		this.type = type;
		jobList=new ArrayList<JobMessageInfo>();
		recordJobBrowseDatabase=RecordJobBrowseDatabase.getInstance(mContext);
	}
	public int getMaxCount() {
		return maxCount;
	}
	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public List<JobMessageInfo> getJobMessage(){
		return jobList;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		// Type 0 asks for getMyJob with no approval filter, while 1 and 2 share getEmployment1 and
		// differ only in approvestatus; any other value writes no Type key at all.
		if(type==0){
			rootObject.put("Type", "getMyJob");
		}else if(type==1){
			rootObject.put("Type", "getEmployment1");
			// 职位信息已经通过审核
			rootObject.put("approvestatus", "3");
		}else if(type==2){
			rootObject.put("Type", "getEmployment1");
			// 职位信息正在审核
			rootObject.put("approvestatus", "6");
		}
		rootObject.put("userId", userId);
		rootObject.put("pageIndex", pageIndex);
		rootObject.put("pageSize", 100);
		// The body goes out encrypted in requestParas; the plain JSON is only logged.
		requestParas = AES.encrypt(rootObject.toString(),new com.selmedor.key.Key().getPrivateKey());
		LogX.e("GetEmploymentRequest=>", rootObject.toString());		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// The raw text is dropped once parsed, so responseContent is null for anything that reads
		// it afterward.
		responseContent=null;
		// resultCode arrives as a string, so a non-numeric value throws NumberFormatException
		// rather than JSONException.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			maxCount = Integer.valueOf(rootObject.getString("count"));
			JSONArray jobArray = rootObject.getJSONArray("jobList");
			if (jobArray != null && jobArray.length() > 0) {
				for (int i = 0; i < jobArray.length(); i++) {
					JSONObject jobObject = jobArray.getJSONObject(i);
					JobMessageInfo joInfo=new JobMessageInfo();
					
					// A missing or non-numeric ApproveStatus falls back to 0 instead of aborting
					// the whole list.
					try {
						joInfo.authentication = Integer.valueOf(jobObject.getString("ApproveStatus"));
					} catch (Exception e) {
						joInfo.authentication=0;
					}
					// approveinfo is compared with localized resource strings and replaced by a
					// shorter label; any other value leaves approveinfo unset on the object.
					if (mContext.getString(R.string.identitycard).equals(
							jobObject.getString("approveinfo"))) {
						joInfo.approveinfo = mContext
								.getString(R.string.gr);

					} else if (mContext.getString(R.string.businesslicense).equals(
									jobObject.getString("approveinfo"))) {
						joInfo.approveinfo = mContext.getString(R.string.sj);
					}
					// fromUserId存在时优先于userId
					if (jobObject.has("userId")) {
						joInfo.companyId= jobObject.getString("userId");// 发布信息用户ID
					}
					if (jobObject.has("fromUserId")) {
						joInfo.companyId = jobObject.getString("fromUserId");// 发布信息用户ID
					}
					joInfo.companyContact=jobObject.getString("reallyName");// 企业联系方式
					joInfo.companyName=jobObject.getString("reallyName");// 企业名称
					joInfo.jobEndTime=jobObject.getString("validtoDate");// 岗位时间截止日期
					joInfo.jobId = jobObject.getString("jobId");// 工作Id
					joInfo.jobPublishTime=jobObject.getString("createDate");// 发布时间
					joInfo.jobStartTime=jobObject.getString("validfromdate");// 岗位到岗时间//岗位时间起始日期
					joInfo.jobTheme=jobObject.getString("title"); // 职位名称
					joInfo.PartJobId=jobObject.getString("partJobId");// 工种id
					joInfo.PartJobName=jobObject.getString("partJobName");// 工种名称
					joInfo.wage=jobObject.getString("salaryMemo");// 薪酬待遇
					joInfo.Recruitment = jobObject.getString("Recruitment");
					joInfo.sextype = jobObject.getString("sextype");
					joInfo.job_detailTime = jobObject.getString("DayHours");
					joInfo.job_keydesc = jobObject.getString("keydesc");
					if(jobObject.has("noticeId")){
						joInfo.noticeId=jobObject.getString("noticeId");
					}else{
						joInfo.noticeId="";
					}
					// check_status becomes -1 when status is absent, while a non-numeric status
					// leaves the field at its default.
					try {
						if(jobObject.has("status")){
							joInfo.check_status=Integer.valueOf(jobObject.getString("status"));
						}else{
							joInfo.check_status=-1;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Missing or non-numeric coordinates fall back to 0.0, so such a job is placed
					// at latitude 0, longitude 0 for the distance computed below.
					double lo = 0.0;
					try {
						lo = jobObject.getDouble("longitude");// 工作经度坐标
					} catch (Exception e) {
					}

					double la = 0.0;
					try {
						la = jobObject.getDouble("latitude"); // 工作纬度坐标
					} catch (Exception e) {
					}
					LatLng jobLatLng = new LatLng(la, lo);
					joInfo.jobLongitude=lo;
					joInfo.jobLatitude=la;
					// wageType is only touched when salaryType exists; a value that is present but
					// non-numeric becomes 0.
					try {
						if(jobObject.has("salaryType")){
							joInfo.wageType=Integer.valueOf(jobObject.getString("salaryType"));// 薪酬待遇类型
						}
					} catch (Exception e) {
						joInfo.wageType=0;
					}					
					// allDate is the formatted start date, a hyphen, then the formatted end date.
					joInfo.allDate = Util.getDateTime(mContext, joInfo.jobStartTime)
							+ "-" + Util.getDateTime(mContext, joInfo.jobEndTime);
					// Distance is computed with DistanceUtil only when a device location is stored
					// in AppConfig; otherwise distance keeps its default.
					if (AppConfig.locationData != null) {
						LatLng loc_lat = new LatLng(
								AppConfig.locationData.latitude,
								AppConfig.locationData.longitude);
						joInfo.distance = DistanceUtil.getDistance(loc_lat,
								jobLatLng);
					}
					try {
						joInfo.paywageStatus = Integer.valueOf(jobObject
								.getString("isAlipayBaoFlag"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						joInfo.reallocationStatus = Integer.valueOf(jobObject
								.getString("isLocalCertification"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						joInfo.hitsCount = Integer.valueOf(jobObject.getString("hitsCount"));
					} catch (Exception e) {
						joInfo.hitsCount=0;
					}
					
					if(jobObject.has("applyId")){
						joInfo.applyId = jobObject.getString("applyId");
					}
					// 福利以"_"分隔，转换为JSON数组
					if (jobObject.has("jobremarks")) {
						String welfareString = jobObject.getString("jobremarks");
						String[] welfares = welfareString.split("_");
						// The emptiness check runs on the whole string, so an empty jobremarks
						// leaves welfareJsonArray unset. For example, "a_b" becomes two entries
						// with ids "0" and "1", names a and b, and selected "0".
						if (!TextUtils.isEmpty(welfareString)) {
							JSONArray jsArray = new JSONArray();
							for (int j = 0; j < welfares.length; j++) {
								JSONObject jsob = new JSONObject();
								jsob.put("id", String.valueOf(j));
								jsob.put("name", welfares[j]);
								jsob.put("selected", "0");
								jsArray.put(jsob);
							}
							joInfo.welfareJsonArray = jsArray.toString();
						}
					}
					//普通职位，急聘，高薪
					if (jobObject.has("vRemark")) {
					    // A non-numeric vRemark becomes 0, while a missing one leaves the field at
					    // its default.
					    try {
					    	joInfo.vRemark = Integer.valueOf(jobObject.getString("vRemark"));
					    } catch (Exception e) {
							joInfo.vRemark = 0;
						}
	                }
		             //急聘或高薪标签
		  			if (jobObject.has("vtagname")) {
		  				joInfo.vtagname = jobObject.getString("vtagname");
		  			}
		  			//急聘或高薪信息备注
		           if (jobObject.has("vmemo")) {
		        	   joInfo.vmemo = jobObject.getString("vmemo");
	                }
					
					jobList.add(joInfo);
				}
				// The cache update runs once per parse with the full accumulated list, and only
				// when the reply held at least one job.
				recordJobBrowseDatabase.updateJobBrowse(jobList);
			}
		}
		return;	
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
