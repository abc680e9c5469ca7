/*
 * Fetches the details of one topic for a given user and fills the single TopicInfo created in the
 * constructor. createRequestBody sends userId and topicId, encrypted into requestParas.
 * parseResponse parses responseContent directly as JSON, with no decompression step. On resultCode
 * 0 it copies the author, counters, anonymity, images and like status into that TopicInfo, which
 * getTopicInfo returns.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import android.text.TextUtils;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得话题详情HTTP请求处理类 -- 交流区
 * */
public class GetTopicDetailRequest extends HttpRequest {

	private String topicId;
	private String userId;
	private TopicInfo topicInfo;

	public GetTopicDetailRequest(String userId, String topicId) {
		this.userId = userId;
		this.topicId = topicId;
		// The object is created here and never reassigned, so getTopicInfo never returns null,
		// even when the result is not a success.
		topicInfo = new TopicInfo();
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getTopicDetails");// 请求的API名称
		rootObject.put("userId", userId);
		rootObject.put("topicId", topicId);
		Key mKey = new Key();
		requestParas = AES.encrypt(rootObject.toString(), mKey.getPrivateKey());
		LogX.e("GetTopicDetailRequest==>", rootObject.toString());
	}
	public TopicInfo getTopicInfo(){
		return topicInfo;
	}
	@Override
	public void parseResponse() throws JSONException {

		JSONObject rootObject = new JSONObject(responseContent);

		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));

		if (resultCode == 0) {
			JSONArray aJsonArray = rootObject.getJSONArray("ReturnValue");

			if (aJsonArray != null && aJsonArray.length() > 0) {
				// Every element writes into the same topicInfo, so with several elements the last
				// one's values win, except for fields set only conditionally, such as the image
				// paths.
				for (int i = 0; i < aJsonArray.length(); i++) {
					JSONObject topicObject = aJsonArray.getJSONObject(i);
					
					topicInfo.content = topicObject.getString("context");

					topicInfo.createDate = topicObject.getString("createDate");

					UserInfo user = new UserInfo();
					user.uid = topicObject.getString("userId");
					user.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH + topicObject.getString("headPic");
					user.headIconUrl2 = topicObject.getString("headPic");
					user.name = topicObject.getString("userNickName");
					user.school = topicObject.getString("userSchollName");
					try{
						// A missing or non-numeric peopleFlag becomes 0.
						user.peopleFlag = Integer.valueOf(topicObject.getString("peopleFlag"));
					}catch (Exception e) {
						user.peopleFlag = 0;
					}
					
					try {
						// A sexType outside 0..1 becomes 1; an unreadable one becomes 0.
						user.sex = Integer.valueOf(topicObject.getString("sexType"));
						if (user.sex < 0 || user.sex > 1) {
							user.sex = 1;
						}
					} catch (Exception e) {
						user.sex = 0;
					}

					topicInfo.publicher = user;
					try{
						topicInfo.likeCount = Long.valueOf(topicObject.getString("likeTimes"));
					}catch (Exception e) {
						e.printStackTrace();
						topicInfo.likeCount = 0;
					}
					try{
						topicInfo.replayCount = Long.valueOf(topicObject.getString("postCounts"));
					}catch (Exception e) {
						e.printStackTrace();
						topicInfo.replayCount = 0;
					}
					try{
						// On failure visitCount keeps its prior value, while likeCount and
						// replayCount fall to 0.
						topicInfo.visitCount = Long.valueOf(topicObject.getString("viewTimes"));
					}catch (Exception e) {
						e.printStackTrace();
					}
					try{
						int am = Integer.valueOf(topicObject.getString("isAnonymous"));
						if(am == 1){
							topicInfo.isAnonymous = true;
						}else{
							topicInfo.isAnonymous = false;
						}
					}catch (Exception e) {
						topicInfo.isAnonymous = false;
					}
					
					// topicId is taken from the request, not from the response.
					topicInfo.topicId = topicId;
				
					// 帖子图片
					if (topicObject.has("topicImgPath")) {
						topicInfo.topicPicString = topicObject.getString("topicImgPath");
						// Paths are underscore-separated, so "a.jpg_b.jpg" gives two photoPaths
						// and an empty string gives none.
						topicInfo.topicPic = topicInfo.topicPicString.split("_");
						topicInfo.photoPaths = new ArrayList<String>();
						if (!TextUtils.isEmpty(topicInfo.topicPicString)) {
							for (int i2 = 0; i2 < topicInfo.topicPic.length; i2++) {
								topicInfo.photoPaths.add(topicInfo.topicPic[i2]);
							}
						}
					}
					try{
						// likeStatus falls back to 0 when it is missing or non-numeric.
						topicInfo.likeStatus = Integer.valueOf(topicObject.getString("likeStatus"));
					}catch (Exception e) {
						topicInfo.likeStatus = 0;
					}
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return HttpRequest.BASE_URL;
	}

}
