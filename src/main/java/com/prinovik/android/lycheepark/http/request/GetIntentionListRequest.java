/*
 * Asks the server for a user's part-time job types and collects each returned id and name as a
 * WanderInfo. setUserId must be called before createRequestBody. getIntentionList returns a result
 * only after parseResponse, and it stays null when the result code is non-zero or ReturnValue is
 * absent.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIntentionListRequest extends HttpRequest {

	private List<WanderInfo> intentionList;
	private String userId;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getPartJobType");
		rootObject.put("userId", userId);
		LogX.e("test_send", rootObject.toString());
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			if (rootObject.has("ReturnValue")) {
				JSONArray array = rootObject.getJSONArray("ReturnValue");
				// A fresh list is created for each successful parse, so earlier results are
				// replaced rather than appended.
				intentionList = new ArrayList<WanderInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					WanderInfo wanderInfo = new WanderInfo();
					wanderInfo.PartJobId = object.getString("partJobId");
					wanderInfo.PartJobName = object.getString("partJobName");
					intentionList.add(wanderInfo);
				}
			}
		}

	}

	public String getToken() {
		// Returns the token field inherited from HttpRequest; nothing in this class assigns it.
		return token;
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

	public List<WanderInfo> getIntentionList() {
		return intentionList;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
