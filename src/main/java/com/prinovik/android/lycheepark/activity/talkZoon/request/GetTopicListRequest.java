/*
 * Requests one page of topics for a board and user, builds TopicInfo objects and orders them for
 * display. createRequestBody reads barType, userId and the current pageIndex, so setPageIndex must
 * be called first; the JSON body is encrypted into requestParas. parseResponse expects
 * responseContent to be filled and decompresses it. On resultCode 0 it appends each topic, gives
 * pinned topics a later rankTime, then sorts the whole list with TopicTimeComparator.
 * getTopicInfos and getMaxCount expose the result.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import android.content.Context;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.sort.TopicTimeComparator;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.MyCompression;
import com.selmedor.key.Key;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题列表HTTP请求处理类 -- 交流区
 * */
public class GetTopicListRequest extends HttpRequest {
	private Context mContext;
	private int pageIndex = 0;
	private int maxCount;
	private String maxTime;
	private String barType;
	private String userId;

	/**
	 * Each parse appends to this list and nothing here clears it; the sort runs over everything it
	 * holds.
	 */
	private List<TopicInfo> topicInfos;

	public GetTopicListRequest(Context context, String userId,String barType) {
		this.mContext = context;
		this.barType = barType;
		this.userId = userId;
		topicInfos = new ArrayList<TopicInfo>();
		// A null or empty userId is sent as "-1".
		if(userId == null || TextUtils.isEmpty(userId)){
			this.userId = "-1";
		}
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

	public List<TopicInfo> getTopicInfos() {
		return topicInfos;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getTopList");// 请求的API名称
		rootObject.put("postBarId", barType);
		rootObject.put("userId", userId);
		rootObject.put("pageIndex", pageIndex);
		// The page size is fixed at 100 per request.
		rootObject.put("pageSize", 100);
		Key mKey = new Key();
		requestParas = AES.encrypt(rootObject.toString(), mKey.getPrivateKey());
		LogX.e("GetTopicListRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		
		responseContent = MyCompression.deCompression(responseContent);
		
		JSONObject rootObject = new JSONObject(responseContent);

		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));

		if (resultCode == 0) {
			// maxCount is the server's count and is set only on success; otherwise it stays 0.
			maxCount = Integer.valueOf(rootObject.getString("count"));
			JSONArray topicArray = rootObject.getJSONArray("ReturnValue");

			if (topicArray != null && topicArray.length() > 0) {
				for (int i = 0; i < topicArray.length(); i++) {
					JSONObject topicObject = topicArray.getJSONObject(i);
					TopicInfo topicInfo = new TopicInfo();

					topicInfo.content = topicObject.getString("context");

					topicInfo.createDate = topicObject.getString("createDate");
					topicInfo.lastPostTime = topicObject.getString("lastPostTime");
					// rankTime starts as lastPostTime and is replaced below for pinned topics.
					topicInfo.rankTime = topicInfo.lastPostTime;

					UserInfo user = new UserInfo();
					user.uid = topicObject.getString("userId");
					user.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH + topicObject.getString("headPic");
					user.headIconUrl2 = topicObject.getString("headPic");
					user.name = topicObject.getString("userNickName");
					user.school = topicObject.getString("userSchollName");
					try{
						user.peopleFlag = Integer.valueOf(topicObject.getString("peopleFlag"));
					}catch (Exception e) {
						user.peopleFlag = 0;
					}
					
					try {
						// A sexType outside 0..1 becomes 1; a missing or non-numeric one becomes
						// 0.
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
						// A failed parse leaves visitCount at its prior value, while likeCount and
						// replayCount drop to 0.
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
					
					topicInfo.topicId = topicObject.getString("topicId");
					
					// 帖子图片
					if (topicObject.has("topicImgPath")) {
						topicInfo.topicPicString = topicObject.getString("topicImgPath");
						// "a.jpg_b.jpg" splits into two photoPaths; an empty string gives topicPic
						// one empty element but adds no photoPaths.
						topicInfo.topicPic = topicInfo.topicPicString.split("_");
						topicInfo.photoPaths = new ArrayList<String>();
						if (!TextUtils.isEmpty(topicInfo.topicPicString)) {
							for (int i2 = 0; i2 < topicInfo.topicPic.length; i2++) {
								topicInfo.photoPaths.add(topicInfo.topicPic[i2]);
							}
						}
					}
					
					try{
						// A missing or non-numeric isTop gives topFlag 0, so the topic keeps
						// lastPostTime as its rankTime.
						if(topicObject.has("isTop")){
						    topicInfo.topFlag = Integer.valueOf(topicObject.getString("isTop"));
						}else{
							topicInfo.topFlag = 0;
						}
					}catch (Exception e) {
						topicInfo.topFlag = 0;
					}
					
					// 置顶话题: 排序时间按置顶级别推后若干年，使其排在前面
					if(topicInfo.topFlag != 0){
						Date currDate = new Date();
						// Example: topFlag 2 sets rankTime to the device's current time two years
						// ahead, in the yyyy/MM/dd HH:mm:ss pattern; a negative topFlag would move
						// it back, and lastPostTime is not used at all.
						currDate.setYear(currDate.getYear() + topicInfo.topFlag);
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy/MM/dd HH:mm:ss");
						topicInfo.rankTime = formatter.format(currDate);
					}
					// 点赞状态
					try{
						topicInfo.likeStatus = Integer.valueOf(topicObject.getString("likeStatus"));
					}catch (Exception e) {
						topicInfo.likeStatus = 0;
					}
					topicInfos.add(topicInfo);
				}
				try {
					// Any exception from the sort is swallowed, leaving the list in the order it
					// was built.
					Collections.sort(topicInfos, new TopicTimeComparator());
				} catch (Exception e) {
				}
				
			}
		}
	}

	@Override
	public String getUrl() {
		return HttpRequest.BASE_URL;
	}

}
