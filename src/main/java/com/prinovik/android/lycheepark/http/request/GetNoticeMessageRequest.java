/*
 * Requests one of three notice lists for a user and parses the reply into NoticeInfo entries. The
 * constructor fixes the kind in reqType: 0 is paged job notices, 1 is system notices, and 2 is
 * paged process notices with noticeType "16". createRequestBody encodes the matching JSON as AES
 * text in requestParas. parseResponse reads the inherited responseContent and appends to the list
 * created in the constructor, then sorts it with NoticeInfoComparator. Call setPageIndex before
 * createRequestBody, and read getNoticeData after parseResponse; parseResponse never clears the
 * list, so parsing twice on one instance accumulates entries.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.sort.NoticeInfoComparator;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNoticeMessageRequest extends HttpRequest {
	/**
	 * Sent only for kinds 0 and 2, and it starts at the first page, 0.
	 */
	private int pageIndex = 0;
	private int maxCount;
	private String userId;
	private List<NoticeInfo> noticeInfos;
	@SuppressWarnings("unused")
	private Context mContext;
	/**
	 * Selects both the request body and the response array that is read; a value other than 0, 1
	 * or 2 sends only userId and parses nothing.
	 */
	private int reqType;

	public GetNoticeMessageRequest(Context context, int reqType, String userId) {
		this.userId = userId;
		this.reqType = reqType;
		this.mContext = context;
		noticeInfos = new ArrayList<NoticeInfo>();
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

	public List<NoticeInfo> getNoticeData() {
		return noticeInfos;
	}

	@Override
	public void createRequestBody() throws JSONException {

		JSONObject rootObject = new JSONObject();
		// Kinds 0 and 2 always ask for a fixed page of 100 items, and kind 1 sends no paging
		// fields.
		switch (reqType) {
		case 0:
			rootObject.put("Type", "getjobNotice");
			rootObject.put("pageIndex", pageIndex);
			rootObject.put("pageSize", 100);
			break;
		case 1:
			rootObject.put("Type", "getSystemNotice");
			break;
		case 2:
			rootObject.put("Type", "getJobNoticeProcessList");
			rootObject.put("pageIndex", pageIndex);
			rootObject.put("pageSize", 100);
			rootObject.put("noticeType", "16");
			break;

		default:
			break;
		}
		// Added after the switch, so every kind, including an unknown one, carries the user id.
		rootObject.put("userId", userId);

		// The encrypted text is what goes to the server, while the log line below prints the plain
		// JSON.
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetNoticeMessageRequest", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {

		JSONObject rootObject = new JSONObject(responseContent);
		// The code is sent as a string and converted with Integer.valueOf, so a non-numeric value
		// throws NumberFormatException rather than JSONException; any non-zero code leaves the
		// list untouched.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			switch (reqType) {
			case 0:// 雇主招聘通知
				// getJSONArray throws JSONException when the key is absent, so a success reply
				// without jobList aborts the parse.
				JSONArray jsonArray = rootObject.getJSONArray("jobList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						NoticeInfo noticeInfo = new NoticeInfo();
						JSONObject ob = jsonArray.getJSONObject(i);
						noticeInfo.noticeTheme = ob.getString("title");
						noticeInfo.createTime = ob.getString("createDate");
						// createTime keeps the raw server string. noticeTime is the same date
						// parsed by parseServerDate and reformatted by toDayString.
						noticeInfo.noticeTime = Util.toDayString(Util
								.parseServerDate(ob.getString("createDate")));
						noticeInfo.jobId = ob.getString("jobId");
						noticeInfo.noticeId = ob.getString("noticeId");
						noticeInfo.companyId = ob.getString("userId");
						noticeInfo.companyName = ob.getString("reallyName");
						noticeInfo.noticeType = ob.getString("noticeType");
						// A missing or non-integer status makes job notices default to 1, whereas
						// the other two kinds default to 0.
						try {
							noticeInfo.status = Integer.valueOf(ob
									.getString("status"));
						} catch (Exception e) {
							noticeInfo.status = 1;
						}
						noticeInfos.add(noticeInfo);
					}
				}
				// Unlike kinds 1 and 2, this sort also runs when the array is empty, and it
				// reorders the whole accumulated list.
				Collections.sort(noticeInfos, new NoticeInfoComparator());
				break;
			case 1:// 系统通知
				jsonArray = rootObject.getJSONArray("noticeList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						NoticeInfo noticeInfo = new NoticeInfo();
						JSONObject ob = jsonArray.getJSONObject(i);
						noticeInfo.createTime = ob.getString("createDate");
						noticeInfo.noticeTime = Util.toDayString(Util
								.parseServerDate(ob.getString("createDate")));
						noticeInfo.companyName = ob.getString("reallyName");
						noticeInfo.noticeId = ob.getString("noticeId");
						noticeInfo.noticeTheme = ob.getString("context");
						noticeInfo.noticeType = ob.getString("noticeType");
						try {
							noticeInfo.status = Integer.valueOf(ob
									.getString("status"));
						} catch (Exception e) {
							noticeInfo.status = 0;
						}
						noticeInfos.add(noticeInfo);
					}
					Collections.sort(noticeInfos, new NoticeInfoComparator());
				}
				break;
			case 2:
				// Process notices come under ReturnValue; fromUserId fills companyId, and
				// approvestatus is kept as a string in prog_type.
				jsonArray = rootObject.getJSONArray("ReturnValue");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						NoticeInfo noticeInfo = new NoticeInfo();
						JSONObject ob = jsonArray.getJSONObject(i);
						noticeInfo.createTime = ob.getString("createDate");
						noticeInfo.noticeTime = Util.toDayString(Util
								.parseServerDate(ob.getString("createDate")));
						noticeInfo.noticeId = ob.getString("noticeId");
						noticeInfo.companyId = ob.getString("fromUserId");
						noticeInfo.companyName = ob.getString("reallyName");
						noticeInfo.noticeTheme = ob.getString("context");
						noticeInfo.jobId = ob.getString("jobId");
						noticeInfo.applyId = ob.getString("applyId");
						noticeInfo.prog_type = ob.getString("approvestatus");
						try {
							noticeInfo.status = Integer.valueOf(ob
									.getString("status"));
						} catch (Exception e) {
							noticeInfo.status = 0;
						}
						noticeInfos.add(noticeInfo);
					}
					Collections.sort(noticeInfos, new NoticeInfoComparator());
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Every kind posts to the same BASE_URL, and only the Type field tells the server which list
	 * to return.
	 */
	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
