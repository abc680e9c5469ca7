/*
 * Searches schools by name with a "getSchools" call and turns the reply into a list of CityInfo
 * entries. createRequestBody encrypts the user id and search text into requestParas. parseResponse
 * then fills schoolList, which getSchoolList returns directly.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.CityInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSearchRequest extends HttpRequest {

	private String userId;
	private String schoolName;
	/**
	 * Created once with the object and never cleared, so a second parseResponse appends to the
	 * entries from the first.
	 */
	private List<CityInfo> schoolList = new ArrayList<CityInfo>();

	public List<CityInfo> getSchoolList() {
		return schoolList;
	}

	public SchoolSearchRequest(String userId, String schoolName) {
		this.userId = userId;
		this.schoolName = schoolName;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "getSchools");
		rootJsonObject.put("userId", userId);
		rootJsonObject.put("schoolName", schoolName);
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		
		LogX.e("SchoolSearchRequest==>", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
		if (resultCode == 0) {
			// getJSONArray throws JSONException when ReturnValue is absent or not an array, so a
			// success code with no list aborts the parse.
			JSONArray jsonArray = responseObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length()>0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					CityInfo info = new CityInfo();
					// Each school name gets its array index as its id; for ["A","B"] the entries
					// are ("0","A") and ("1","B"). An empty array leaves the list empty.
					info.cityId = String.valueOf(i);
					info.cityName = jsonArray.getString(i);
					schoolList.add(info);
				}
			}
		}

	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
