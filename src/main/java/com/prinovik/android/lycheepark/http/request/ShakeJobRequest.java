/*
 * Fetches one job near the user's position with a "getRollingJob" call. createRequestBody sends
 * the user id, the longitude and latitude from locationData and the city from AppConfig, encrypted
 * into requestParas. parseResponse turns the reply into a JobMessageInfo, using the Context only
 * to compare and look up string resources. getJobMessageInfo returns null until a successful parse
 * with a non-empty array.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：摇岗位请求
 */
public class ShakeJobRequest extends HttpRequest {
	private String userId;
	private MyLocationData locationData;
	private JobMessageInfo jobInfo = null;
	/**
	 * Used only in parseResponse, so it must still be valid when the response is parsed.
	 */
	private Context mContext;
	public JobMessageInfo getJobMessageInfo() {
		return jobInfo;
	}

	public ShakeJobRequest(Context mContext, String userId, MyLocationData locationData) {
		this.userId = userId;
		this.locationData = locationData;
		this.mContext = mContext;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "getRollingJob");
		rootJsonObject.put("userId", userId);
		// locationData must be non-null here; coordinates are sent as text, so 121.5 becomes
		// "121.5".
		rootJsonObject.put("longitude", String.valueOf(locationData.longitude));
		rootJsonObject.put("latitude", String.valueOf(locationData.latitude));
		// The city comes from a shared static in AppConfig, not from the constructor, so it
		// reflects whatever value was set there last.
		rootJsonObject.put("city", String.valueOf(AppConfig.addresscity));
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		
		LogX.e("ShakeJobRequest==>", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
		if (resultCode == 0) {
			JSONArray jsonArray = responseObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// A new object is made on every pass, so only the last array element survives
					// in jobInfo; a reply with three jobs yields the third one.
					jobInfo = new JobMessageInfo();
					// These getString calls sit outside any try, so a missing key throws
					// JSONException and ends the whole parse.
					jobInfo.jobId = jsonObject.getString("jobId");
					jobInfo.companyId = jsonObject.getString("userId");
					jobInfo.companyName = jsonObject.getString("reallyName");
					jobInfo.jobPublishTime = jsonObject.getString("createDate");
					jobInfo.wage = jsonObject.getString("salaryMemo");
					jobInfo.jobTheme = jsonObject.getString("title");
					try {
						// A missing or non-numeric distance falls back to 0.0 rather than failing
						// the parse.
						jobInfo.distance = Double.valueOf(jsonObject.getString("distance"));
					} catch (Exception e) {
						jobInfo.distance = 0.0;
					}
					try {
						// A missing or non-integer ApproveStatus falls back to 0.
						jobInfo.authentication = Integer.valueOf(jsonObject.getString("ApproveStatus"));
					} catch (Exception e) {
						jobInfo.authentication = 0;
					}
					
					// approveinfo is a required key; it is compared with the identitycard and
					// businesslicense strings, and when neither matches, jobInfo.approveinfo keeps
					// its default.
					if(mContext.getString(R.string.identitycard).equals(jsonObject.getString("approveinfo"))){
						jobInfo.approveinfo = mContext.getString(R.string.gr);
					}else if(mContext.getString(R.string.businesslicense).equals(jsonObject.getString("approveinfo"))){
						jobInfo.approveinfo = mContext.getString(R.string.sj);
					}
					
					try {
						// Unlike distance and hitsCount, a bad value here is only printed and the
						// field keeps its default.
						jobInfo.paywageStatus = Integer.valueOf(jsonObject.getString("isAlipayBaoFlag"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						jobInfo.reallocationStatus = Integer.valueOf(jsonObject.getString("isLocalCertification"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// A missing or non-integer hitsCount becomes 0.
						jobInfo.hitsCount = Integer.valueOf(jsonObject.getString("hitsCount"));
					} catch (Exception e) {
						jobInfo.hitsCount = 0;
					}
				}
			}
		}

	}
	
	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
