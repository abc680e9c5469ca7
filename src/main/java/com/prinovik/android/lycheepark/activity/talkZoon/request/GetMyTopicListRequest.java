/*
 * Loads the given user's topics ("getMyTopicList"), decompresses the reply, and maps each entry
 * into a TopicInfo with a UserInfo publisher, then sorts the list with TopicTimeComparator. Most
 * numeric fields are parsed inside their own try blocks, so one bad value falls back to a default
 * instead of aborting the whole list. Parsed topics are appended to topicInfos, which this class
 * never clears.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyTopicListRequest extends HttpRequest {

	private Context mContext;
	private String userId;
	private int pageIndex=0;
	private int maxCount;
	private List<TopicInfo> topicInfos;
	
	public GetMyTopicListRequest(Context mContext, String userId) {
		this.mContext = mContext;
		this.userId = userId;
		topicInfos = new ArrayList<TopicInfo>();
	}
	
	public int getMaxCount(){
		return maxCount;
	}
	
	public int getPageIndex(){
		return pageIndex;
	}
	
	public void setPageIndex(int pageIndex){
		this.pageIndex = pageIndex;
	}
	
	public List<TopicInfo> getTopicInfos(){
		return topicInfos;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getMyTopicList");
		rootObject.put("userId", userId);
		
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetMyTopicListRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		//解压缩
		responseContent = MyCompression.deCompression(responseContent);
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if(resultCode == 0){
			JSONArray topicArray = rootObject.getJSONArray("ReturnValue");
			if(topicArray != null && topicArray.length() > 0){
				for(int i=0; i<topicArray.length(); i++){
					JSONObject topicObject = topicArray.getJSONObject(i);
					TopicInfo topicInfo = new TopicInfo();
					topicInfo.content = topicObject.getString("context");
					topicInfo.createDate = topicObject.getString("createDate");
					// rankTime starts out equal to the creation date.
					topicInfo.rankTime = topicInfo.createDate;
					UserInfo user = new UserInfo();
					user.uid = topicObject.getString("userId");
					// headIconUrl prefixes PIC_DOWNLOAD_PATH to the raw headPic value, while
					// headIconUrl2 keeps the raw value.
					user.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH+topicObject.getString("headPic");
					user.headIconUrl2 = topicObject.getString("headPic");
					user.name = topicObject.getString("userNickName");
					user.school = topicObject.getString("userSchollName");
					try{
						// A non-numeric peopleFlag falls back to 0.
						user.peopleFlag = Integer.valueOf(topicObject.getString("peopleFlag"));
					}catch(Exception e){
						user.peopleFlag = 0;
					}
					try{
						// The two fallbacks differ. A number outside 0..1 becomes 1, but an
						// unparsable value becomes 0. For example, "2" gives 1 and "x" gives 0.
						user.sex = Integer.valueOf(topicObject.getString("sexType"));
						if(user.sex < 0 || user.sex > 1){
							user.sex = 1;
						}
					}catch(Exception e){
						user.sex = 0;
					}
					topicInfo.publicher = user;
					try{
						// likeCount and replayCount fall back to 0L when the string is not a valid
						// long.
						topicInfo.likeCount = Long.valueOf(topicObject.getString("likeTimes"));
					}catch(Exception e){
						e.printStackTrace();
						topicInfo.likeCount = 0L;
					}
					try{
						topicInfo.replayCount = Long.valueOf(topicObject.getString("postCounts"));
					}catch(Exception e){
						e.printStackTrace();
						topicInfo.replayCount = 0L;
					}
					try{
						// visitCount has no fallback assignment, so on failure it keeps
						// TopicInfo's initial value.
						topicInfo.visitCount = Long.valueOf(topicObject.getString("viewTimes"));
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						// Only the number 1 marks the topic anonymous. Other numbers and
						// unparsable values give false.
						int am = Integer.valueOf(topicObject.getString("isAnonymous"));
						if(am == 1){
							topicInfo.isAnonymous = true;
						}else{
							topicInfo.isAnonymous = false;
						}
					}catch(Exception e){
						topicInfo.isAnonymous = false;
					}
					
					topicInfo.topicId  = topicObject.getString("topicId");
					// The image string is split on "_". For example, "a_b" gives topicPic
					// ["a","b"] and photoPaths [a, b]. An empty string still gives topicPic [""],
					// but photoPaths stays empty. When the key is absent, neither field is set
					// here.
					if(topicObject.has("topicImgPath")){
						topicInfo.topicPicString = topicObject.getString("topicImgPath");
						topicInfo.topicPic = (topicInfo.topicPicString).split("_");
						topicInfo.photoPaths = new ArrayList<String>();
						if(!TextUtils.isEmpty(topicInfo.topicPicString)){
							for(int j=0; j<topicInfo.topicPic.length; j++){
								topicInfo.photoPaths.add(topicInfo.topicPic[j]);
							}
						}
					}
					
					try{
						// likeStatus falls back to 0 when the value is not an integer.
						topicInfo.likeStatus = Integer.valueOf(topicObject.getString("likeStatus"));
					}catch(Exception e){
						topicInfo.likeStatus = 0;
					}
					topicInfos.add(topicInfo);
				}
				try{
					// Any exception while sorting is swallowed, and the parsed topics stay in the
					// list.
					Collections.sort(topicInfos, new TopicTimeComparator());
				}catch(Exception e){
					
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

	
}
