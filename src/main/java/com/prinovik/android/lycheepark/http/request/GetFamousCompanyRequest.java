/*
 * Loads one page of featured companies for the current city through getFamousCompany and parses
 * them into CompanyInfo objects, including whether each one has child companies. Callers set the
 * page with setPageIndex before createRequestBody. After parseResponse they read getCompanyInfo
 * and getMaxCount, the latter being the server's total count for paging. Page size is fixed at
 * 100.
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

public class GetFamousCompanyRequest extends HttpRequest {
	private Context mContext;
	private int pageIndex = 0;
	/**
	 * Total from the server's count field, set only when resultCode is 0.
	 */
	private int maxCount;
	/**
	 * Never cleared, so parsing several pages with the same instance accumulates all of them.
	 */
	private List<CompanyInfo> companyList;
	public GetFamousCompanyRequest(Context mContext) {
		this.mContext = mContext;
		companyList = new ArrayList<CompanyInfo>();
	}
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getFamousCompany");
		rootObject.put("pageIndex", pageIndex);
		rootObject.put("pageSize", 100);
		// The city is read from AppConfig.addresscity each time the body is built.
		rootObject.put("city", AppConfig.addresscity);
		requestParas = AES.encrypt(rootObject.toString(),new com.selmedor.key.Key().getPrivateKey());
		LogX.e("GetFamousCompanyRequest==>", rootObject.toString());		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// The raw reply is nulled after parsing into JSON; resultCode and count arrive as strings,
		// so non-numeric values throw NumberFormatException.
		responseContent=null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			maxCount=Integer.valueOf(rootObject.getString("count"));
			JSONArray companyArray = rootObject.getJSONArray("ReturnValue");
			if (companyArray != null && companyArray.length() > 0) {
				for (int i = 0; i < companyArray.length(); i++) {
					CompanyInfo comInfo=new CompanyInfo();
					JSONObject cpObject = companyArray.getJSONObject(i);
					comInfo.companyId=cpObject.getString("userId");
					comInfo.companyName=cpObject.getString("reallyName");
					comInfo.companyIcon=cpObject.getString("headPic");
					comInfo.companyAddress=cpObject.getString("address");
					
					// A bad or missing ApproveStatus becomes 0 rather than failing the whole page.
					try {
						comInfo.authentication=Integer.valueOf(cpObject.getString("ApproveStatus"));
					} catch (Exception e) {
						comInfo.authentication=0;
					}
					// Only the two known approveinfo texts are mapped to labels; any other value
					// leaves approveinfo unset.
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
					// jobCount and bcomments keep their defaults when absent or non-numeric.
					try {
						comInfo.jobCount=Integer.valueOf(cpObject.getString("jobCount"));
					} catch (Exception e) {
					}
					
					try {
						comInfo.bcomments=Integer.valueOf(cpObject.getString("bcomments"));
					} catch (Exception e) {
					}
					// flag为1表示有子公司
					try {
						
						// Only a flag of exactly 1 marks child companies; 0, any other number, or
						// a missing or non-numeric flag all give false.
						int companyType = Integer.valueOf(cpObject.getString("flag"));
						if (companyType == 1) {
							comInfo.hasChildCompany=true;
						} else  {
							comInfo.hasChildCompany=false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						comInfo.hasChildCompany=false;
					}
					companyList.add(comInfo);
				}
			}
		}
	}
	
	public List<CompanyInfo> getCompanyInfo(){
		return companyList;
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
	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
