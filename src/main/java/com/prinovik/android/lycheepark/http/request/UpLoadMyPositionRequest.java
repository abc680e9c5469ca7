/*
 * Builds the encrypted JSON body that reports a user's longitude, latitude and city under the
 * "updateCity" type, and reads only the numeric result code back from the reply. A runnable calls
 * createRequestBody before posting and calls parseResponse only after a 200 reply.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadMyPositionRequest extends HttpRequest {

	
	private String userId;
	private String longitude;
	private String latitude;
	private String city;

	
	 public UpLoadMyPositionRequest(String userId,String longitude,String latitude,String city){
		 this.userId = userId;
		 this.longitude = longitude;
		 this.latitude = latitude;
		 this.city = city;
	 }
	 
	@Override
	public void createRequestBody() throws JSONException {
		
		JSONObject rootJsonObject =new JSONObject();
		rootJsonObject.put("Type", "updateCity");
		rootJsonObject.put("userId", userId);
		rootJsonObject.put("longitude", longitude);
		rootJsonObject.put("latitude", latitude);
		rootJsonObject.put("city", city);
		// The runnable sends requestParas as the POST body, so the encrypted text goes over the
		// wire; the next line logs the plain JSON.
		requestParas = AES.encrypt(rootJsonObject.toString(),new Key().getPrivateKey());  
		  LogX.e("UpLoadMyPositionRequest=>", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject=new JSONObject(responseContent);
		// The code arrives as a JSON string and is turned into an int; if the resultCode field is
		// missing, getString throws JSONException, which the runnable reports as 80001.
		resultCode= Integer.valueOf(rootJsonObject.getString("resultCode"));

	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
