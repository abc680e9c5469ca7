/*
 * Fetches the current user's own job lists and turns the reply into job entries sorted with a
 * DistanceComparator. The constructor's requestType chooses which list the server is asked for.
 * createRequestBody encodes that choice, the user and the page into requestParas, and
 * parseResponse fills jobList and maxCount. Callers read the results through getJobMessage and
 * getMaxCount. Each job's distance is measured from the location passed to the constructor.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;
import android.text.TextUtils;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyJobRequest extends HttpRequest {
	private String userId;
	private MyLocationData locationData;
	/**
	 * Selects the request Type: 0 sends getMyJob, 1 getMyFavorites, 2 getMyBrowseJobLogs.
	 */
	private int requestType = 0;
	private int pageIndex = 0;
	private int maxCount;
	/**
	 * Sent as pageSize on every request.
	 */
	private int countPerPage = 400;
	private Context mContext;
	/**
	 * Created empty in the constructor and only appended to by parseResponse, so a second
	 * successful parse adds its jobs after the first.
	 */
	private List<JobMessageInfo> jobList;

	public GetMyJobRequest(Context mContext,String userId, MyLocationData locationData, int requestType) {
		this.mContext = mContext;
		this.userId = userId;
		this.locationData = locationData;
		this.requestType = requestType;
		this.jobList = new ArrayList<JobMessageInfo>();
	}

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

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		// A requestType other than 0, 1 or 2 matches no case, so the body is sent without a Type
		// key.
		switch (requestType) {
		case 0:
			rootObject.put("Type", "getMyJob");
			break;
		case 1:
			rootObject.put("Type", "getMyFavorites");
			break;
		case 2:
			rootObject.put("Type", "getMyBrowseJobLogs");
			break;
		}
		rootObject.put("userId", userId);
		rootObject.put("pageIndex", pageIndex);
		rootObject.put("pageSize", countPerPage);
		// The JSON text is passed through AES.encrypt with the key from Key, and the result is
		// stored in requestParas.
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetMyJobRequest=>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		// The reply is parsed as plain JSON with no decompression step; responseContent is then
		// set to null.
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			// maxCount is the count value sent by the server, not the number of entries in this
			// page; a missing key throws JSONException and a non-numeric one
			// NumberFormatException.
			maxCount = Integer.valueOf(rootObject.getString("count"));
			JSONArray jobArray = rootObject.getJSONArray("jobList");
			if (jobArray != null && jobArray.length() > 0) {
				for (int i = 0; i < jobArray.length(); i++) {
					JSONObject jobObject = jobArray.getJSONObject(i);
					JobMessageInfo joInfo = new JobMessageInfo();
					
					try {
						joInfo.authentication = Integer.valueOf(jobObject.getString("ApproveStatus"));
					} catch (Exception e) {
						joInfo.authentication = 0;
					}
					
					// identitycard maps to gr and businesslicense to sj; any other approveinfo
					// leaves the field unassigned.
					if (mContext.getString(R.string.identitycard).equals(jobObject.getString("approveinfo"))) {
						joInfo.approveinfo = mContext.getString(R.string.gr);
					}else if (mContext.getString(R.string.businesslicense).equals(jobObject.getString("approveinfo"))) {
						joInfo.approveinfo = mContext.getString(R.string.sj);
					}
					
					// A missing key in any getString below throws JSONException, stopping the
					// parse after the jobs already added.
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

					// Absent or non-numeric coordinates remain 0, so the distance is measured to
					// latitude 0, longitude 0.
					double lo = 0;
					try {
						lo = jobObject.getDouble("longitude");
					} catch (Exception e) {
					}
					double la = 0;
					try {
						la = jobObject.getDouble("latitude");
					} catch (Exception e) {
					}
					joInfo.jobLongitude = lo;
					joInfo.jobLatitude = la;
					LatLng jobLatLng = new LatLng(la, lo);
					
					try {
						// Only a present salaryType changes wageType; a non-numeric one sets it to
						// 0.
						if (jobObject.has("salaryType")) {
							joInfo.wageType = Integer.valueOf(jobObject.getString("salaryType"));
						}						
					} catch (Exception e) {
						joInfo.wageType = 0;
					}
					
					// Start and end are each formatted by Util.getDateTime and joined with "——";
					// for example, "A" and "B" give "A——B".
					joInfo.allDate = Util.getDateTime(mContext, joInfo.jobStartTime) 
							+ "——" + Util.getDateTime(mContext, joInfo.jobEndTime);
					
					// locationData must not be null; every job's distance is measured from this
					// point.
					LatLng loc_latLng = new LatLng(locationData.latitude, locationData.longitude);
					
					joInfo.distance = DistanceUtil.getDistance(loc_latLng, jobLatLng);
					
					try {
						// If this fails, the stack trace is printed and paywageStatus keeps its
						// existing value.
						joInfo.paywageStatus = Integer.valueOf(jobObject.getString("isAlipayBaoFlag"));// 支付宝担保
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						joInfo.reallocationStatus = Integer.valueOf(jobObject.getString("isLocalCertification"));// 同城认证
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						joInfo.hitsCount = Integer.valueOf(jobObject.getString("hitsCount"));
					} catch (Exception e) {
						joInfo.hitsCount = 0;
					}
					
					// 福利
					if (jobObject.has("jobremarks")) {
						
						String welfareString = jobObject.getString("jobremarks");
						// Each piece of jobremarks split on "_" becomes an entry with its index as
						// the id and selected "0"; for example, "X_Y" gives ids "0" and "1".
						String[] welfares = welfareString.split("_");
						
						// An empty jobremarks leaves welfareJsonArray unassigned.
						if (!TextUtils.isEmpty(welfareString)) {
							
							JSONArray jsArray = new JSONArray();
							
							//设置字段
							for (int j = 0; j < welfares.length; j++) {
								
								JSONObject jsob = new JSONObject();
								
								jsob.put("id", String.valueOf(j));//从0开始编号
								jsob.put("name", welfares[j]);
								jsob.put("selected", "0");//未选中
								
								jsArray.put(jsob);
							}
							
							joInfo.welfareJsonArray = jsArray.toString();
						}
					}
					
					// 审核类型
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
				
				// Exceptions from the sort are swallowed, and the whole list, earlier pages
				// included, is sorted together.
				try {
					//排序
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
