/*
 * Retrieves the tracking history of one job application and records the highest job status seen.
 * createRequestBody sends the user id and application id. parseResponse converts each ReturnValue
 * element into a WorkProgressInfo, splits its contact field and raises maxJobStatus as it goes.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.WorkProgressInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWorkProgressRequest extends HttpRequest {

	private String userId;
	private String applyId; // 投递Id

	/**
	 * Only increases while parsing and stays 0 if the reply is empty or every status is 0 or
	 * below. It is not reset, so a second parse starts from the earlier maximum.
	 */
	public int maxJobStatus = 0; // 当前最大的工作进程
	
	private List<WorkProgressInfo> workProgressList;
	
	public GetWorkProgressRequest(String userId, String applyId) {
		super();
		this.userId = userId;
		this.applyId = applyId;
		workProgressList = new ArrayList<WorkProgressInfo>();
	}

	public List<WorkProgressInfo> getWorkProgressInfos() {
		return workProgressList;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getJobtTrackInfoList");
		rootObject.put("userId", userId);
		rootObject.put("applyId", applyId);
		
		String encryption = rootObject.toString();
		requestParas = AES.encrypt(encryption, new Key().getPrivateKey());
		LogX.e("GetWorkProgressRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// responseContent is cleared once parsed into rootObject, so it cannot be read again after
		// this call.
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			JSONArray jsonArray = rootObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject ob = jsonArray.getJSONObject(i);
					WorkProgressInfo info = new WorkProgressInfo();
					info.message = ob.getString("remark");
					info.jobStatus = ob.getString("jobStatus");
					info.msgDate = ob.getString("createDate");
					
					// tmpfd holds "contact:phone", so "Desk:123" gives contact "Desk" and phone
					// "123". A value without a colon becomes the contact only and leaves msgPhone
					// unset.
					String[] ctStrings = ob.getString("tmpfd").split(":");
					if(ctStrings != null && ctStrings.length>1){
						info.msgContact = ctStrings[0];
						info.msgPhone = ctStrings[1];
					}else{
						info.msgContact = ctStrings[0];
					}
					
					// infos is optional, so tips keeps its default when absent.
					if(ob.has("infos")){
						info.tips = ob.getString("infos");
					}
					
					workProgressList.add(info);
					
					// jobStatus is compared as an integer, so statuses "2", "5", "3" leave
					// maxJobStatus at 5. A non-numeric status throws NumberFormatException.
					if(maxJobStatus < Integer.valueOf(info.jobStatus)){
						maxJobStatus = Integer.valueOf(info.jobStatus);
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
