/*
 * Fetches the companies that belong to one group, using getGroupCompany with the group id and the
 * current city from AppConfig.addresscity. parseResponse turns ReturnValue into CompanyInfo
 * objects. There is no paging: the whole reply is read in one parseResponse call, which must
 * follow the response. After that, getCompanyInfo returns the list.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFamousCompanyChildRequest extends HttpRequest {
	private Context mContext;
	private String companyId;
	/**
	 * Built in the constructor and only appended to, so parsing twice on one instance duplicates
	 * entries.
	 */
	private List<CompanyInfo> companyList;
	public GetFamousCompanyChildRequest(Context mContext,String companyId) {
		this.mContext = mContext;
		this.companyId=companyId;
		companyList = new ArrayList<CompanyInfo>();
	}
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getGroupCompany");
		rootObject.put("groupId", companyId);
		// The city is read from shared AppConfig state when the body is built, not when the
		// request object is created.
		rootObject.put("city", AppConfig.addresscity);
		requestParas = AES.encrypt(rootObject.toString(),new com.selmedor.key.Key().getPrivateKey());
		LogX.e("GetFamousCompanyChildRequest==>", rootObject.toString());		
	}
	
	public List<CompanyInfo> getCompanyInfo(){
		return companyList;
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// The raw reply is nulled once parsed, and a non-numeric resultCode throws
		// NumberFormatException.
		responseContent=null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			JSONArray companyArray = rootObject.getJSONArray("ReturnValue");
			if (companyArray != null && companyArray.length() > 0) {
				for (int i = 0; i < companyArray.length(); i++) {
					CompanyInfo comInfo=new CompanyInfo();
					JSONObject cpObject = companyArray.getJSONObject(i);
					comInfo.companyId=cpObject.getString("userId");
					comInfo.companyName=cpObject.getString("reallyName");
					comInfo.companyIcon=cpObject.getString("headPic");
					comInfo.companyAddress=cpObject.getString("address");
					
					// A missing or non-numeric ApproveStatus becomes 0, so one bad record does not
					// abort the list.
					try {
						comInfo.authentication=Integer.valueOf(cpObject.getString("ApproveStatus"));
					} catch (Exception e) {
						comInfo.authentication=0;
					}
					// Only the identity card and business licence resource texts are mapped to
					// short labels; any other approveinfo leaves the field unset.
					if (mContext.getString(R.string.identitycard).equals(cpObject.getString("approveinfo"))) {
                		comInfo.approveinfo=mContext.getString(R.string.gr);
                		} else if (mContext.getString(R.string.businesslicense).equals(cpObject.getString("approveinfo"))) {
                		comInfo.approveinfo=mContext.getString(R.string.sj);
					}
					try {
						comInfo.paywageStatus = Integer.valueOf(cpObject.getString("isAlipayBaoFlag"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						comInfo.reallocationStatus = Integer.valueOf(cpObject.getString("isLocalCertification"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// A missing or non-numeric jobCount or bcomments is skipped and keeps the
					// CompanyInfo default.
					try {
						comInfo.jobCount=Integer.valueOf(cpObject.getString("jobCount"));
					} catch (Exception e) {
					}
					
					try {
						comInfo.bcomments=Integer.valueOf(cpObject.getString("bcomments"));
					} catch (Exception e) {
					}
					
					companyList.add(comInfo);
				}
			}
		}
	}
	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
