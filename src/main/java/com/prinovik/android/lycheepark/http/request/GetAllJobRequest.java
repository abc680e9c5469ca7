/*
 * Requests one page of job listings filtered by salary type, job flag, city, location and range,
 * then parses each returned job into a JobMessageInfo. The constructor stores the filters and the
 * location and gets the browse-record database. createRequestBody encrypts the filter JSON into
 * requestParas. parseResponse decompresses responseContent with MyCompression, reads the total
 * count and the jobs, and derives sort keys that lift pinned jobs. It then hands the whole list to
 * the database. setPageIndex changes the page between calls.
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
import com.prinovik.android.lycheepark.util.MyCompression;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;
import com.selmedor.key.Key;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllJobRequest extends HttpRequest {

	/**
	 * Total job count from the server's "count" field, set only when resultCode is 0.
	 */
	private int maxCount;
	private int pageIndex = 0;
	private String userId;
	private String jobFlag;
	private String saleryType;
	private Context mContext;
	/**
	 * Parsed jobs are appended here. The list is created once in the constructor and this class
	 * never empties it, so a second parse adds to the earlier entries.
	 */
	private List<JobMessageInfo> jobList;
	private MyLocationData locationData;
	private String rangeType;
	private RecordJobBrowseDatabase recordJobBrowseDatabase;

	public GetAllJobRequest(Context context, String userId, String jobFlag, String salaryType, MyLocationData locationData,String rangeType) {
		this.userId = userId;
		this.jobFlag = jobFlag;
		this.saleryType = salaryType;
		this.mContext = context;
		jobList = new ArrayList<JobMessageInfo>();
		this.locationData = locationData;
		this.rangeType = rangeType;
		
		// A missing or empty user id is replaced by "-1" before it is sent.
		if(userId == null || TextUtils.isEmpty(userId)){
			this.userId = "-1";
		}
		
		recordJobBrowseDatabase = RecordJobBrowseDatabase.getInstance(context);
	}

	/**
	 * 获取职位总数量
	 * 
	 * @return
	 */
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

	/**
	 * 创建请求参数
	 */
	@Override
	public void createRequestBody() throws JSONException {

		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getJoblist");
		rootObject.put("userId", userId);
		rootObject.put("pageIndex", pageIndex);
		// The page size is fixed at 100. locationData must be non-null here, because its longitude
		// and latitude are read directly.
		rootObject.put("pageSize", 100);
		rootObject.put("saleryType", saleryType);
		rootObject.put("jobflag", jobFlag);
		rootObject.put("sexType", "-1");
		rootObject.put("city", AppConfig.addresscity);
		rootObject.put("longitude",String.valueOf(locationData.longitude));
		rootObject.put("latitude",String.valueOf(locationData.latitude));
		rootObject.put("rangeType",rangeType);
		
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());

		LogX.e("GetAllJobRequest==>", rootObject.toString());
	}

	/**
	 * 解析返回请求
	 */
	@Override
	public void parseResponse() throws JSONException {
		// The body arrives compressed, so it is decompressed before JSON parsing. responseContent
		// is then cleared so the large text is not kept alongside the parsed object.
		responseContent = MyCompression.deCompression(responseContent);
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"))
				.intValue();
		if (resultCode == 0) {
			// 获取列表总数量
			maxCount = Integer.valueOf(rootObject.getString("count"))
					.intValue();
			JSONArray jobArray = rootObject.getJSONArray("jobList");
			if (jobArray != null && jobArray.length() > 0) {
				for (int i = 0; i < jobArray.length(); i++) {
					JSONObject jobObject = jobArray.getJSONObject(i);
					JobMessageInfo joInfo = new JobMessageInfo();
					// 职位发布方的认证状态
					try {
						joInfo.authentication  = Integer.valueOf(jobObject.getString("ApproveStatus"));//获得认证等级
					} catch (Exception e) {
						joInfo.authentication = 0;
					}
					// The server's label is mapped to a local string by comparing it with resource
					// strings. A label that matches neither leaves approveinfo untouched.
					if (mContext.getString(R.string.identitycard).equals(
							jobObject.getString("approveinfo"))) {//身份认证
						joInfo.approveinfo = mContext.getString(R.string.gr);
					} else if (mContext.getString(R.string.businesslicense)
							.equals(jobObject.getString("approveinfo"))) {//营业执照认证
						joInfo.approveinfo = mContext.getString(R.string.sj);
					}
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

					// Coordinates stay 0 when they are absent or not numeric, because each
					// getDouble failure is swallowed.
					double lo = 0,la = 0;
					
					try {
						lo = jobObject.getDouble("longitude");
					} catch (Exception e) {
					}
					
					try {
						la = jobObject.getDouble("latitude");
					} catch (Exception e) {
					}
					joInfo.jobLongitude = lo;
					joInfo.jobLatitude = la;
					try {
						// wageType is set only when "salaryType" exists, and a non-numeric value
						// sets it to 0.
						if (jobObject.has("salaryType")) {
							joInfo.wageType = Integer.valueOf(jobObject
									.getString("salaryType"));
						}
					} catch (Exception e) {
						joInfo.wageType = 0;
					}
					// The display range joins the start and end dates, each formatted by
					// Util.getDateTime, with "-".
					joInfo.allDate = Util.getDateTime(mContext,joInfo.jobStartTime) + "-"
							+ Util.getDateTime(mContext,joInfo.jobEndTime);

					try {
						// The server distance is scaled by 1000, so "1.5" becomes 1500.0. A
						// missing or bad value gives 0.
						joInfo.distance = Double.valueOf(jobObject
								.getString("distance")) * 1000;
					} catch (Exception e) {
						joInfo.distance = 0;
					}
					
					// On a parse failure these two flags keep whatever value JobMessageInfo
					// already held, unlike the fields around them, which are reset to 0.
					try {
						joInfo.paywageStatus = Integer.valueOf(jobObject
								.getString("isAlipayBaoFlag"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						joInfo.reallocationStatus = Integer.valueOf(jobObject
								.getString("isLocalCertification"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						if(jobObject.has("isTop"))
							joInfo.topFlag = Integer.valueOf(jobObject.getString("isTop"));
						else 
							joInfo.topFlag = 0;					
					} catch (Exception e) {
						joInfo.topFlag = 0;
					}
					
					try {
						joInfo.applyCount = Integer.valueOf(jobObject.getString("applyCount"));
					} catch (Exception e) {
						joInfo.applyCount = 0;
					}
					
					// The rank fields start as copies of the real values and are overwritten only
					// for pinned jobs.
					joInfo.rankTime = joInfo.jobPublishTime;
					joInfo.rankdistance = joInfo.distance;
					joInfo.rankApplyCount = joInfo.applyCount;
					
					// 置顶职位在各种排序中都排在前面
					if(joInfo.topFlag != 0){
						// For topFlag 2, rankdistance becomes -0.02, below any real distance of 0
						// or more. rankTime becomes the current time two years ahead, and
						// rankApplyCount gains 10,000,000. A larger topFlag moves rankdistance and
						// rankTime further still.
						joInfo.rankdistance = (double) joInfo.topFlag / -100;
						
						Date currDate = new Date();
						currDate.setYear(currDate.getYear() + joInfo.topFlag);
						
						SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						joInfo.rankTime = df.format(currDate);						
						joInfo.rankApplyCount = joInfo.applyCount + 10000000;
					}
					
					try {//职位的浏览次数
						joInfo.hitsCount = Integer.valueOf(jobObject.getString("hitsCount"));
					} catch (Exception e) {
						joInfo.hitsCount = 0;
					}
					// "jobremarks" is split on "_" into a JSON array of unselected items, so "a_b"
					// becomes
					// [{"id":"0","name":"a","selected":"0"},{"id":"1","name":"b","selected":"0"}].
					// An empty string leaves welfareJsonArray unset.
					if(jobObject.has("jobremarks")){//有福利待遇
						String welfareString = jobObject.getString("jobremarks");
						String[] welfares = welfareString.split("_");
						if(!TextUtils.isEmpty(welfareString)){
							JSONArray jsArray = new JSONArray();
							for(int j=0;j<welfares.length;j++){
								JSONObject jsob = new JSONObject();
								jsob.put("id", String.valueOf(j));
								jsob.put("name", welfares[j]);
								jsob.put("selected", "0");
								jsArray.put(jsob);
							}
							joInfo.welfareJsonArray =jsArray.toString();
						}

					}
					
					// vRemark, vtagname and vmemo are filled only when present, and a non-numeric
					// vRemark becomes 0.
					if(jobObject.has("vRemark")){
						try {
							joInfo.vRemark = Integer.valueOf(jobObject.getString("vRemark"));
						} catch (Exception e) {
							joInfo.vRemark = 0;
						}
					}
					
					if(jobObject.has("vtagname")){
						joInfo.vtagname = jobObject.getString("vtagname");
					}
					
					if(jobObject.has("vmemo")){
						joInfo.vmemo = jobObject.getString("vmemo");
					}
					
					jobList.add(joInfo);
				}
				// The database gets the whole accumulated list, and only when this response had at
				// least one job.
				recordJobBrowseDatabase.updateJobBrowse(jobList);
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
