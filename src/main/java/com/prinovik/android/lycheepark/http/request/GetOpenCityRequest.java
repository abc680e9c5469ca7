/*
 * Fetches the list of open cities and marks the one that matches the saved location. The request
 * carries only Type getOpenCity. parseResponse reads the saved address first, builds one CityInfo
 * per ReturnValue entry, and sets selectFlag where the address starts with "H" and its second
 * comma field equals the city name.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.entity.CityInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOpenCityRequest extends HttpRequest {
	
	private List<CityInfo> cityInfos;
	private Context mContext;
	
	public GetOpenCityRequest(Context context) {
		cityInfos=new ArrayList<CityInfo>();
		mContext=context;
		
	}

	public List<CityInfo> getCityInfos() {
		return cityInfos;
	}

	@Override
	public void createRequestBody() throws JSONException {

		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getOpenCity");
		requestParas=AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetOpenCityRequest==>", rootObject.toString() + "");
	}

	@Override
	public void parseResponse() throws JSONException {
		// The address is read as comma-separated fields, for example "H,CityA"; the first field is
		// the flag and the second is the city name.
		String addr = SharedPrefUtil.getLoactionAddress(mContext);
		String[] location=addr.split(",");
		JSONObject rootObject = new JSONObject(responseContent);
		// Drops the raw reply once the JSON tree holds it, so responseContent is null after this
		// parse.
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			JSONArray cityArray = rootObject.getJSONArray("ReturnValue");
			if(cityArray!=null&&cityArray.length()>0){
				for(int i=0;i<cityArray.length();i++){
					JSONObject cityObject=cityArray.getJSONObject(i);
					CityInfo cityInfo=new CityInfo();
					cityInfo.cityId=cityObject.getString("cityId");
					cityInfo.cityName=cityObject.getString("cityName");
					// The isEmpty test runs first so an empty address never reaches location[1]; a
					// non-empty address whose first field is "H" must contain a comma.
					if(!TextUtils.isEmpty(addr)
							&&"H".equals(location[0])
							&&cityInfo.cityName.equals(location[1])){
						cityInfo.selectFlag=true;
					}
					cityInfos.add(cityInfo);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL; 
	}
}
