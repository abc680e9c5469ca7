/*
 * Fetches one page of a user's reward-bonus records and converts them to AwardInfo objects. It
 * takes no constructor arguments. setUserId, setPageIndex and setPageSize must be called before
 * createRequestBody encrypts the "getRedboundsList" request into requestParas. setContext must be
 * called before parseResponse, which needs the context to format dates. A successful parse fills
 * the count and the list, and a failed one keeps the server's message for getResultString.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.AwardInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取福利红包列表
 */
public class GetAwardListRequest extends HttpRequest {

	private String userId;
	private int pageIndex;
	private int pageSize;
	private Context context;
	private String count = "0";
	private String resultString = "";
	
	private List<AwardInfo> awardInfos;

	public void setUserId(String userId) {
		this.userId = userId;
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

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getRedboundsList");
		rootObject.put("userId", userId);
		// Page index and size are sent as strings, so page 2 with size 10 goes out as "2" and
		// "10".
		rootObject.put("pageIndex", String.valueOf(pageIndex));
		rootObject.put("pageSize", String.valueOf(pageSize));

		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("test_send", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		LogX.e("test_receive", responseContent);
		setResultCode(Integer.valueOf(rootObject.getString("resultCode")));
		if (resultCode == 0) {
			count = rootObject.getString("count");
			if (rootObject.has("ReturnValue")) {
				// The list is rebuilt on each successful parse that has "ReturnValue". Without
				// that key, getAwardInfos keeps its previous value, or null if no list was ever
				// built.
				awardInfos = new ArrayList<AwardInfo>();
				JSONArray jsonArray = rootObject.getJSONArray("ReturnValue");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					AwardInfo awardInfo = new AwardInfo();
					awardInfo.setBounds(jsonObject.getString("bounds"));
					awardInfo.setTypeName(jsonObject.getString("typeName"));
					String createDate = jsonObject.getString("createDate");
					// The raw "createDate" is replaced by the text that Util.getDateTime produces
					// with the set context.
					createDate = Util.getDateTime(context, createDate);
					awardInfo.setCreateDate(createDate);
					awardInfo.setRemark(jsonObject.getString("remark"));
					awardInfos.add(awardInfo);
				}
			}
		} else {
			// On any non-zero code, "ReturnValue" is read as a plain message string instead of an
			// array.
			if (rootObject.has("ReturnValue")) {
				resultString = rootObject.getString("ReturnValue");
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

	public List<AwardInfo> getAwardInfos() {
		return awardInfos;
	}

	public String getResultString() {
		return resultString;
	}

}
