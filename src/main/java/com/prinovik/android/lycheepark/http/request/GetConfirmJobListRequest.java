/*
 * Fetches the hiring notices for a user (Type "getConfirmJobList"). On result code 0, each element
 * of ReturnValue becomes a NoticeInfo appended to noticeInfos, in the order the server returns
 * them. Any other code leaves the list unchanged.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询录用消息
 */
public class GetConfirmJobListRequest extends HttpRequest {

	private String userId;
	/**
	 * Created once and only appended to, so parsing twice with one instance duplicates entries.
	 */
	private List<NoticeInfo> noticeInfos;

	public GetConfirmJobListRequest(String userId) {
		this.userId = userId;
		noticeInfos = new ArrayList<NoticeInfo>();
	}

	public List<NoticeInfo> getNoticeInfos() {
		return noticeInfos;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getConfirmJobList");
		rootObject.put("userId", userId);
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("GetConfirmJobListRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			// On success ReturnValue must be an array; if it is missing, getJSONArray throws
			// JSONException.
			JSONArray jsonArray = rootObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					NoticeInfo noticeInfo = new NoticeInfo();
					// Each of the five keys read below is required; a missing key throws and stops
					// the loop with partial results kept.
					JSONObject ob = jsonArray.getJSONObject(i);
					noticeInfo.noticeId = ob.getString("NoticeId");
					// The entry's userId is stored as the notice's companyId.
					noticeInfo.companyId = ob.getString("userId");
					noticeInfo.noticeTheme = ob.getString("title");
					noticeInfo.jobId = ob.getString("jobId");
					noticeInfo.applyId = ob.getString("applyId");
					// Every notice built here gets the fixed prog_type "-1"; it is not read from
					// the response.
					noticeInfo.prog_type = "-1";
					noticeInfos.add(noticeInfo);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
