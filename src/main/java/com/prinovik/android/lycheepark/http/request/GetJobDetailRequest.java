/*
 * Fetches the full details of one job and copies them into a JobMessageInfo that the caller
 * supplies, rather than creating a new object. The request carries only the user and job ids. The
 * location passed at construction is used during parsing to compute the distance to the job. After
 * parseResponse the caller reads its own JobMessageInfo, or getError when the result code was 2.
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
import com.prinovik.android.lycheeparkcustomer.R;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJobDetailRequest extends HttpRequest{

	private String userId;
	private String jobId;
	private Context mContext;
	private JobMessageInfo jobMessageInfo;
	private MyLocationData locationData;
	/**
	 * Stays empty unless a reply with result code 2 carries errorDesc.
	 */
	private String errorString = "";
	
	public GetJobDetailRequest(Context context, String Id,String companyId, JobMessageInfo info,MyLocationData location) {
		// A null or empty id is sent as "-1".
		userId = (Id == null)?"-1":TextUtils.isEmpty(Id)?"-1":Id;
		mContext = context;
		// The constructor parameter named companyId is what is stored and sent as the job id.
		jobId = companyId;
		jobMessageInfo = info;
		locationData = location;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "getJobInfo"); 
		jsonObject.put("userId", userId);
		jsonObject.put("jobId", jobId);
		
		requestParas = AES.encrypt(jsonObject.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		responseContent = null;
		resultCode = Integer.valueOf(jsonObject.getString("resultCode"));
		if(resultCode == 0){
			JSONArray jsonArray = jsonObject.getJSONArray("jobInfo");
			// Every array entry writes into the same object, so if several entries arrive, the
			// last one's values win.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject ob = jsonArray.getJSONObject(i);
				
				// These getString reads are required fields; any missing key throws JSONException
				// and leaves the object partly filled.
				jobMessageInfo.jobTheme = ob.getString("title");
				jobMessageInfo.phoneNumber = ob.getString("telphone");
				jobMessageInfo.jobAddress = ob.getString("address");
				jobMessageInfo.introduction = ob.getString("remark");
				jobMessageInfo.companyId = ob.getString("userId");
				jobMessageInfo.jobcontactor = ob.getString("contactor");
				jobMessageInfo.wage = ob.getString("salaryMemo");
				jobMessageInfo.peoples = ob.getString("peoples");
				jobMessageInfo.job_detailTime = ob.getString("DayHours");
				jobMessageInfo.job_keydesc = ob.getString("keydesc");
				jobMessageInfo.companyContact = ob.getString("reallyName");
				jobMessageInfo.jobId = ob.getString("jobId");
				jobMessageInfo.jobStartTime = ob.getString("validfromdate");
				jobMessageInfo.jobPublishTime = ob.getString("createDate");
				jobMessageInfo.jobEndTime = ob.getString("validtoDate");
				jobMessageInfo.Recruitment = ob.getString("Recruitment");
				jobMessageInfo.sextype = ob.getString("sextype");
				jobMessageInfo.companyName = ob.getString("reallyName");
				jobMessageInfo.interviewTime = ob.getString("resumeDate");
				jobMessageInfo.interviewAddress = ob.getString("resumeAddress");
				jobMessageInfo.PartJobId = ob.getString("partJobId").trim();
				if (ob.has("settlementMemo")) {
					jobMessageInfo.settlementMemo = ob.getString("settlementMemo");
				}
				
				// approveinfo is compared with two localized resource strings, and a match is
				// replaced by another resource string. Any other value leaves the field as it was.
				if (mContext.getString(R.string.identitycard).equals(ob.getString("approveinfo"))) {
					jobMessageInfo.approveinfo = mContext.getString(R.string.gr);
				}else if (mContext.getString(R.string.businesslicense).equals(ob.getString("approveinfo"))) {
					jobMessageInfo.approveinfo = mContext.getString(R.string.sj);
				}
				
				
				try {
					jobMessageInfo.authentication = Integer.valueOf(ob.getString("ApproveStatus"));
				} catch (Exception e) {
					jobMessageInfo.authentication = 0;
				}
				
				
				try {
					// If this or the counters below are missing or not numeric, only a stack trace
					// is printed and the field keeps its prior value.
					jobMessageInfo.paywageStatus = Integer.valueOf(ob.getString("isAlipayBaoFlag"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					jobMessageInfo.reallocationStatus = Integer.valueOf(ob.getString("isLocalCertification"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					jobMessageInfo.paytype = Integer.valueOf(ob.getString("settlement"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					jobMessageInfo.applyCount = Integer.valueOf(ob.getString("applyCount"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					jobMessageInfo.replyCount = Integer.valueOf(ob.getString("replyCount"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				// Missing or non-numeric coordinates fall back to 0.0, which places the job at
				// latitude 0, longitude 0 for the distance below.
				double lo = 0.0;
				try {
					lo = ob.getDouble("longitude");
				} catch (Exception e) {
					lo = 0.0;
				}
				double la = 0.0;
				try {
					la = ob.getDouble("latitude");
				} catch (Exception e) {
					la = 0.0;
				}
				
				LatLng jobLatLng = new LatLng(la, lo);
				jobMessageInfo.jobLongitude = lo;
				jobMessageInfo.jobLatitude = la;
				LatLng loc_latLng = new LatLng(locationData.latitude, locationData.longitude);
				// Distance from the device position to the job, computed by the Baidu map SDK's
				// DistanceUtil; locationData must not be null here.
				jobMessageInfo.distance = DistanceUtil.getDistance(loc_latLng, jobLatLng);
				
				try {
					// Any positive favortiestatus marks the job as liked; zero, negative or
					// unparsable values mark it as not liked.
					if(Integer.valueOf(ob.getString("favortiestatus")) > 0){
						jobMessageInfo.isMyLike = true;
					}else {
						jobMessageInfo.isMyLike = false;
					}
				} catch (Exception e) {
					jobMessageInfo.isMyLike = false;
				}
				
				try {
					// An applystatus of 1 or less marks the job as the user's own. If the value
					// cannot be parsed, the flag keeps its earlier value.
					if(Integer.valueOf(ob.getString("applystatus")) <= 1){
						jobMessageInfo.isMyJob = true;
					}else {
						jobMessageInfo.isMyJob = false;
					}
				} catch (Exception e) {
				}
				
				try {
					jobMessageInfo.hitsCount = Integer.valueOf(ob.getString("hitsCount"));
				} catch (Exception e) {
					jobMessageInfo.hitsCount = 0;
				}
				
				
				//福利待遇
				String welfareString = ob.getString("jobremarks");
				// jobremarks is required here. Its underscore-separated items each become an
				// unselected entry whose id is its position, so "A_B" gives ids "0" and "1". An
				// empty string leaves welfareJsonArray unset.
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
					jobMessageInfo.welfareJsonArray = jsArray.toString();
				}
				
				if (ob.has("vRemark")) {
					try {
						jobMessageInfo.vRemark = Integer.valueOf(ob.getString("vRemark"));
					} catch (Exception e) {
						jobMessageInfo.vRemark = 0;
					}
				}
				
				// Falls back to 0 only when the key is present but unparsable; when it is absent
				// the field is left untouched.
				if (ob.has("isapprovedFlag")) {
					try {
						jobMessageInfo.isapprovedFlag = Integer.valueOf(ob.getString("isapprovedFlag"));
					} catch (Exception e) {
						jobMessageInfo.isapprovedFlag = 0;
					}
				}
				
				if (ob.has("vtagname")) {
					jobMessageInfo.vtagname = ob.getString("vtagname");
				}

				if (ob.has("vmemo")) {
					jobMessageInfo.vmemo = ob.getString("vmemo");
				}
				
				if (ob.has("stuHeadPics")) {
					String tmp = ob.getString("stuHeadPics");
					if (!TextUtils.isEmpty(tmp)) {
						// A comma-separated string becomes an array, so "a,b" gives two entries;
						// an empty string leaves the field as it was.
						jobMessageInfo.stuHeadPics = tmp.split(",");
					}
				}
				if (ob.has("students")) {
					jobMessageInfo.students = ob.getString("students");
				}
			}
		} else if (resultCode == 2){
			if (jsonObject.has("errorDesc")) {
				errorString = jsonObject.getString("errorDesc");
			}
		}
	}

	public String getError() {
		return errorString;
	}
	
	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
