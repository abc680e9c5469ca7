/*
 * Builds an encrypted request for a list of general jobs, filtered by user, business name, the
 * configured city and the device location, and turns the reply into JobMessageInfo objects. The
 * HttpRequest base is expected to call createRequestBody before sending and parseResponse once
 * responseContent holds the reply. The parsed list is read through getJobMessage and is also
 * handed to the browse-record database.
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
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGeneralJobListRequest extends HttpRequest{

	private String userId;
	private String businessName;
	/**
	 * Created once in the constructor and only appended to by parseResponse, so parsing a second
	 * reply on the same instance adds to the earlier entries instead of replacing them.
	 */
	private List<JobMessageInfo> jobList;
	private MyLocationData locationData;
	private Context mContext;
	private RecordJobBrowseDatabase recordJobBrowseDatabase;
	
	public GetGeneralJobListRequest(Context context,String Id,String name, MyLocationData location) {
		locationData = location;
		userId = Id;
		businessName = name;
		mContext = context;
		jobList = new ArrayList<JobMessageInfo>();
		// Obtained at construction so that parseResponse can pass it the parsed list without
		// needing the context again.
		recordJobBrowseDatabase = RecordJobBrowseDatabase.getInstance(context);
	}

	public List<JobMessageInfo> getJobMessage() {
		return jobList;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "processMenuToList");
		jsonObject.put("userId", userId);
		jsonObject.put("businessName", businessName);
		jsonObject.put("city", AppConfig.addresscity);
		// Coordinates are sent as strings, and locationData must be non-null by this point or
		// building the body fails.
		jsonObject.put("longitude", String.valueOf(locationData.longitude));
		jsonObject.put("latitude", String.valueOf(locationData.latitude));
		
		// Only the encrypted form goes into requestParas; the plain JSON is used just for the log
		// line below.
		requestParas = AES.encrypt(jsonObject.toString(), new Key().getPrivateKey());
		LogX.e("GetGeneralJobListRequest==>", jsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		// The raw reply text is dropped once it has been parsed, so it is not kept alongside the
		// parsed list.
		responseContent = null;
		// resultCode arrives as a string and is converted; a non-numeric value throws
		// NumberFormatException rather than JSONException.
		resultCode = Integer.valueOf(jsonObject.getString("resultCode"));
		if(resultCode == 0){
			JSONArray jsonArray = jsonObject.getJSONArray("ReturnValue");
			if(jsonArray != null && jsonArray.length() > 0){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobObject = jsonArray.getJSONObject(i);
					JobMessageInfo joInfo = new JobMessageInfo();
					try {
						// A missing or non-numeric approval status falls back to 0 instead of
						// aborting the whole list.
						joInfo.authentication = Integer.valueOf(jobObject.getString("ApproveStatus"));
					} catch (Exception e) {
						joInfo.authentication = 0;
					}
					// Fields read with getString are required: a missing key throws JSONException
					// and stops the parse. Contact and company name both come from reallyName.
					joInfo.companyContact = jobObject.getString("reallyName");
					joInfo.companyName = jobObject.getString("reallyName");
					joInfo.jobStartTime = jobObject.getString("validfromdate");
					joInfo.jobEndTime = jobObject.getString("validtoDate");
					joInfo.jobId = jobObject.getString("jobId");
					joInfo.jobTheme = jobObject.getString("title");
					joInfo.wage = jobObject.getString("salaryMemo");
					joInfo.sextype = jobObject.getString("sextype");
					joInfo.jobPublishTime = "2015/4/13 15:46:10";
						if (jobObject.has("settlementMemo")) {
							joInfo.settlementMemo = jobObject.getString("settlementMemo");
						}
						try {
							// The server value is multiplied by 1000, so "1.5" becomes 1500.0; a
							// missing or non-numeric value gives 0.0.
							joInfo.distance = Double.valueOf(jobObject.getString("distance"))*1000;
						} catch (Exception e) {
							joInfo.distance = 0.0;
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
						
						if (jobObject.has("jobremarks")) {
							//福利待遇
							String welfareString = jobObject.getString("jobremarks");
							// Welfare items are separated by underscores. "A_B" becomes
							// [{"id":"0","name":"A","selected":"0"},{"id":"1","name":"B","selected":"0"}],
							// stored as text. An empty string leaves welfareJsonArray untouched.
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
				// Runs only when at least one job was parsed, and passes the whole accumulated
				// list, not just this reply's entries.
				recordJobBrowseDatabase.updateJobBrowse(jobList);
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
