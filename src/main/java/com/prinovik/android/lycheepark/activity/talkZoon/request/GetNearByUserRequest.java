/*
 * Fetches users in one of two modes chosen by isWorkUser. One mode returns applicants for a job
 * ("getApplyStudentList", keyed by jobId). The other is a paged search for people around the user
 * ("searchPeoplesOutSides"), filtered by sex and AppConfig.addresscity. Both modes send
 * locationData's coordinates, read rdCount into maxCount, and append UserInfo objects from
 * ReturnValue to userList. Because the two reply shapes use different keys, each mode has its own
 * parse branch, chosen by the same flag that shaped the request.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import android.content.Context;

import com.baidu.mapapi.map.MyLocationData;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearByUserRequest extends HttpRequest {

	private Context mContext;
	private String jobId;
	private String userId;
	private String sex;
	private int pageIndex=0;
	private int maxCount;
	private boolean isWorkUser;
	private MyLocationData locationData;
	private List<UserInfo> userList;
	
	/**
	 * locationData must be non-null, because createRequestBody reads its coordinates in both
	 * modes.
	 */
	public GetNearByUserRequest(Context mContext, String userId, String jobId, String sex, MyLocationData locationData, boolean isWorkUser) {
		this.mContext = mContext;
		this.userId = userId;
		this.jobId = jobId;
		this.sex = sex;
		this.locationData = locationData;
		this.isWorkUser = isWorkUser;
		userList = new ArrayList<UserInfo>();
	}
	
	public int getMaxCount(){
		return maxCount;
	}
	
	public int getPageIndex(){
		return pageIndex;
	}
	
	/**
	 * Only search mode sends this value, and it must be set before createRequestBody runs.
	 */
	public void setPageIndex(int pageIndex){
		this.pageIndex = pageIndex;
	}
	
	public List<UserInfo> getUserInfos(){
		return userList;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		// Job mode sends only jobId plus coordinates; userId, pageIndex, sex and the city are left
		// out.
		if(isWorkUser){
			rootObject.put("Type", "getApplyStudentList");
			rootObject.put("jobId", jobId);
		}else{
			rootObject.put("Type", "searchPeoplesOutSides");
			rootObject.put("userId", userId);
			rootObject.put("pageIndex", pageIndex);
			// Search results are requested in fixed pages of 100 entries.
			rootObject.put("pageSize", 100);
			rootObject.put("sex", sex);
			rootObject.put("city", AppConfig.addresscity);
		}
		// Coordinates are sent as strings built with String.valueOf, so 116.4 becomes "116.4".
		rootObject.put("longitude", String.valueOf(locationData.longitude));
		rootObject.put("latitude", String.valueOf(locationData.latitude));
		
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetNearByUserRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if(resultCode == 0){
			if(isWorkUser){
				// A non-numeric rdCount throws NumberFormatException before any user is added.
				maxCount = Integer.valueOf(rootObject.getString("rdCount"));
				//兼职
				JSONArray aJsonArray = rootObject.getJSONArray("ReturnValue");
				if(aJsonArray != null && aJsonArray.length() > 0){
					for(int i=0; i<aJsonArray.length(); i++){
						UserInfo userInfo = new UserInfo();
						JSONObject ob = aJsonArray.getJSONObject(i);
						// This branch reads lowercase "headpic" and a numeric "sextype", while the
						// search branch reads "headPic" and a text sex value.
						userInfo.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH+ob.getString("headpic");
						userInfo.headIconUrl2 = ob.getString("headpic");
						userInfo.name = ob.getString("reallyName");
						try{
							// An unparsable sextype gives 0. Unlike the topic list parser, there
							// is no range clamp here, so any integer is kept.
							userInfo.sex =Integer.valueOf(ob.getString("sextype"));
						}catch(Exception e){
							userInfo.sex = 0;
						}
						try{
							// A distance that is not a valid double falls back to 0.0.
							userInfo.distance = Double.valueOf(ob.getString("distance"));
						}catch(Exception e){
							userInfo.distance = 0.0;
						}
						try{
							userInfo.peopleFlag = Integer.valueOf(ob.getString("peopleFlag"));
						}catch(Exception e){
							userInfo.peopleFlag = 0;
						}
						
						userInfo.school = ob.getString("schoolName");
						userInfo.uid = ob.getString("userId");
						userInfo.lastlogintime = ob.getString("lastlogintime");
						
						userList.add(userInfo);
					}
				}
			}else{
				maxCount = Integer.valueOf(rootObject.getString("rdCount"));
				JSONArray aJsonArray = rootObject.getJSONArray("ReturnValue");
				if(aJsonArray != null && aJsonArray.length() > 0){
					for(int i=0; i<aJsonArray.length(); i++){
						UserInfo userInfo = new UserInfo();
						JSONObject ob = aJsonArray.getJSONObject(i);
						userInfo.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH+ob.getString("headPic");
						userInfo.headIconUrl2 = ob.getString("headPic");
						userInfo.name = ob.getString("reallyName");
						// Only a sextype exactly equal to "男" gives 1. Any other text, including
						// an empty string, gives 0.
						if("男".equals(ob.getString("sextype"))){
							userInfo.sex = 1;
						}else{
							userInfo.sex = 0;
						}
						userInfo.address = ob.getString("city");
						try{
							userInfo.distance = Double.valueOf(ob.getString("distance"));
						}catch(Exception e){
							userInfo.distance = 0.0;
						}
						userInfo.school = ob.getString("schoolName");
						userInfo.myWeight = ob.getString("weight");
						userInfo.myHeight = ob.getString("height");
						try{
							// An unparsable ApproveStatus gives an authentication value of 0.
							userInfo.authentication =Integer.valueOf(ob.getString("ApproveStatus"));
						}catch(Exception e){
							userInfo.authentication = 0;
						}
						try{
							userInfo.peopleFlag = Integer.valueOf(ob.getString("peopleFlag"));
						}catch(Exception e){
							userInfo.peopleFlag = 0;
						}
						userInfo.synopsis = ob.getString("summary");
						// The user id key is lowercase "userid" here, unlike "userId" in the job
						// branch.
						userInfo.uid = ob.getString("userid");
						userInfo.phone = ob.getString("contactMobile");
						userInfo.lastlogintime = ob.getString("lastlogintime");
						
						userList.add(userInfo);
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
