/*
 * Fetches the list of users the current user follows and turns each entry into a CompanyInfo.
 * createRequestBody sends the user id and page in requestParas, parseResponse appends to
 * companyInfos, and getCompanyMessage returns that same list.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyLikeCompanyRequest extends HttpRequest {
	 private String        userId ;
	 private int           pageIndex = 0;
	 private int           maxCount;
	 private Context       mContext; 
	 /**
	  * Never cleared, so each successful parse appends its entries after those from earlier calls.
	  */
	 private List<CompanyInfo> companyInfos;
	public GetMyLikeCompanyRequest(Context mContext,String userId){
		this.mContext = mContext;
		this.userId = userId;
		this.companyInfos = new ArrayList<CompanyInfo>();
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
	public List<CompanyInfo> getCompanyMessage() {
		return companyInfos;
	}
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject  rootObject    = new JSONObject();
		rootObject.put("Type", "getAttentionList");
		rootObject.put("userId", userId);
		rootObject.put("pageIndex", pageIndex);
		// The page size is fixed at 100; pageIndex defaults to 0 until setPageIndex changes it.
		rootObject.put("pageSize", 100);
		// The JSON text is passed through AES.encrypt with the key from Key, and the result is
		// stored in requestParas.
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
	}
	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// A non-numeric resultCode throws NumberFormatException; only 0 leads on to reading
		// userInfoList.
		resultCode            = Integer.valueOf(rootObject.getString("resultCode"));
		if(resultCode == 0){
			JSONArray  infoArray =  rootObject.getJSONArray("userInfoList");
			if(infoArray != null && infoArray.length() > 0){
				for(int i = 0;i < infoArray.length();i++){
					CompanyInfo  tempData = new CompanyInfo();
					JSONObject  object    = infoArray.getJSONObject(i);
					// concernUserId, reallyName and summary must each be present; a missing one
					// throws JSONException after the earlier entries were already added.
					tempData.companyId    = object.getString("concernUserId");
					tempData.companyName  = object.getString("reallyName");
					tempData.companyIntroduction    = object.getString("summary");
					companyInfos.add(tempData);
				}
			}
		}
	}
	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
