/*
 * Builds a keyword job search request and turns the reply into a list of job entries sorted with a
 * DistanceComparator. The caller sets the page with setPageIndex, createRequestBody encodes the
 * query into requestParas, and parseResponse fills jobList from responseContent. It then reads the
 * results through getJobMessage. parseResponse measures each job's distance from the location
 * passed to the constructor and reads string resources through the stored Context.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.sort.DistanceComparator;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.MyCompression;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJobListByKeyRequest extends HttpRequest{
	private MyLocationData locationData;
	private int pageIndex = 0;
	/**
	 * Filled only by parseResponse and never cleared here, so each successful parse appends to the
	 * jobs earlier parses added; getJobMessage returns this same list, not a copy.
	 */
	private List<JobMessageInfo> jobList = new ArrayList<JobMessageInfo>();
	private String keyWords;
	private String userId;
	private int maxCount;
	private Context mContext;

	public GetJobListByKeyRequest(Context mContext,String userId, String keyWords, MyLocationData locationData) {
		this.userId = userId;
		this.mContext = mContext;
		this.locationData = locationData;
		this.keyWords = keyWords;
		// A null or empty userId is sent to the server as "-1".
		if (userId == null || TextUtils.isEmpty(userId)) {
			this.userId = "-1";
		}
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
		rootObject.put("Type", "getJobListByKeywords");
		rootObject.put("userId", userId);
		rootObject.put("pageIndex", pageIndex);
		// The page size is fixed at 100; pageIndex defaults to 0 until setPageIndex changes it.
		rootObject.put("pageSize", 100);
		rootObject.put("keywords", keyWords);
		// Appending "" sends whatever addresscity holds in its string form.
		rootObject.put("city", AppConfig.addresscity + "");
		// The JSON text is passed through AES.encrypt with the key from Key, and the result is
		// stored in requestParas.
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetJobListByKeyRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		// The reply is passed through MyCompression.deCompression before parsing, which
		// GetMyJobRequest does not do; responseContent is then set to null, so the raw text is
		// gone after this method.
		responseContent = MyCompression.deCompression(responseContent);
		
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		// resultCode arrives as a string; a non-numeric value throws NumberFormatException out of
		// this method, and only 0 leads on to reading jobs.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			JSONArray jobArray = rootObject.getJSONArray("ReturnValue");
			if (jobArray != null && jobArray.length() > 0) {
				for (int i = 0; i < jobArray.length(); i++) {
					JSONObject jobObject = jobArray.getJSONObject(i);
					JobMessageInfo joInfo = new JobMessageInfo();
					
					// A missing or non-numeric ApproveStatus gives 0.
					try {
						joInfo.authentication = Integer.valueOf(jobObject.getString("ApproveStatus"));
					} catch (Exception e) {
						joInfo.authentication = 0;
					}
					
					// approveinfo is compared with the identitycard and businesslicense string
					// resources and replaced by gr or sj; any other value leaves approveinfo
					// unassigned.
					if (mContext.getString(R.string.identitycard).equals(jobObject.getString("approveinfo"))) {
						joInfo.approveinfo = mContext.getString(R.string.gr);
					}else if (mContext.getString(R.string.businesslicense).equals(jobObject.getString("approveinfo"))) {
						joInfo.approveinfo = mContext.getString(R.string.sj);
					}
					
					// Each getString below throws JSONException if its key is absent, ending the
					// parse with the earlier jobs already in jobList; companyContact and
					// companyName both take reallyName.
					joInfo.companyContact = jobObject.getString("reallyName");
					joInfo.companyName = jobObject.getString("reallyName");
					joInfo.jobEndTime = jobObject.getString("validtoDate");
					joInfo.jobId = jobObject.getString("jobId");
					joInfo.jobPublishTime = jobObject.getString("createDate");
					joInfo.jobStartTime = jobObject.getString("validfromdate");
					joInfo.jobTheme = jobObject.getString("title");
					joInfo.PartJobId = jobObject.getString("partJobId");
					joInfo.PartJobName = jobObject.getString("partJobName");
					joInfo.wage = jobObject.getString("salaryMemo");
					joInfo.Recruitment = jobObject.getString("Recruitment");
					joInfo.sextype = jobObject.getString("sextype");
					joInfo.job_detailTime = jobObject.getString("DayHours");

					joInfo.job_keydesc = jobObject.getString("keydesc");
					
					// Missing or non-numeric coordinates stay 0, so such a job's distance is
					// measured to latitude 0, longitude 0.
					double lo = 0;
					try {
						lo = jobObject.getDouble("longitude");
					} catch (Exception e) {
					}
					
					double la = 0;
					try {
						la = jobObject.getDouble("latitude");
					} catch (Exception e) {
					}
					LatLng jobLatLng = new LatLng(la, lo);
					
					joInfo.jobLongitude = lo;
					joInfo.jobLatitude = la;
					
					// For example, start "A" and end "B", each formatted by Util.getDateTime, give
					// allDate "A-B".
					joInfo.allDate = Util.getDateTime(mContext, joInfo.jobStartTime) 
							+ "-" + Util.getDateTime(mContext, joInfo.jobEndTime);
					
					// locationData must not be null here; its coordinates are the point every
					// job's distance is measured from.
					LatLng loc_latLng = new LatLng(locationData.latitude, locationData.longitude);
					
					joInfo.distance = DistanceUtil.getDistance(loc_latLng, jobLatLng);
					
					try {
						// On failure the stack trace is printed and the field keeps the value it
						// already had in JobMessageInfo.
						joInfo.paywageStatus = Integer.valueOf(jobObject.getString("isAlipayBaoFlag"));// 支付宝担保
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						joInfo.reallocationStatus = Integer.valueOf(jobObject.getString("isLocalCertification"));// 同城认证
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						joInfo.hitsCount = Integer.valueOf(jobObject.getString("hitsCount"));
					} catch (Exception e) {
						joInfo.hitsCount = 0;
					}
					
					try {
						// wageType is assigned only when salaryType is present; a non-numeric
						// value gives 0.
						if (jobObject.has("salaryType")) {
							joInfo.wageType = Integer.valueOf(jobObject.getString("salaryType"));
						}
					} catch (Exception e) {
						joInfo.wageType = 0;
					}
					
					// 福利
					if (jobObject.has("jobremarks")) {
						
						String welfareString = jobObject.getString("jobremarks");
						// For example, "A_B" becomes
						// [{"id":"0","name":"A","selected":"0"},{"id":"1","name":"B","selected":"0"}],
						// stored as text in welfareJsonArray.
						String[] welfares = welfareString.split("_");
						
						// An empty jobremarks builds no array and leaves welfareJsonArray
						// unassigned.
						if (!TextUtils.isEmpty(welfareString)) {
							
							JSONArray jsArray = new JSONArray();
							
							//设置字段
							for (int j = 0; j < welfares.length; j++) {
								
								JSONObject jsob = new JSONObject();
								
								jsob.put("id", String.valueOf(j));//从0开始编号
								jsob.put("name", welfares[j]);
								jsob.put("selected", "0");//未选中
								
								jsArray.put(jsob);
							}
							
							joInfo.welfareJsonArray = jsArray.toString();
						}
					}
					
					// 审核类型
					if (jobObject.has("vRemark")) {
						try {
							// A non-numeric vRemark gives 0; an absent one leaves vRemark
							// unassigned.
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
				
				// The sort covers the whole list, including jobs from earlier parses; any
				// exception from it is swallowed so the parsed jobs are still kept.
				try {
					//排序
					Collections.sort(jobList, new DistanceComparator(false));
				} catch (Exception e) {
				}
				
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
