/*
 * Requests resume entries through getMyResumes, sending userId and sending memberId as fromUserId.
 * parseResponse turns resumesList into MyExperienceInfo objects, which getExperience returns.
 * parseResponse must run after the response arrives; it fills experienceInfos only when resultCode
 * is 0 and sorts them with ExperienceTimeCompartator.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.sort.ExperienceTimeCompartator;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExperienceListRequest extends HttpRequest{
	private String userId;
	private String memberId;
	/**
	 * Filled by parseResponse and never cleared, so repeated parses on one instance append.
	 */
	private List<MyExperienceInfo> experienceInfos;
	private Context mContext;

	public GetExperienceListRequest(Context mContext,String userId, String memberId) {
		super();
		this.userId = userId;
		this.memberId = memberId;
		this.mContext=mContext;
		experienceInfos = new ArrayList<MyExperienceInfo>();
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getMyResumes");
		// userId goes through String.valueOf, so a null userId is sent as the text "null".
		rootObject.put("userId", String.valueOf(userId));
		rootObject.put("fromUserId", memberId);
		requestParas = AES.encrypt(rootObject.toString(),new com.selmedor.key.Key().getPrivateKey());
		LogX.e("GetExperienceListRequest=>", rootObject.toString());
	}

	public List<MyExperienceInfo> getExperience() {
		return experienceInfos;
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		// resultCode comes as a string, so a non-numeric value throws NumberFormatException rather
		// than JSONException.
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));
		if (resultCode == 0) {
			JSONArray jsonArray = rootJsonObject.getJSONArray("resumesList");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject ob = jsonArray.getJSONObject(i);
					MyExperienceInfo myExperienceInfo = new MyExperienceInfo();
					myExperienceInfo.experienceId = (ob.getString("sysId"));//工作经验id
					myExperienceInfo.experienceTheme = (ob.getString("jobTitle"));//工作经验主题
					myExperienceInfo.experienceIntroduction = (ob.getString("jobDetails"));//工作经验简介
					myExperienceInfo.experiencePic = (ob.getString("pic"));//工作经验图片
					// experienceTime holds the display form from Util.getDateTime, while
					// createDate below keeps the raw server string.
					myExperienceInfo.experienceTime = (Util.getDateTime(mContext, ob.getString("createDate")));
					myExperienceInfo.createDate=ob.getString("createDate");
					experienceInfos.add(myExperienceInfo);
				}
				// Sorting happens once, after every entry is added, and only when the list is
				// non-empty.
				Collections.sort(experienceInfos, new ExperienceTimeCompartator());
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
