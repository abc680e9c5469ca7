/*
 * Builds a "confirmPayment" request from a user id, an alipay value, a payment id and a salary,
 * all kept as strings. The body is encrypted into requestParas. The request goes to the ALipay URL
 * constant rather than BASE_URL, and only resultCode is read back.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequest extends HttpRequest {
	
	private String userId;
	private String alipay;
	private String paymentId;
	private String salary;
	
	public PayRequest(String userId, String alipay, String paymentId, String salary) {
		this.userId = userId;
		this.alipay = alipay;
		this.paymentId = paymentId;
		this.salary = salary;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "confirmPayment");
		rootJsonObject.put("userId", userId);
		rootJsonObject.put("alipay", alipay);
		// The salary is sent as the caller's string, unparsed, so any number format checks must
		// happen before the constructor.
		rootJsonObject.put("salary", salary);
		rootJsonObject.put("paymentId", paymentId);
		
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key().getPrivateKey());
		
		LogX.e("PayRequest==>", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject responseObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(responseObject.getString("resultCode"));
	}
	
	@Override
	public String getUrl() {
		// This endpoint differs from the other requests, which use BASE_URL, so changing the
		// shared base URL does not move this call.
		return ALipay;
	}
	
	

	

}
