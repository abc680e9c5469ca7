/*
 * Loads the jobs the user has applied for and builds a JobMessageInfo for each entry, including
 * its distance from the device location and ranking fields that set topped jobs apart. The list is
 * then sorted with DistanceComparator. The context supplies localized strings and date formatting.
 * createRequestBody sends only the user id, and getJobMessageInfos returns the sorted list after
 * parseResponse.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.sort.DistanceComparator;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;
import com.selmedor.key.Key;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJobInvitationListRequest extends HttpRequest{

	private String userId;
	
	/**
	 * Allocated in the constructor and appended to by each parse, so reusing the instance
	 * accumulates jobs across replies.
	 */
	private List<JobMessageInfo> jobList;
	private MyLocationData locationData;
	private Context mContext;
	
	public GetJobInvitationListRequest(Context context,String Id, MyLocationData location) {
		locationData = location;
		userId = Id;
		mContext = context;
		jobList = new ArrayList<JobMessageInfo>();
	}

	public List<JobMessageInfo> getJobMessageInfos() {
		return jobList;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "getMyApplyJobList");
		jsonObject.put("userId", userId);
		
		requestParas = AES.encrypt(jsonObject.toString(), new Key().getPrivateKey());
		LogX.e("GetJobInvitationListRequest==>", jsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		responseContent = null;
		resultCode = Integer.valueOf(jsonObject.getString("resultCode"));
		if(resultCode == 0){
			JSONArray jobArray = jsonObject.getJSONArray("ReturnValue");
			if(jobArray != null && jobArray.length() > 0){
				for (int i = 0; i < jobArray.length(); i++) {
					JSONObject jobObject = jobArray.getJSONObject(i);
					JobMessageInfo joInfo = new JobMessageInfo();
					
					try {
						joInfo.authentication = Integer.valueOf(jobObject.getString("ApproveStatus"));
					} catch (Exception e) {
						joInfo.authentication = 0;
					}
					
					// A matching approveinfo is mapped to a shorter resource string; other values
					// leave the field unset.
					if (mContext.getString(R.string.identitycard).equals(jobObject.getString("approveinfo"))) {
						joInfo.approveinfo = mContext.getString(R.string.gr);
					}else if (mContext.getString(R.string.businesslicense).equals(jobObject.getString("approveinfo"))) {
						joInfo.approveinfo = mContext.getString(R.string.sj);
					}
					
					
					// These getString reads are required; a missing key throws JSONException and
					// discards the rest of the reply.
					joInfo.companyContact = jobObject.getString("reallyName");
					joInfo.companyName = jobObject.getString("reallyName");
					joInfo.jobEndTime = jobObject.getString("validtoDate");
					joInfo.jobId = jobObject.getString("jobId");
					joInfo.jobPublishTime = jobObject.getString("createDate");
					joInfo.jobStartTime = jobObject.getString("validfromdate");
					joInfo.jobTheme = jobObject.getString("title");
					joInfo.PartJobId = jobObject.getString("partJobId");
					joInfo.wage = jobObject.getString("salaryMemo");
					
					joInfo.Recruitment = jobObject.getString("Recruitment");
					joInfo.sextype = jobObject.getString("sextype");
					joInfo.job_detailTime = jobObject.getString("DayHours");
					joInfo.job_keydesc = jobObject.getString("keydesc");

					// Missing coordinates become 0.0, so such a job's distance is measured to
					// latitude 0, longitude 0.
					double lo = 0.0;
					try {
						lo = jobObject.getDouble("longitude");
					} catch (Exception e) {
						lo = 0.0;
					}
					double la = 0.0;
					try {
						la = jobObject.getDouble("latitude");
					} catch (Exception e) {
						la = 0.0;
					}
					
					LatLng jobLatLng = new LatLng(la, lo);
					joInfo.jobLongitude = lo;
					joInfo.jobLatitude = la;
					
					try {
						// wageType is set only when salaryType is present; an unparsable value
						// gives 0.
						if (jobObject.has("salaryType")) {
							joInfo.wageType = Integer.valueOf(jobObject.getString("salaryType"));
						}
					} catch (Exception e) {
						joInfo.wageType = 0;
					}
					
					// Each endpoint is formatted through Util.getDateTime, and the two results are
					// joined with a hyphen.
					joInfo.allDate = Util.getDateTime(mContext, joInfo.jobStartTime)+"-"+Util.getDateTime(mContext, joInfo.jobEndTime);
					LatLng loc_latLng = new LatLng(locationData.latitude, locationData.longitude);
					// locationData must be non-null here, or the parse fails part way.
					joInfo.distance = DistanceUtil.getDistance(loc_latLng, jobLatLng);
					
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
						if (jobObject.has("isTop")) {
							joInfo.topFlag = Integer.valueOf(jobObject.getString("isTop"));
						}else {
							joInfo.topFlag = 0;
						}
					} catch (Exception e) {
						joInfo.topFlag = 0;
					}
					
					try {
						joInfo.applyCount = Integer.valueOf(jobObject.getString("applyCount"));
					} catch (Exception e) {
						joInfo.applyCount = 0;
					}
					
					// The ranking fields start as copies of the real publish time, distance and
					// apply count. They are overridden only when topFlag is non-zero.
					joInfo.rankTime = joInfo.jobPublishTime;
					joInfo.rankdistance = joInfo.distance;
					joInfo.rankApplyCount = joInfo.applyCount;
					if (joInfo.topFlag != 0) {
						// A negative rank distance lies below any real distance. topFlag 1 gives
						// -0.01 and topFlag 2 gives -0.02, so a larger flag gives a smaller value.
						joInfo.rankdistance = joInfo.topFlag/-100.0;
						
						Date currDate = new Date();
						// Moves the current date forward by topFlag years; with topFlag 2 the rank
						// time becomes now plus two years, formatted as yyyy/MM/dd HH:mm:ss.
						currDate.setYear(currDate.getYear()+joInfo.topFlag);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						joInfo.rankTime = sdf.format(currDate);
						
						// Adding 10000000 places topped jobs above any apply count smaller than
						// that, so 5 applicants rank as 10000005.
						joInfo.rankApplyCount = joInfo.applyCount+10000000;
						
					}
					
					try {
						joInfo.hitsCount = Integer.valueOf(jobObject.getString("hitsCount"));
					} catch (Exception e) {
						joInfo.hitsCount = 0;
					}
					jobList.add(joInfo);
				}
				try {
					// The comparator is built with false. An exception during sorting is caught,
					// so parsing still completes and the list is still returned.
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
