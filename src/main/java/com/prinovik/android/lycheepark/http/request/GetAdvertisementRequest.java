/*
 * Fetches the banner list for the user's city and turns each returned entry into a BannerInfo.
 * createRequestBody picks a city from AppConfig.addresscity or from the address stored through
 * SharedPrefUtil, then AES-encrypts a "getBannerList" request into requestParas. When resultCode
 * is 0, parseResponse appends one BannerInfo per "ReturnValue" element to the list that
 * getBannerInfos returns.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.entity.BannerInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdvertisementRequest extends HttpRequest {

	private Context mContext;
	private List<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();
	
	public GetAdvertisementRequest(Context mContext) {
		this.mContext = mContext;
	}

	public List<BannerInfo> getBannerInfos() {
		return bannerInfos;
	}

	@Override
	public void createRequestBody() throws JSONException {
		
		// The stored address is treated as comma-separated text whose second part is the city.
		String addr = SharedPrefUtil.getLoactionAddress(mContext);
		String[] locationStrings = addr.split(",");
		
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getBannerList");
		rootObject.put("systemType", "0");
		// The city is chosen in order. A non-empty AppConfig.addresscity wins. Otherwise a stored
		// address such as "a,b,c" gives "b". With no address, or no comma in it, the city is sent
		// as "-1".
		if(!TextUtils.isEmpty(AppConfig.addresscity)){
			rootObject.put("city", AppConfig.addresscity);
		}else if(!TextUtils.isEmpty(addr) && locationStrings.length > 1){
			rootObject.put("city", locationStrings[1]);
		}else{
			rootObject.put("city", "-1");
		}
				
		requestParas = AES.encrypt(rootObject.toString(),
				new Key().getPrivateKey());
		LogX.e("GetAdvertisementRequest==>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode"))
				.intValue();
		if (resultCode == 0) {
			JSONArray jsonArray = rootObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					BannerInfo bannerInfo = new BannerInfo();
					JSONObject ob = jsonArray.getJSONObject(i);
					bannerInfo.bannerId = ob.getString("bannerId");
					bannerInfo.title = ob.getString("title");
					bannerInfo.activityId = ob.getString("activityId");
					// The image address is the inherited BannerUrl prefix joined to the trimmed
					// "bannerPath", so spaces around the path never reach the URL.
					bannerInfo.bannerUrl = BannerUrl+ob.getString("bannerPath").trim();
					bannerInfo.webUrl = ob.getString("pageUrlPath");
					bannerInfos.add(bannerInfo);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
