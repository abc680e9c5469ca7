/*
 * Fetches one page of comments about a company, passed as selectuserId, filtered by typeId, with a
 * fixed page size of 100. parseResponse stores the total count in maxCount and appends each parsed
 * comment to comInfos. The page index is set through setPageIndex before createRequestBody.
 * Because the list is never cleared, reusing one instance across pages accumulates all parsed
 * pages.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.CommentaryInfo;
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
 * 获取点评数据
 */
public class GetCommentaryRequest extends HttpRequest {

	/**
	 * maxCount holds the server's total, not the size of the current page; it is 0 before parsing
	 * or when count is unreadable.
	 */
	private int maxCount = 0, pageIndex = 0, typeId = 0;
	private List<CommentaryInfo> comInfos;
	private String userId, companyId;
	private Context mContext;

	public GetCommentaryRequest(Context mContext, String userId,
			String companyId, int typeId) {

		this.userId = userId;
		this.mContext = mContext;
		this.companyId = companyId;
		this.typeId = typeId;

		comInfos = new ArrayList<CommentaryInfo>();
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Read only in createRequestBody, so it must be set before the body is built.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getMyComments");
		rootObject.put("userId", userId);
		rootObject.put("selectuserId", companyId);
		// typeId is sent as a string, while pageIndex and pageSize are sent as JSON numbers.
		rootObject.put("typeId", String.valueOf(typeId));
		rootObject.put("pageIndex", pageIndex);
		rootObject.put("pageSize", 100);
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("GetCommentaryRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			// 成功
			try {
				// A missing or non-numeric count falls back to 0 instead of failing the parse.
				maxCount = Integer.valueOf(rootObject.getString("count"));
			} catch (Exception e) {
				maxCount = 0;
			}
			// getJSONArray throws if commentsList is missing on success; an empty array adds
			// nothing.
			JSONArray infoArray = rootObject.getJSONArray("commentsList");
			if (infoArray != null && infoArray.length() > 0) {
				for (int i = 0; i < infoArray.length(); i++) {
					CommentaryInfo tempData = new CommentaryInfo();
					JSONObject object = infoArray.getJSONObject(i);
					// reallyName and remark are required: a missing key throws JSONException
					// mid-loop, and the comments already added stay in comInfos.
					tempData.commentaryFrom = object.getString("reallyName");
					try {
						// The server date is parsed and reformatted through Util; any failure
						// shows "--" instead.
						tempData.commentaryTime = Util
								.toDayString(Util.parseServerDate(object
										.getString("createDate")));
					} catch (Exception e) {
						tempData.commentaryTime = "--";
					}
					try {
						// For example, a score of "4.5" becomes 4.5f, while a missing or
						// unparsable score becomes 0.
						tempData.commentaryRank = Float.valueOf(object
								.getString("score"));
					} catch (Exception e) {
						tempData.commentaryRank = 0;
					}
					tempData.commentaryContent = object.getString("remark");
					comInfos.add(tempData);
				}
			}
		}

	}

	public List<CommentaryInfo> getCommentarData() {
		return comInfos;
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
