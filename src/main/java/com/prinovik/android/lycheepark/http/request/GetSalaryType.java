/*
 * Fetches the list of salary types and turns it into CityInfo entries, reusing cityId for the type
 * id and cityName for its name. createRequestBody encrypts a body that carries only the request
 * type. parseResponse reads the reply from responseContent and appends to dataList, which
 * getDataList returns. The item passed to the constructor decides which entry gets selectFlag.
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

public class GetSalaryType extends HttpRequest {

	/**
	 * When null, parseResponse selects the first returned entry instead of matching by id.
	 */
	private CityInfo selectedItem = null;
	/**
	 * Never cleared, so parsing twice with one instance appends a second copy of the list.
	 */
	private List<CityInfo> dataList = new ArrayList<CityInfo>();

	public GetSalaryType(CityInfo item) {
		selectedItem = item;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getSaleryType");

		String encryption = rootObject.toString();
		requestParas = AES.encrypt(encryption, new Key().getPrivateKey());

		LogX.e("GetSalaryType==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));

		if (resultCode == 0) {
			JSONArray jsonArray = rootJsonObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject Object = jsonArray.getJSONObject(i);
					CityInfo dataInfo = new CityInfo();
					dataInfo.cityId = Object.getString("id");
					dataInfo.cityName = Object.getString("typeName");
					// A match on id selects the entry. With no prior selection, index 0 is
					// selected, so if entry 0 has id 4 it is dropped below and no kept entry is
					// selected.
					if (selectedItem != null) {
						if (dataInfo.cityId.equals(selectedItem.cityId)) {
							dataInfo.selectFlag = true;
						}
					} else {
						if (i == 0)
							dataInfo.selectFlag = true;
					}
					// Entries whose id parses to 4 are left out. A non-numeric id throws
					// NumberFormatException here and ends parsing.
					if (Integer.valueOf(dataInfo.cityId).intValue() != 4) {
						dataList.add(dataInfo);
					}
				}
			}
		}
	}

	public List<CityInfo> getDataList() {
		return dataList;
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
