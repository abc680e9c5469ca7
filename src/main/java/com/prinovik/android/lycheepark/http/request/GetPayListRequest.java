/*
 * Builds an encrypted, paged query for a user's pay list and turns the server reply into a sorted
 * list of JobMessageInfo records. The caller sets the page with setPageIndex before
 * createRequestBody runs. After parseResponse has filled them from responseContent, the caller
 * reads getMaxCount and getJobMessage. myselectType picks the "Type" value that is sent, and
 * during parsing it also decides whether jobs without a positive SaleryPrice are kept. jobList is
 * created once in the constructor and only appended to, so parsing twice on one instance adds to
 * the earlier results.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.sort.JobTimeComparator;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayListRequest extends HttpRequest{

	private Context mContext;
	private String userId;
	/**
	 * Total reported by the server under "count". It stays 0 until a reply with resultCode 0 is
	 * parsed.
	 */
	private int maxCount;
	private int pageIndex = 0;
	/**
	 * Owned by this request. getJobMessage hands out this same list, so later parses change what
	 * callers already hold.
	 */
	private List<JobMessageInfo> jobList;
	private String selectType;
	private String CommentType;
	/**
	 * 0 sends "getPay" and keeps every parsed job. 1 sends "getPayt" and filters by price. Any
	 * other value sends no "Type" at all but still filters by price, because parsing only checks
	 * for 0.
	 */
	private int myselectType;
	public GetPayListRequest(Context context, String mUserId,String mSelectType,String comment,int mytype) {
		this.mContext = context;
		this.userId = mUserId;
		selectType = mSelectType;
		CommentType = comment;
		jobList = new ArrayList<JobMessageInfo>();
		myselectType = mytype;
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
	
	public List<JobMessageInfo> getJobMessage() {
		return jobList;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		switch (myselectType) {
		case 0:
			rootObject.put("Type", "getPay");
			break;
		case 1:
			rootObject.put("Type", "getPayt");
			break;

		default:
			break;
		}
		rootObject.put("userId", userId);
		rootObject.put("pageIndex", pageIndex);
		// The page size is fixed at 100 whatever maxCount says.
		rootObject.put("pageSize", 100);
		rootObject.put("approvestatus", selectType);
		rootObject.put("CommentType", CommentType);
		// requestParas, the AES-encrypted JSON, is the body actually sent. The plain JSON only
		// goes to the log.
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetPayListRequest=>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// The raw reply is cleared as soon as it is parsed, so it cannot be read from this object
		// afterwards.
		responseContent = null;
		// resultCode arrives as a string. Non-numeric text makes Integer.valueOf throw
		// NumberFormatException, not JSONException.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if(resultCode == 0){
			maxCount = Integer.valueOf(rootObject.getString("count"));
			JSONArray jobArray = rootObject.getJSONArray("jobList");
			if (jobArray != null && jobArray.length()>0) {
				for(int i = 0; i< jobArray.length();i++){
					JSONObject jobObject = jobArray.getJSONObject(i);
					JobMessageInfo joInfo = new JobMessageInfo();
                    try {
                    	// A missing or non-numeric ApproveStatus falls back to 0.
                    	joInfo.authentication = Integer.valueOf(jobObject.getString("ApproveStatus"));//用户身份 
					} catch (Exception e) {
						joInfo.authentication = 0;
					}
					joInfo.approveinfo = jobObject.getString("approveinfo");//用户审核类型 
					// companyContact and companyName are both filled from the same "reallyName"
					// value.
					joInfo.companyContact = jobObject.getString("reallyName");//用户真实名字(机构名称/个人姓名)
					joInfo.companyName = jobObject.getString("reallyName");//用户真实名字
					joInfo.companyId = jobObject.getString("BusrId");
					joInfo.jobEndTime = jobObject.getString("validtoDate");//工作结束时间
					joInfo.jobId = jobObject.getString("jobId");//工作ID
					joInfo.jobPublishTime = jobObject.getString("createDate");//工作发布时间
					joInfo.jobStartTime = jobObject.getString("validfromdate");//工作开始时间
					joInfo.jobTheme = jobObject.getString("title");//工作标题
					joInfo.PartJobId = jobObject.getString("partJobId");
					joInfo.PartJobName = jobObject.getString("partJobName");
					joInfo.wage = jobObject.getString("salaryMemo");//工作描述中的工资（有误差)
					// sextype and factPrice are optional. When they are absent, those fields keep
					// the JobMessageInfo defaults.
					if (jobObject.has("sextype")) {
						joInfo.sextype = jobObject.getString("sextype");
					} 
					if (jobObject.has("factPrice")){
						 joInfo.chargeFeeMoney = jobObject.getString("factPrice");
					} 
					// A status that is missing or not an integer becomes -1.
					try {
						joInfo.status = Integer.valueOf(jobObject.getString("status"));
					} catch (Exception e) {
						joInfo.status = -1;//工作状态（时间判断）
					}
					joInfo.SaleryPrice = jobObject.getString("SaleryPrice");//用来判断是否支付的依据
					joInfo.PDetailId = jobObject.getString("PDetailId");
					// Longitude and latitude each fall back to 0.0 when missing or not a number.
					double lo = 0d;
					try {
						lo = jobObject.getDouble("longitude");				
					} catch (Exception e) {
						
					}
					double la = 0d;
					try {
						la = jobObject.getDouble("latitude");
					} catch (Exception e) {
						
					}
					joInfo.jobLongitude = lo;
					joInfo.jobLatitude = la;
					// Joins the start and end days with "-". Both are parsed by
					// Util.parseServerDate and formatted by Util.toDayString.
					joInfo.allDate = Util.toDayString(Util.parseServerDate(joInfo.jobStartTime))
							+"-"+Util.toDayString(Util.parseServerDate(joInfo.jobEndTime));
					// Only converted when the key exists and is not empty. Otherwise BPayDate, and
					// likewise CConfirmPayDate below, stays unset.
					if (jobObject.has("BPayDate")&& !TextUtils.isEmpty(jobObject.getString("BPayDate"))) {				
						joInfo.BPayDate = Util.toDayString(Util.parseServerDate(jobObject.getString("BPayDate")));
					}
					if (jobObject.has("CConfirmPayDate")&& !TextUtils.isEmpty(jobObject.getString("CConfirmPayDate"))) {						
						joInfo.CConfirmPayDate = Util.toDayString(Util.parseServerDate(jobObject.getString("CConfirmPayDate")));
					}
					// If isPaoPaoPaid is absent the field keeps its default. If it is present but
					// not an integer it becomes 0.
					try {
						if (jobObject.has("isPaoPaoPaid")) {
							joInfo.isPaoPaoPaid = Integer.valueOf(jobObject.getString("isPaoPaoPaid"));
						}
					} catch (Exception e) {
						joInfo.isPaoPaoPaid = 0;
					}
					// With a filtering type, SaleryPrice "0" is dropped and "12.5" is kept. A
					// value Double.valueOf cannot parse, such as "", lands in the catch and is
					// kept too.
					if (myselectType == 0) {
						jobList.add(joInfo);
					}else{
						try {
							if (Double.valueOf(joInfo.SaleryPrice)>0) {
								jobList.add(joInfo);
							}	
						} catch (Exception e) {
							jobList.add(joInfo);
						}
						
					}
				}
				try {
					// Sorts the whole jobList, including entries from earlier parses, with
					// JobTimeComparator(false). If sorting throws, the list stays in arrival
					// order.
					Collections.sort(jobList,new JobTimeComparator(false));
				} catch (Exception e) {
				}
				
			}
		}
	}

	@Override
	public String getUrl() {
		// Every request in this package posts to the shared BASE_URL. The "Type" field inside the
		// body picks the operation.
		return BASE_URL;
	}

}
