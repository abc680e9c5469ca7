/*
 * Sends a reply ("createPostTopic") to a topic as a JSON object, AES-encrypted into the inherited
 * requestParas, and on success records the returned bar id and creation time through
 * MaxTopicTimeDataBase. The constructor only stores its arguments, and createRequestBody reads
 * them. mContext is kept so that parseResponse can reach the database. The inherited
 * responseContent must hold the server reply before parseResponse runs, and resultCode is then
 * left for callers to check.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import android.content.Context;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.MaxBarTimeInfo;
import com.prinovik.android.lycheepark.dataBase.MaxTopicTimeDataBase;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateReplayRequest extends HttpRequest {

	private Context mContext;
	private UserInfo userInfo;
	private String topicId;
	private String toUserId;
	private String topicUserId;
	private String replayContent;
	private String pic_rId;
	private String relatedPostId;
	private boolean isAnonymous;
	private String foors;
	public CreateReplayRequest(Context mContext, UserInfo userInfo,String toUserId, String topicUserId,String topicId, String relatedPostId,String replayContent, String pic_rId,boolean isAnonymous, String foors) {
		this.mContext = mContext;
		this.userInfo = userInfo;
		this.toUserId = toUserId;
		this.topicId = topicId;
		this.topicUserId = topicUserId;
		this.replayContent = replayContent;
		this.pic_rId = pic_rId;
		this.relatedPostId = relatedPostId;
		this.isAnonymous = isAnonymous;
		this.foors = foors;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "createPostTopic");
		rootObject.put("fromUserId", userInfo.uid);
		rootObject.put("toUserId", toUserId);
		rootObject.put("topicId", topicId);
		rootObject.put("fromUserSchoolName", userInfo.school);
		rootObject.put("fromNickName", userInfo.name);
		rootObject.put("content", replayContent);
		// A null or empty image id is sent as an empty string, so the postImgPath key is always in
		// the body. TextUtils.isEmpty already treats null as empty.
		if(pic_rId != null && !TextUtils.isEmpty(pic_rId)){
			rootObject.put("postImgPath", pic_rId);
		}else{
			rootObject.put("postImgPath", "");
		}
		rootObject.put("topicUserId", topicUserId);
		rootObject.put("relatedPostId", relatedPostId);
		// The flag goes over the wire as the string "1" or "0", not as a JSON boolean.
		if(isAnonymous){
			rootObject.put("isAnonymous", "1");
		}else{
			rootObject.put("isAnonymous", "0");
		}
		rootObject.put("foors", foors);
		
		// Each call rebuilds requestParas from the current fields, using a key taken from a new
		// Key instance.
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("CreateReplayRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		// resultCode is parsed from a string field. A non-numeric value throws
		// NumberFormatException rather than JSONException.
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));
		if(resultCode == 0){
			// The time is saved only when resultCode is 0 and both PostBarId and createTime are
			// present and non-empty. Otherwise the stored time stays as it was.
			if(rootJsonObject.has("PostBarId") && rootJsonObject.has("createTime")){
				String PostBarId = rootJsonObject.getString("PostBarId");
				String createTime = rootJsonObject.getString("createTime");
				if(!TextUtils.isEmpty(PostBarId) && !TextUtils.isEmpty(createTime)){
					MaxBarTimeInfo maxBarTimeInfo = new MaxBarTimeInfo();
					maxBarTimeInfo.postBarId = PostBarId;
					maxBarTimeInfo.datetime = createTime;
					MaxTopicTimeDataBase.saveMaxTopicTime(mContext, maxBarTimeInfo);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
