/*
 * Files a report against an employer by sending "createReports" with six caller values plus a
 * fixed platform. The constructor keeps the values, createRequestBody maps them onto the server's
 * key names and encrypts the JSON into requestParas, and parseResponse records only resultCode.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：举报雇主
 */
public class ReportCompanyRequest extends HttpRequest {
	
	private String userId;
	private String companyId;
	private String companyName;
	private String reasonType;
	private String remark;
	private String reportType;
	
	public ReportCompanyRequest(String userId, String companyId, String companyName, String reasonType, 
			String remark, String reportType) {
		this.userId = userId;
		this.companyId = companyId;
		this.companyName = companyName;
		this.reasonType = reasonType;
		this.remark = remark;
		this.reportType = reportType;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "createReports");
		rootJsonObject.put("userId", userId);
		// Field and key names differ: companyId is sent as reportUserId, companyName as
		// reallyName, reasonType as ReasonId and remark as context. Any change to the server keys
		// must follow this mapping, not the field names.
		rootJsonObject.put("reportUserId", companyId);
		rootJsonObject.put("reallyName", companyName);
		rootJsonObject.put("ReasonId", reasonType);
		rootJsonObject.put("context", remark);
		// platform is always "android"; it is not a constructor argument.
		rootJsonObject.put("platform", "android");
		// A null reportType or remark drops that key from the body, because JSONObject.put with
		// null removes the mapping.
		rootJsonObject.put("reportType", reportType);
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		LogX.e("ReportCompanyRequest==>", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
	}
	
	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
