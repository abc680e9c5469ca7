/*
 * Fetches the part-time job types for a user and marks the ones already chosen. The constructor
 * takes the list of earlier selections. parseResponse builds a WanderInfo per ReturnValue element
 * and compares its PartJobId with each selected entry. It then appends the entry to myWanderInfos,
 * which getWanderInfo returns.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWandListRequest extends HttpRequest{

	private String userId;

	private List<WanderInfo> myWanderInfos;
	/**
	 * May be null or empty, in which case no entry is flagged.
	 */
	private List<WanderInfo> alreadyselect;
	
	public GetWandListRequest(String userId,List<WanderInfo> exact) {
		super();
		this.userId = userId;
		myWanderInfos = new ArrayList<WanderInfo>();
		alreadyselect = exact;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getPartJobType");
		rootObject.put("userId", userId);
		
		String encryption = rootObject.toString();
		requestParas = AES.encrypt(encryption, new Key().getPrivateKey());
		LogX.e("GetWandListRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));

		if (resultCode == 0) {
			JSONArray jsonArray = rootJsonObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject Object = jsonArray.getJSONObject(i);
					WanderInfo wanderInfo = new WanderInfo();
					wanderInfo.PartJobId = Object.getString("partJobId");
					wanderInfo.PartJobName = Object.getString("partJobName");
					
					// Linear scan per job type: the first equal PartJobId sets flag and stops the
					// inner loop, so n types and m selections cost up to n times m comparisons.
					if(alreadyselect != null && alreadyselect.size()>0){
						for(int j=0;j<alreadyselect.size();j++){
							if(wanderInfo.PartJobId.equals(alreadyselect.get(j).PartJobId)){
								wanderInfo.flag = true;
								break;
							}
						}
					}
					// Every returned type is kept, flagged or not, in server order.
					myWanderInfos.add(wanderInfo);
				}
			}
		}
	}

	public List<WanderInfo> getWanderInfo() {
		return myWanderInfos;
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
	
}
