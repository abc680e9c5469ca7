/*
 * Loads one company's profile for a viewing user (Type "getBuserInfo" with userId and buserId) and
 * fills a single CompanyInfo. Only the first entry of buserInfoList is used. Most optional fields
 * are read inside try blocks, so a bad or missing value leaves that field at its current value
 * instead of failing the parse. The Context supplies localized strings that are used both to
 * compare and to label the approval type.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.CompanyInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公司信息的接口
 */
public class GetCompanyRequest extends HttpRequest {

	private String userId, companyId;
	private Context mContext;

	/**
	 * Created once in the constructor and filled in place; getCompanyInfo returns this same
	 * object.
	 */
	private CompanyInfo companyInfo;

	public GetCompanyRequest(Context mContext, String userId, String companyId) {
		this.userId = userId;
		this.companyId = companyId;
		this.mContext = mContext;
		companyInfo = new CompanyInfo();
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getBuserInfo");
		rootObject.put("userId", userId);
		rootObject.put("buserId", companyId);
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("GetCompanyRequest=>", rootObject.toString());
	}

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// The raw text is cleared right after being parsed into rootObject, so anything reading
		// responseContent later sees null.
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			// 成功

			JSONArray jobArray = rootObject.getJSONArray("buserInfoList");
			// An empty buserInfoList makes getJSONObject(0) throw JSONException.
			JSONObject ob = jobArray.getJSONObject(0);// 获取第一条数据
			// 企业下的兼职数量
			try {
				// A missing or non-numeric count gives 0.
				companyInfo.jobCount = Integer.valueOf(ob.getString("count"));
			} catch (Exception e) {
				companyInfo.jobCount = 0;
			}

			// 地址
			companyInfo.companyAddress = ob.getString("address");

			// 企业名称
			companyInfo.companyName = ob.getString("reallyName");

			// 企业联系人
			companyInfo.companyContact = ob.getString("reallyName");

			// 简介
			companyInfo.companyIntroduction = ob.getString("summary");

			// The id comes from the constructor argument, not from the response.
			companyInfo.companyId = companyId;

			// approveinfo is compared with localized strings: the identitycard text maps to gr and
			// the businesslicense text maps to sj. Any other value leaves approveinfo unset, but
			// the raw text is always kept in approveString.
			if (mContext.getString(R.string.identitycard).equals(
					ob.getString("approveinfo"))) {
				companyInfo.approveinfo = mContext.getString(R.string.gr);
			} else if (mContext.getString(R.string.businesslicense).equals(
					ob.getString("approveinfo"))) {
				companyInfo.approveinfo = mContext.getString(R.string.sj);
			}

			companyInfo.approveString = ob.getString("approveinfo");

			// These empty catches leave paywageStatus, reallocationStatus and famous at whatever
			// value CompanyInfo already held.
			try {
				companyInfo.paywageStatus = Integer.valueOf(ob
						.getString("isAlipayBaoFlag"));
			} catch (Exception e) {
			}
			try {
				companyInfo.reallocationStatus = Integer.valueOf(ob
						.getString("isLocalCertification"));
			} catch (Exception e) {
			}
			try {
				companyInfo.famous = Integer.valueOf(ob.getString("famous"));
			} catch (Exception e) {
			}

			// Coordinates default to 0 when missing or non-numeric and are copied into companyInfo
			// further down.
			double lo = 0;
			try {
				lo = ob.getDouble("longitude");
			} catch (Exception e) {
			}

			double la = 0;
			try {
				la = ob.getDouble("latitude");
			} catch (Exception e) {
			}

			try {
				companyInfo.score = Float.valueOf(ob.getString("score"));
			} catch (Exception e) {
				companyInfo.score = 0;
			}
			companyInfo.longitude = lo;
			companyInfo.latitude = la;

			try {
				// A value above 0 means true; "0", negative values or unparsable text give false.
				if (Integer.valueOf(ob.getString("AttentionStatus")) > 0) {
					companyInfo.isMyLike = true;
				} else {
					companyInfo.isMyLike = false;
				}
			} catch (Exception e) {
				companyInfo.isMyLike = false;
			}
			if (ob.has("pic")) {
				String img_res = ob.getString("pic");
				// For example, "a.jpg_b.jpg" splits into {"a.jpg", "b.jpg"}, and the unsplit text
				// is kept in picString.
				companyInfo.realImg = img_res.split("_");

				companyInfo.picString = img_res;
			}

			// The five rating fields that follow keep their prior values when missing or
			// unparsable.
			try {
				companyInfo.payOntime = Float.valueOf(ob
						.getString("payOntime"));
			} catch (Exception e) {
			}

			try {
				companyInfo.saleryOntime = Float.valueOf(ob
						.getString("saleryOntime"));
			} catch (Exception e) {
			}

			try {
				companyInfo.jobRight = Float.valueOf(ob.getString("jobRight"));
			} catch (Exception e) {
			}

			try {
				companyInfo.workTimes = Float.valueOf(ob
						.getString("workTimes"));
			} catch (Exception e) {
			}

			try {
				companyInfo.bcoordinate = Float.valueOf(ob
						.getString("bcoordinate"));
			} catch (Exception e) {
			}
			// headPic is optional, so companyIcon is set only when the key exists.
			if (ob.has("headPic")) {
				// 企业的图标
				companyInfo.companyIcon = ob.getString("headPic");
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
