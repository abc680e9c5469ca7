/*
 * Sends a new-topic ("createTopic") request for one bar, built from the user, the text, an
 * optional image id and the anonymity flag, AES-encrypted into requestParas. On a zero resultCode,
 * parseResponse stores the reply's bar id and creation time through MaxTopicTimeDataBase. It
 * follows the same rule as the reply request, so the latest post time per bar is kept locally.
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

public class CreateTopicRequest extends HttpRequest {

	private Context mContext;
	private UserInfo userInfo;
	private String postBarId;
	private String topicContent;
	private String pic_rId;
	private boolean isAnonymous;

	public CreateTopicRequest(Context mContext, UserInfo userInfo,String topicContent, String postBarId, String pic_rId, boolean isAnonymous) {
		this.mContext = mContext;
		this.userInfo = userInfo;
		this.topicContent = topicContent;
		this.pic_rId = pic_rId;
		this.postBarId = postBarId;
		this.isAnonymous = isAnonymous;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "createTopic");
		rootObject.put("userId", userInfo.uid);
		rootObject.put("userNickName", userInfo.name);
		rootObject.put("postBarId", postBarId);
		// The topic text is sent under the key "context", not "content".
		rootObject.put("context", topicContent);
		// A null or empty image id becomes an empty topicImgPath, so the key is always sent.
		if(pic_rId != null && !TextUtils.isEmpty(pic_rId)){
			rootObject.put("topicImgPath", pic_rId);
		}else{
			rootObject.put("topicImgPath", "");
		}
		// Anonymity is encoded as the string "1" or "0".
		if(isAnonymous){
			rootObject.put("isAnonymous", "1");
		}else{
			rootObject.put("isAnonymous", "0");
		}
		rootObject.put("schoolName", userInfo.school);
		
		// requestParas is overwritten from the current fields on every call.
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("CreateTopicRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));
		if(resultCode == 0){
			// The database is written only when resultCode is 0 and both fields are present and
			// non-empty. A partial reply leaves the stored time unchanged.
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
