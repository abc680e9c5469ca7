/*
 * Loads the list of function menu buttons (Type "getFunctionMenus"), with no parameters besides
 * the type. On result code 0, each element of ReturnValue is mapped to a DynamicButtonInfo holding
 * its business function name, display name and icon. Entries are appended in the order the server
 * returns them, and callers read the list through getDynamicButtonInfos after parseResponse.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.DynamicButtonInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态接口
 */
public class GetDynamicButtonRequest extends HttpRequest {

	/**
	 * Built once in the constructor and never cleared, so a second parse on the same instance
	 * appends duplicates.
	 */
	private List<DynamicButtonInfo> buttonInfos;

	public GetDynamicButtonRequest() {
		buttonInfos = new ArrayList<DynamicButtonInfo>();
	}

	public List<DynamicButtonInfo> getDynamicButtonInfos() {
		return buttonInfos;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getFunctionMenus");
		// The body holds only the Type key, so every call sends the same encrypted text.
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("GetDynamicButtonRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			// ReturnValue is required on success, and an empty array leaves the list empty.
			JSONArray jsonArray = rootObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobObject = jsonArray.getJSONObject(i);
					DynamicButtonInfo buttonInfo = new DynamicButtonInfo();
					// businessFunName, menuName and menuIcon are all required; a missing key
					// throws JSONException, and the buttons already added stay in the list.
					buttonInfo.buttonType = jobObject
							.getString("businessFunName");
					buttonInfo.buttonName = jobObject.getString("menuName");
					buttonInfo.buttonIcon = jobObject.getString("menuIcon");
					buttonInfos.add(buttonInfo);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
