/*
 * Fetches a user's bound payment account into one ZhiFuBaoInfo created in the constructor.
 * createRequestBody sends Type getPayInfo and the user id as AES text. parseResponse copies each
 * payInfo entry into that same object, so the last entry wins.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.ZhiFuBaoInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayBindRequest extends HttpRequest {

	private String userId;
	private ZhiFuBaoInfo zhiFuBaoInfo;
	
	/**
	 * The result object exists from construction, so getZhiFuBaoInfo never returns null, even when
	 * parsing fails.
	 */
	public GetPayBindRequest(String userId){
		this.userId = userId;
		zhiFuBaoInfo=new ZhiFuBaoInfo();
	}

	public ZhiFuBaoInfo getZhiFuBaoInfo() {
		return zhiFuBaoInfo;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getPayInfo");
		rootObject.put("userId", userId);
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		// Any non-zero code leaves every field of zhiFuBaoInfo at its initial value.
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));
		if (resultCode == 0) {
			JSONArray jsonArray=rootJsonObject.getJSONArray("payInfo");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject ob = jsonArray.getJSONObject(i);
					zhiFuBaoInfo.PaypayAccount = ob.getString("PaypayAccount");
					zhiFuBaoInfo.ReallyName = ob.getString("ReallyName");
					zhiFuBaoInfo.TotalPrice = ob.getString("TotalPrice");
					try {
						// Integer.valueOf rejects decimals, so a defaultTextPrice of "12.5" or an
						// empty string falls back to 0, and only whole numbers such as "50" are
						// kept.
						zhiFuBaoInfo.up_money = Integer.valueOf(ob
								.getString("defaultTextPrice"));
					} catch (Exception e) {
						zhiFuBaoInfo.up_money = 0;
					}
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL; 
	}

}
