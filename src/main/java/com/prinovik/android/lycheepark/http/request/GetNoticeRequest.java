/*
 * Fetches a user's notice counters into a single NoticeTipInfo created in the constructor.
 * createRequestBody sends Type getNotice with the user id as AES text. parseResponse walks
 * NoticeList and writes every entry into that same object, so with several entries the last one
 * wins. After the raw fields are copied, notice is replaced by its sum with sysnotice.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.NoticeTipInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNoticeRequest extends HttpRequest {
	private String userId;
	private NoticeTipInfo noticeInfo;

	public GetNoticeRequest(String userId) {
		this.userId = userId;
		noticeInfo = new NoticeTipInfo();
	}

	public NoticeTipInfo getNotice() {
		return noticeInfo;
	}

	@Override
	public void createRequestBody() throws JSONException {

		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getNotice");
		rootObject.put("userId", userId);
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetNoticeTipRequest==>", rootObject.toString() + "");
	}

	@Override
	public void parseResponse() throws JSONException {

		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			// The key here is capitalised NoticeList, and its absence throws JSONException on a
			// success reply.
			JSONArray jsonArray = rootObject.getJSONArray("NoticeList");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject ob = jsonArray.getJSONObject(i);
					noticeInfo.EmploymentNotice = ob.getString("EmploymentNotice");
					noticeInfo.EvaluationNotice = ob.getString("EvaluationNotice");
					noticeInfo.jobnotice = ob.getString("jobnotice");
					noticeInfo.NoPaymentNotice = ob.getString("NoPaymentNotice");
					noticeInfo.notice = ob.getString("notice");
					noticeInfo.sysnotice = ob.getString("sysnotice");
					noticeInfo.processNotice = ob.getString("processNotice");
					noticeInfo.salaryLines = ob.getString("salaryLines");
					// 总通知数量
					try {
						// Holds the combined total of notice and sysnotice rounded to zero places;
						// if either value cannot be added, notice keeps the raw server string.
						noticeInfo.notice = Util.round(Util.addBigDecimal(noticeInfo.notice, noticeInfo.sysnotice), 0);
					} catch (Exception e) {
					}

					try {
						// approveStatus is optional: when absent, authentication keeps its
						// previous value, and a non-integer value sets it to 0.
						if (ob.has("approveStatus")) {
							noticeInfo.authentication = Integer.valueOf(ob.getString("approveStatus"));
						}
					} catch (Exception e) {
						noticeInfo.authentication = 0;
					}
					// When disagreeNotice is absent, refuse_count keeps whatever it held before.
					if (ob.has("disagreeNotice")) {
						noticeInfo.refuse_count = ob.getString("disagreeNotice");
					}
				}

			}

		}

	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
