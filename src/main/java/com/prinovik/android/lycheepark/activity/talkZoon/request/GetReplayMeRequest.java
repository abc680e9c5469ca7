/*
 * Fetches the notices of replies addressed to one user and builds ReplayNoticeInfo objects from
 * them. createRequestBody sends userId with flag "0", encrypted into requestParas with the key
 * from Key. parseResponse expects responseContent to be filled and decompresses it. On resultCode
 * 0 it turns each element into a notice holding the replying user, the addressed user, a full
 * TopicInfo for the topic involved, and the ids and text of the earlier and newer posts. Notices
 * are appended to the list that getReplayList returns.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import android.content.Context;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayNoticeInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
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
 * 获取评论我的列表 -- 交流区
 * */
public class GetReplayMeRequest extends HttpRequest {
	/**
	 * Only parseResponse fills this list and nothing here clears it, so a second parse on the same
	 * instance adds to the earlier entries.
	 */
	private List<ReplayNoticeInfo> replayList;
	private Context mContext;
	private String userId;

	public GetReplayMeRequest(Context context, String userId) {
		this.mContext = context;
		this.userId = userId;
		replayList = new ArrayList<ReplayNoticeInfo>();
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getPostNotice");
		rootObject.put("userId", userId);
		rootObject.put("flag", "0");

		Key mKey = new Key();
		requestParas = AES.encrypt(rootObject.toString(), mKey.getPrivateKey());
		LogX.e("GetReplayMeRequest==>", rootObject.toString());
	}

	public List<ReplayNoticeInfo> getReplayList() {
		return replayList;
	}

	@Override
	public void parseResponse() throws JSONException {
		responseContent = MyCompression.deCompression(responseContent);

		JSONObject rootObject = new JSONObject(responseContent);

		responseContent = null;

		// A non-numeric resultCode throws NumberFormatException rather than JSONException; any
		// value other than 0 leaves the list as it was.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			JSONArray replayJsonArray = rootObject.getJSONArray("ReturnValue");

			if (replayJsonArray != null && replayJsonArray.length() > 0) {

				for (int i = 0; i < replayJsonArray.length(); i++) {
					JSONObject replayObject = replayJsonArray.getJSONObject(i);
					ReplayNoticeInfo replayInfo = new ReplayNoticeInfo();
					// Required keys read with getString throw JSONException when absent, which
					// stops the loop with the earlier notices already added.
					replayInfo.id = replayObject.getString("sysId");
					UserInfo fromUser = new UserInfo();
					fromUser.uid = replayObject.getString("fromUserId");
					fromUser.name = replayObject.getString("fromUserName");
					fromUser.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH + replayObject.getString("fromHeadPic");
					fromUser.headIconUrl2 = replayObject.getString("fromHeadPic");
					try {
						// A sexType outside 0..1, such as 3, becomes 1; a missing or non-numeric
						// sexType becomes 0.
						fromUser.sex = Integer.valueOf(replayObject.getString("sexType"));
						if (fromUser.sex < 0 || fromUser.sex > 1) {
							fromUser.sex = 1;
						}
					} catch (Exception e) {
						fromUser.sex = 0;
					}
					fromUser.school = replayObject.getString("schoolName");
					replayInfo.from_user = fromUser;

					UserInfo to_user = new UserInfo();
					to_user.uid = replayObject.getString("toUserId");
					to_user.name = replayObject.getString("toUserName");
					replayInfo.to_user = to_user;

					TopicInfo topicInfo = new TopicInfo();
					topicInfo.content = replayObject.getString("context");

					topicInfo.createDate = replayObject.getString("topicDate");
					topicInfo.lastPostTime = replayObject.getString("lastPostTime");
					// rankTime starts as lastPostTime; unlike the topic list, this file makes no
					// pinned-topic adjustment.
					topicInfo.rankTime = topicInfo.lastPostTime;
					UserInfo user = new UserInfo();
					user.uid = replayObject.getString("userId");
					user.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH + replayObject.getString("headPic");
					user.headIconUrl2 = replayObject.getString("headPic");
					user.name = replayObject.getString("userNickName");
					user.school = replayObject.getString("userSchollName");

					topicInfo.publicher = user;
					try {
						topicInfo.likeCount = Long.valueOf(replayObject.getString("likeTimes"));
					} catch (Exception e) {
						e.printStackTrace();
						topicInfo.likeCount = 0;
					}
					try {
						topicInfo.replayCount = Long.valueOf(replayObject.getString("postCounts"));
					} catch (Exception e) {
						e.printStackTrace();
						topicInfo.replayCount = 0;
					}
					try {
						// On failure visitCount keeps whatever value TopicInfo already had, unlike
						// likeCount and replayCount, which are set to 0.
						topicInfo.visitCount = Long.valueOf(replayObject.getString("viewTimes"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						int am = Integer.valueOf(replayObject.getString("isAnonymous"));
						if (am == 1) {
							topicInfo.isAnonymous = true;
						} else {
							topicInfo.isAnonymous = false;
						}
					} catch (Exception e) {
						topicInfo.isAnonymous = false;
					}

					topicInfo.topicId = replayObject.getString("topicId");
					// 帖子图片
					if (replayObject.has("topicImgPath")) {
						topicInfo.topicPicString = replayObject.getString("topicImgPath");
						topicInfo.topicPic = topicInfo.topicPicString.split("_");
						topicInfo.photoPaths = new ArrayList<String>();
						if (!TextUtils.isEmpty(topicInfo.topicPicString)) {
							for (int i2 = 0; i2 < topicInfo.topicPic.length; i2++) {
								topicInfo.photoPaths.add(topicInfo.topicPic[i2]);
							}
						}
					}
					try {
						// A missing isTop and a non-numeric one both give topFlag 0.
						if (replayObject.has("isTop")) {
							topicInfo.topFlag = Integer.valueOf(replayObject.getString("isTop"));
						} else {
							topicInfo.topFlag = 0;
						}
					} catch (Exception e) {
						topicInfo.topFlag = 0;
					}

					replayInfo.topicInfo = topicInfo;
					replayInfo.oldPostId = replayObject.getString("oldPostId");
					replayInfo.oldPostContext = replayObject.getString("oldPostContext");
					replayInfo.newPostId = replayObject.getString("newPostId");
					replayInfo.newPostContext = replayObject.getString("newPostContext");
					replayInfo.createDate = replayObject.getString("createDate");
					replayInfo.to_name = replayObject.getString("toReallyUserName");
					replayInfo.fromReallyUserName = replayObject.getString("fromReallyUserName");
					try {
						// A missing or non-numeric flag gives noticeFlag -1.
						replayInfo.noticeFlag = Integer.valueOf(replayObject.getString("flag"));
					} catch (Exception e) {
						replayInfo.noticeFlag = -1;
					}
					
					try {
						int am = Integer.valueOf(replayObject.getString("newIsAnonymous"));
						if (am == 1) {
							replayInfo.isnewAnonymous = true;
						} else {
							replayInfo.isnewAnonymous = false;
						}
					} catch (Exception e) {
						replayInfo.isnewAnonymous = false;
					}
					
					try {
						// oldIsAnonymous is read from the fromisAnonymous key; as with the other
						// anonymity flags, only 1 gives true.
						int am = Integer.valueOf(replayObject.getString("fromisAnonymous"));
						if (am == 1) {
							replayInfo.oldIsAnonymous = true;
						} else {
							replayInfo.oldIsAnonymous = false;
						}
					} catch (Exception e) {
						replayInfo.oldIsAnonymous = false;
					}
					
					replayList.add(replayInfo);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return HttpRequest.BASE_URL;
	}

}
