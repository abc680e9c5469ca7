/*
 * Fetches the list of report reasons for a user and stores each one as a WanderInfo. The reason id
 * and text are put into WanderInfo's PartJobId and PartJobName fields. The caller runs the
 * request, then reads getReportReson. On a non-zero resultCode that list stays empty.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReportResonRequest extends HttpRequest {

	private String userId;
	/**
	 * Created once and only appended to. getReportReson returns this live list.
	 */
	private List<WanderInfo> myWanderInfos;

	public GetReportResonRequest(String mUserId) {
		this.userId = mUserId;
		myWanderInfos = new ArrayList<WanderInfo>();
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getReportReasons");
		rootObject.put("userId", userId);
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());

	}
	
	public List<WanderInfo> getReportReson(){
		return myWanderInfos;
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));
		if(resultCode ==0){
			JSONArray jsonArray = rootJsonObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length()>0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject Object = jsonArray.getJSONObject(i);
					WanderInfo wanderInfo = new WanderInfo();
					// "ReasonId" goes into PartJobId and "ReasonContext" into PartJobName.
					wanderInfo.PartJobId = Object.getString("ReasonId");
					wanderInfo.PartJobName = Object.getString("ReasonContext");
					myWanderInfos.add(wanderInfo);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
