/*
 * Requests the jobs a user has already paid for and parses each one into an OrderInfo holding a
 * nested list of WageInfo payment rows. setPageIndex must be called before createRequestBody to
 * choose the page. getMaxCount and getOrderMessageInfos are read after parseResponse. The reply
 * nests a "ReturnValue" array inside each job, one level under the top-level "ReturnValue".
 * Results are appended to a list created once per instance.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.OrderInfo;
import com.prinovik.android.lycheepark.entity.WageInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPaymentedListRequest extends HttpRequest{
	private Context mContext;
	private String userId;
	private int maxCount;
	private int pageIndex = 0;
	/**
	 * Holds OrderInfo records despite the field name. getOrderMessageInfos returns this live list.
	 */
	private List<OrderInfo> jobMessageInfos;
	public GetPaymentedListRequest(Context context, String mUserId) {
		this.mContext = context;
		this.userId = mUserId;
		jobMessageInfos = new ArrayList<OrderInfo>();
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

	public List<OrderInfo> getOrderMessageInfos() {
		return jobMessageInfos;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getPaymentedList");
		rootObject.put("userId", userId);
		rootObject.put("pageIndex", pageIndex);
		// Page size is fixed at 100.
		rootObject.put("pageSize", 100);
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("GetPaymentedListRequest=>", rootObject.toString());
		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			// Here the total comes from "rdCount", not "count".
			maxCount = Integer.valueOf(rootObject.getString("rdCount"));
			JSONArray jobArray = rootObject.getJSONArray("ReturnValue");
			if (jobArray != null && jobArray.length() > 0) {
				for (int i = 0; i < jobArray.length(); i++) {
					OrderInfo order = new OrderInfo();
					JSONObject ob = jobArray.getJSONObject(i);
					order.companyName = ob.getString("reallyName");
					order.wage = ob.getString("salaryMemo");
					order.jobTheme = ob.getString("title");
					order.jobStartTime = ob.getString("validfromdate");
					order.jobEndTime = ob.getString("validtoDate");
					// A missing or non-numeric jobCounts gives already_paycount 0.
					try {
						order.already_paycount = Integer.valueOf(ob
								.getString("jobCounts"));
					} catch (Exception e) {
						order.already_paycount = 0;
					}
					order.jobId = ob.getString("jobId");
					order.totalMoney = ob.getString("totalprice");
					// wageList is always created, so an order with no payment rows has an empty
					// list, never null.
					order.wageList = new ArrayList<WageInfo>();
					// Each job carries its own "ReturnValue" array. If it is missing, getJSONArray
					// throws and parsing stops, though orders added before that point stay in the
					// list.
					JSONArray smJsonArray = ob.getJSONArray("ReturnValue");
					if (smJsonArray != null && smJsonArray.length()>0) {
						for (int j = 0; j < smJsonArray.length(); j++) {
						  WageInfo wageInfo = new WageInfo();
						  JSONObject sob = smJsonArray.getJSONObject(j);
						  // PayFlag has no fallback. A non-numeric value throws
						  // NumberFormatException out of parseResponse.
						  wageInfo.payFlag = Integer.valueOf(sob.getString("PayFlag"));
						  wageInfo.saleryPrice = sob.getString("saleryPrice");
						  wageInfo.bpaydate = sob.getString("bpaydate");
						  wageInfo.confirmdate = sob.getString("confirmdate");
						  wageInfo.jobId = sob.getString("jobId");
						  wageInfo.pdetailId = sob.getString("pdetailId");
						  order.wageList.add(wageInfo);
						}
					}
					jobMessageInfos.add(order);
				}
			}
		}		
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
