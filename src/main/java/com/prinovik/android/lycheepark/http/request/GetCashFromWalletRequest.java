/*
 * Asks the wallet service to create a salary transfer for a user (Type "createSalary"). It sends
 * the amount, event type, event id and flag, plus an rdToken: an MD5 of the same fields joined as
 * a query string with a fixed suffix. The encrypted body goes to the Wallet URL instead of
 * BASE_URL. parseResponse reads only resultCode.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.MD5Util;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转入钱包的接口
 */
public class GetCashFromWalletRequest extends HttpRequest {

	/**
	 * All five values are given once in the constructor and sent as strings unchanged.
	 */
	private String userId, totalPrice, eventType, eventId, flag;

	public GetCashFromWalletRequest(String userId, String totalPrice,
			String eventType, String eventId, String flag) {

		this.userId = userId;
		this.totalPrice = totalPrice;
		this.eventType = eventType;
		this.eventId = eventId;
		this.flag = flag;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "createSalary");
		rootObject.put("userId", userId);
		rootObject.put("totalPrice", totalPrice);
		rootObject.put("flag", flag);
		rootObject.put("eventType", eventType);
		rootObject.put("eventId", eventId);
		// Keys appear in alphabetical order, with "type" lowercased and "createSalary" written in
		// literally. For example, eventId=7, eventType=2, flag=1, totalPrice=10.00 and userId=u1
		// give "eventId=7&eventType=2&flag=1&totalPrice=10.00&type=createSalary&userId=u1&"
		// followed by the suffix. Any change of order, spelling or value formatting yields a
		// different rdToken, and a null field is joined as the text "null".
		String md5Str = "eventId=" + eventId +

				"&eventType=" + eventType +

				"&flag=" + flag +

				"&totalPrice=" + totalPrice +

				"&type=createSalary" +

				"&userId=" + userId +

				"&MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZPAXt3lrDCxZLM1gEMAg9/c/n2NuPkaoYNXnTHMdWM8Ny7fTUSOe6uV8/aCTnHafAJkBWrb2u8kdRBVvD7xXgkRA77b@#$";
		String rdToken =MD5Util.string2MD5(md5Str) ;

		// rdToken is added after hashing, so it is not part of the hashed string itself.
		rootObject.put("rdToken", rdToken);
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("GetCashFromWalletRequest=>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return Wallet;
	}

}
