/*
 * Fetches one page of jobs filtered by category name and city, and records them in the local
 * browse database. Call the setters, including setContext, before createRequestBody, which also
 * obtains the RecordJobBrowseDatabase instance that parseResponse later writes to. parseResponse
 * decompresses the reply, stores the server's total count, and builds a fresh jobList from
 * ReturnValue. That list is then handed to updateOtherJobBrowse.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.dataBase.RecordJobBrowseDatabase;
import com.prinovik.android.lycheepark.entity.JobInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.MyCompression;
import com.prinovik.android.lycheepark.util.Util;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOtherJobsRequest extends HttpRequest{

	private String userId;
	private int pageIndex;
	private int pageSize;
	private String partJobName;
	private String city;
	private List<JobInfo> jobList;
	private RecordJobBrowseDatabase recordJobBrowseDatabase;
	private Context context;
	/**
	 * Starts at "0" and is replaced with the server's count string on any success reply, even one
	 * without ReturnValue.
	 */
	private String count="0";

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPartJobName(String partJobName) {
		this.partJobName = partJobName;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setContext(Context context) {
		this.context = context;
	}

    public List<JobInfo> getJobList() {
		return jobList;
	}

	@Override
	public void createRequestBody() throws JSONException {
		
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getJobListFromCat");
		rootObject.put("userId", userId);
		rootObject.put("partJobName", partJobName);
		rootObject.put("city", city);
		// Paging values go out as strings here, unlike the integers in the notice list request.
		rootObject.put("pageIndex", String.valueOf(pageIndex));
		rootObject.put("pageSize",String.valueOf(pageSize));
		requestParas = AES.encrypt(rootObject.toString(),new Key().getPrivateKey());
		LogX.e("test_send",rootObject.toString());
		// The database handle is taken here, so calling parseResponse without a prior
		// createRequestBody leaves it null.
		recordJobBrowseDatabase = RecordJobBrowseDatabase.getInstance(context);
	}

	@Override
	public void parseResponse() throws JSONException {
		// The reply arrives compressed and must be decompressed before it can be parsed as JSON.
		responseContent = MyCompression.deCompression(responseContent);
		JSONObject rootObject = new JSONObject(responseContent);
		LogX.e("test_receive",responseContent);
		// Cleared only after the decompressed text has been logged.
		responseContent = null;
		this.setResultCode(Integer.valueOf(rootObject.getString("resultCode")));
		if (resultCode==0) {
			count = rootObject.getString("count");
			if(rootObject.has("ReturnValue")){
				// A new list is built on each parse, so a second page replaces the first rather
				// than being appended to it, and jobList stays null when ReturnValue is absent.
				jobList=new ArrayList<JobInfo>();
				JobInfo jobInfo = null;
				JSONArray jsonArray=null;
				JSONObject jsonObject=null;
				jsonArray=rootObject.getJSONArray("ReturnValue");
				
				for(int i=0;i<jsonArray.length();i++){
				  jsonObject=jsonArray.getJSONObject(i);
				  jobInfo = new JobInfo();
				  jobInfo.setJobId(jsonObject.getString("jobId"));
				  jobInfo.setTitle(jsonObject.getString("title"));
				  String partJobName=jsonObject.getString("partJobName");//兼职工作类别名称
				  // An empty category name gets the same fallback label as the detail request.
				  if (partJobName.equals("")) {
						partJobName = "其它";
				 }
				  jobInfo.setPartJobName(partJobName);
				  jobInfo.setPartJobId(jsonObject.getString("partJobId"));//兼职工作类别ID
				  
				  String hitsCount=jsonObject.getString("hitsCount");
				  // A non-integer hitsCount leaves 0, for example "n/a" gives 0.
				  int hit=0;
				  try{
					  hit=Integer.parseInt(hitsCount);
				  }catch(NumberFormatException  e){
					  e.printStackTrace();
				  }
				  jobInfo.setHitsCount(hit);
				 
				  String createDate=Util.toDayString(Util.parseServerDate(jsonObject.getString("createDate")));
				  jobInfo.setCreateDate(createDate);
				  jobList.add(jobInfo);
				}
				// The whole page is written to the database, even when it is empty.
				recordJobBrowseDatabase.updateOtherJobBrowse(jobList);
			}
	}
}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

	public String getCount() {
		return count;
	}
	
}
