/*
 * Sends a user id and a redBounds value with Type "ComputeRedbounds". On resultCode 0 it reads
 * back "ReturnValue" and "poundage" as strings, and on any other code it reads "errorDesc". There
 * is no constructor argument, so setUserId and setRedBounds must be called before
 * createRequestBody, or null values go into the body. Results are read through the getters after
 * parseResponse.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReallyAwardSalaryRequest extends HttpRequest{

	/**
	 * reallyMoney and deductMoney stay null unless a reply with code 0 contains their keys.
	 */
	private String userId,deductMoney,reallyMoney,redBounds;
	
	/**
	 * Starts empty. It is set only when the code is non-zero and "errorDesc" is present.
	 */
	private String resultMsg = "";
	
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * @param redBounds the redBounds to set
	 */
	public void setRedBounds(String redBounds) {
		
		this.redBounds = redBounds;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "ComputeRedbounds");
		rootObject.put("userId", userId);
		rootObject.put("redBounds", redBounds);
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("test_send", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		LogX.e("test_receive", responseContent);
		// The code goes through setResultCode, and the branch below then reads the resultCode
		// field.
		setResultCode(Integer.valueOf(rootObject.getString("resultCode")));
		if(resultCode == 0){
			if(rootObject.has("ReturnValue")){
				// "ReturnValue" fills reallyMoney and "poundage" fills deductMoney. Each key is
				// optional.
				reallyMoney = rootObject.getString("ReturnValue");
			}
			if(rootObject.has("poundage")){
				deductMoney = rootObject.getString("poundage");
			}
			
		}else{
			if(rootObject.has("errorDesc")){
				resultMsg = rootObject.getString("errorDesc");
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
	
	/**
	 * @return the reallyMoney
	 */
	public String getReallyMoney() {
		return reallyMoney;
	}

	/**
	 * @return the deductMoney
	 */
	public String getDeductMoney() {
		return deductMoney;
	}
	
	/**
	 * @return the resultMsg
	 */
	public String getResultMsg() {
		return resultMsg;
	}

}
