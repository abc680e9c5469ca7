/*
 * Fetches the list of bars ("getPostBarTypes") and maps each returned entry into a BarInfo
 * appended to barList, which callers read through getBarInfos. A bar is flagged as having a new
 * topic when the time the caller supplied for it differs from the time stored in
 * MaxTopicTimeDataBase. setMaxBarTimeInfo must be called before parseResponse for any flag to be
 * set; otherwise every bar gets isnewTopic false.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.request;

import android.content.Context;

import com.prinovik.android.lycheepark.activity.talkZoon.entity.BarInfo;
import com.prinovik.android.lycheepark.dataBase.MaxTopicTimeDataBase;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBarListrequest extends HttpRequest {
	
	private Context mContext;
	private List<BarInfo> barList;
	private Map<String, String> mBarTimeMap = null;
	
	public GetBarListrequest(Context mContext) {
		this.mContext = mContext;
		barList = new ArrayList<BarInfo>();
	}
	
	/**
	 * A null map is ignored, so any map set earlier stays in effect.
	 */
	public void setMaxBarTimeInfo(Map<String, String> mBarTimeMap){
		if(mBarTimeMap != null){
			this.mBarTimeMap = mBarTimeMap;
		}
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getPostBarTypes");
		
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("GetBarListrequest==>", rootObject.toString());
	}
	
	/**
	 * Returns the same list that parseResponse appends to, so it is empty until a successful
	 * parse.
	 */
	public List<BarInfo> getBarInfos(){
		return barList;
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		responseContent = null;
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if(resultCode == 0){
			// getJSONArray throws JSONException when ReturnValue is missing, so a zero result
			// without that array fails the parse.
			JSONArray barJsonArray = rootObject.getJSONArray("ReturnValue");
			if(barJsonArray != null && barJsonArray.length() > 0){
				for(int i=0; i<barJsonArray.length(); i++){
					JSONObject ob = barJsonArray.getJSONObject(i);
					BarInfo barInfo = new BarInfo();
					barInfo.barId = ob.getString("postyBarId");
					barInfo.barName = ob.getString("barName");
					barInfo.icon = ob.getString("postBarPic");
					barInfo.description = ob.getString("remark");
					if(mBarTimeMap != null){
						if(mBarTimeMap.containsKey(barInfo.barId)){
							// The bar is flagged only when its id is in the map and the map's time
							// differs from the stored one. For example, a map value "t2" against a
							// stored "t1" gives true, while equal values give false.
							if(!mBarTimeMap.get(barInfo.barId).equals(MaxTopicTimeDataBase.getMaxBarTimeInfo(mContext, barInfo.barId).datetime)){
								barInfo.isnewTopic = true;
							}else{
								barInfo.isnewTopic = false;
							}
						}else{
							barInfo.isnewTopic = false;
						}
					}else{
						barInfo.isnewTopic = false;
					}
					barList.add(barInfo);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
