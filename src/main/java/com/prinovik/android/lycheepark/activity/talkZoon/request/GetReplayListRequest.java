/*
 * Requests one page of replies for a single topic and turns the response into ReplayInfo objects.
 * createRequestBody reads topicId and the current pageIndex, so setPageIndex must be called before
 * it. The JSON body is encrypted with the key from Key and stored in requestParas. parseResponse
 * expects responseContent to be filled already and decompresses it with MyCompression. On
 * resultCode 0 it appends one ReplayInfo per element, each with its nested replies, and
 * getReplayInfos and getMaxCount then expose the result.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import android.content.Context;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.SMReplayInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.MyCompression;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表HTTP请求处理类 -- 交流区
 * */
public class GetReplayListRequest extends HttpRequest {
	private Context mContext;
	private String topicId;
	// 当前页数
	private int pageIndex = 0;
	// 结果集最大信息数
	private int maxCount;

	/**
	 * Only parseResponse adds to this list and nothing here clears it, so parsing twice on one
	 * instance accumulates entries.
	 */
	private List<ReplayInfo> replayInfos;

	public GetReplayListRequest(Context context, String topicId) {
		this.mContext = context;
		this.topicId = topicId;
		replayInfos = new ArrayList<ReplayInfo>();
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

	public List<ReplayInfo> getReplayInfos() {
		return replayInfos;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getPostList");// 请求的API名称
		rootObject.put("topicId", topicId);
		rootObject.put("pageIndex", pageIndex);
		// The page size is fixed at 100; the server's total count comes back separately as
		// maxCount.
		rootObject.put("pageSize", 100);
		Key mKey = new Key();
		requestParas = AES.encrypt(rootObject.toString(), mKey.getPrivateKey());
		LogX.e("GetReplayListRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {

		responseContent = MyCompression.deCompression(responseContent);

		JSONObject rootObject = new JSONObject(responseContent);

		responseContent = null;
		// A non-numeric resultCode throws NumberFormatException, not JSONException; maxCount stays
		// 0 unless resultCode is 0.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));

		if (resultCode == 0) {
			maxCount = Integer.valueOf(rootObject.getString("count"));
			JSONArray replayJsonArray = rootObject.getJSONArray("ReturnValue");

			if (replayJsonArray != null && replayJsonArray.length() > 0) {
				for (int i = 0; i < replayJsonArray.length(); i++) {
					// Any required key read below with getString throws JSONException when absent,
					// which ends the parse with the earlier replies already in the list.
					JSONObject replayObject = replayJsonArray.getJSONObject(i);
					ReplayInfo replayInfo = new ReplayInfo();

					replayInfo.content = replayObject.getString("context");
					replayInfo.createDate = replayObject.getString("createDate");
					UserInfo user = new UserInfo();
					user.uid = replayObject.getString("fromUserId");
					user.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH + replayObject.getString("headPic");
					user.headIconUrl2 = replayObject.getString("headPic");
					user.name = replayObject.getString("fromUserName");
					user.school = replayObject.getString("schoolName");
					try {
						// A sexType outside 0..1, such as "2", becomes 1, while a missing or
						// non-numeric one, such as "x", falls into the catch and becomes 0.
						user.sex = Integer.valueOf(replayObject.getString("sexType"));
						if (user.sex < 0 || user.sex > 1) {
							user.sex = 1;
						}
					} catch (Exception e) {
						user.sex = 0;
					}
					replayInfo.publisher = user;
					replayInfo.replayId = replayObject.getString("postId");
					
					UserInfo to_user = new UserInfo();
					to_user.uid = replayObject.getString("toPostUserId");
					to_user.name = replayObject.getString("toUserName");
					replayInfo.to_user = to_user;
					
					// topicId comes from the constructor, not from the response.
					replayInfo.topicId = topicId;
					try {
						// Only the number 1 marks a reply anonymous; 0, any other number, a
						// missing key or text all give false.
						int am = Integer.valueOf(replayObject.getString("isAnonymous"));
						if (am == 1) {
							replayInfo.isAnonymous = true;
						} else {
							replayInfo.isAnonymous = false;
						}
					} catch (Exception e) {
						replayInfo.isAnonymous = false;
					}

					// 解析楼中楼回复
					if (replayObject.has("sunPostList") && !TextUtils.isEmpty(replayObject.getString("sunPostList"))) {
						JSONArray smReplayArray = replayObject.getJSONArray("sunPostList");
						List<SMReplayInfo> smReplayList = new ArrayList<SMReplayInfo>();
						if (smReplayArray != null && smReplayArray.length() > 0) {
							for (int j = 0; j < smReplayArray.length(); j++) {
								JSONObject smOb = smReplayArray.getJSONObject(j);
								SMReplayInfo info = new SMReplayInfo();
								info.content = smOb.getString("context");
								info.fromId = smOb.getString("fromUserId");
								info.fromName = smOb.getString("fromUserName");
								info.toName = smOb.getString("toUserName");
								try {
									int am = Integer.valueOf(smOb.getString("isAnonymous"));
									if (am == 1) {
										info.isAnonymous = true;
									} else {
										info.isAnonymous = false;
									}
								} catch (Exception e) {
									info.isAnonymous = false;
								}
								
								smReplayList.add(info);
							}
						}
						replayInfo.smReplayInfos = smReplayList;
					}

					replayInfos.add(replayInfo);

				}
			}
		}
	}

	@Override
	public String getUrl() {
		return HttpRequest.BASE_URL;
	}

}
