/*
 * Requests jobs suggested for a user from their current coordinates and city, and parses each into
 * a JobMessageInfo. Parsing maps the approval type to a localized label, scales the distance,
 * builds welfare tags as a JSON string and reads optional flags. The finished batch is then passed
 * to RecordJobBrowseDatabase. locationData must be non-null when createRequestBody runs. mContext
 * supplies string resources and date formatting during parsing. jobList is created once per
 * instance and only appended to.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.dataBase.RecordJobBrowseDatabase;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPushJobRequest extends HttpRequest {

	private Context mContext;
	private String userId;
	private int maxCount;
	private int pageIndex = 0;
	private List<JobMessageInfo> jobList;
	private MyLocationData locationData;
	/**
	 * Comes from RecordJobBrowseDatabase.getInstance(context) when the request is built.
	 */
	private RecordJobBrowseDatabase recordJobBrowseDatabase;
	public GetPushJobRequest(Context context, String mUserId,MyLocationData mLocationData) {
		this.userId = mUserId;
		this.mContext = context;
		this.locationData = mLocationData;
		jobList = new ArrayList<JobMessageInfo>();
		recordJobBrowseDatabase = RecordJobBrowseDatabase.getInstance(context);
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
	public void createRequestBody() throws JSONException{
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getMakeAGuessJob");
		rootObject.put("userId", userId);
		// Coordinates are sent as strings. The city is AppConfig.addresscity read when the body is
		// built, not when the request was constructed.
		rootObject.put("longitude", String.valueOf(locationData.longitude));
		rootObject.put("latitude", String.valueOf(locationData.latitude));
		rootObject.put("city",AppConfig.addresscity);
		rootObject.put("pageIndex", pageIndex);
		// Page size is fixed at 100.
		rootObject.put("pageSize", 100);
		
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetPushJobRequest==>",rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if(resultCode == 0){
			JSONArray jobArray = rootObject.getJSONArray("ReturnValue");
			if (jobArray != null && jobArray.length()>0) {
				for(int i = 0; i< jobArray.length();i++){
					JSONObject jobObject = jobArray.getJSONObject(i);
					JobMessageInfo joInfo = new JobMessageInfo();
                  try {
                	  joInfo.authentication = Integer.valueOf(jobObject.getString("ApproveStatus"));//用户身份 
					} catch (Exception e) {
						joInfo.authentication = 0;
					}
					// An "approveinfo" equal to the identitycard string becomes the gr string. One
					// equal to businesslicense becomes sj. Any other value leaves approveinfo
					// unset.
					if (mContext.getString(R.string.identitycard).equals(jobObject.getString("approveinfo"))) {
						joInfo.approveinfo = mContext.getString(R.string.gr);
					}else if(mContext.getString(R.string.businesslicense).equals(jobObject.getString("approveinfo"))){
						joInfo.approveinfo = mContext.getString(R.string.sj);
					}
					joInfo.companyContact = jobObject.getString("reallyName");//用户真实名字(机构名称/个人姓名)
					joInfo.companyName = jobObject.getString("reallyName");//用户真实名字
					joInfo.jobEndTime = jobObject.getString("validtoDate");//工作结束时间
					joInfo.jobId = jobObject.getString("jobId");//工作ID
					joInfo.jobPublishTime = jobObject.getString("createDate");//工作发布时间
					joInfo.jobStartTime = jobObject.getString("validfromdate");//工作开始时间
					joInfo.jobTheme = jobObject.getString("title");//工作标题
					joInfo.PartJobId = jobObject.getString("partJobId");
					joInfo.PartJobName = jobObject.getString("partJobName");
					joInfo.wage = jobObject.getString("salaryMemo");//工作描述中的工资（有误差)
					// sextype, DayHours and keydesc are required here. A missing key throws
					// JSONException and ends the parse partway through the list.
					joInfo.sextype = jobObject.getString("sextype");
					joInfo.job_detailTime = jobObject.getString("DayHours");
					joInfo.job_keydesc = jobObject.getString("keydesc");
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
					// Unlike the pay list, the date range here is formatted by Util.getDateTime
					// with the context.
					joInfo.allDate = Util.getDateTime(mContext, joInfo.jobStartTime)
							+"-"+Util.getDateTime(mContext, joInfo.jobEndTime);
					try {
						// The server value is multiplied by 1000, so "1.5" becomes 1500.0. Missing
						// or non-numeric text gives 0.
						joInfo.distance = Double.valueOf(jobObject.getString("distance"))*1000;
					} catch (Exception e) {
						joInfo.distance = 0;
					}
					// On a bad value, paywageStatus and reallocationStatus below keep their
					// defaults and the stack trace is printed.
					try {
						joInfo.paywageStatus = Integer.valueOf(jobObject.getString("isAlipayBaoFlag"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						joInfo.reallocationStatus = Integer.valueOf(jobObject.getString("isLocalCertification"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						joInfo.hitsCount = Integer.valueOf(jobObject.getString("hitsCount"));
					} catch (Exception e) {
						joInfo.hitsCount = 0;
					}
					try {
						// If salaryType is absent, wageType keeps its default. If it is present
						// but not an integer, wageType becomes 0.
						if (jobObject.has("salaryType")) {
							joInfo.wageType = Integer.valueOf(jobObject.getString("salaryType"));
						}
					} catch (Exception e) {
						joInfo.wageType = 0;
					}
					if (jobObject.has("jobremarks")) {					
						String welfareString = jobObject.getString("jobremarks");
						// Splits on "_". For "a_b" this stores
						// [{"id":"0","name":"a","selected":"0"},{"id":"1","name":"b","selected":"0"}]
						// as a JSON string. An empty string leaves welfareJsonArray unset.
						String[] welfares = welfareString.split("_");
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
					if (jobObject.has("vRemark")) {
						try {
							// A vRemark that is present but not an integer becomes 0.
							joInfo.vRemark = Integer.valueOf(jobObject.getString("vRemark"));
						} catch (Exception e) {
							joInfo.vRemark = 0;
						}
					}
					if (jobObject.has("vtagname")) {
						joInfo.vtagname = jobObject.getString("vtagname");
					}
					if (jobObject.has("vmemo")) {
						joInfo.vmemo = jobObject.getString("vmemo");
					}
					jobList.add(joInfo);
				}
				// Runs only when the reply held at least one job, and passes the whole jobList,
				// including any earlier parses.
				recordJobBrowseDatabase.updateJobBrowse(jobList);
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
