/*
 * Sends a "bindingPay" request carrying a user's id, pay account, pay name, password, code and
 * user name, and reads back a numeric result code. The body is encrypted with AES under the key
 * from Key, and only then is the JSON logged.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class BindZhiFuBaoRequest extends HttpRequest {
	private String 	userId,payAccount,payName,password,code,userName;
	
	public BindZhiFuBaoRequest(String userId,String payAccount,String payName,String password,String code,String userName){
		this.userId 	= 	userId;
		this.payAccount	=	payAccount;
		this.payName	=	payName;
		this.password	=	password;
		this.code	=	code;
		this.userName = userName;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject joRoot = new JSONObject();
		joRoot.put("Type", "bindingPay");
		joRoot.put("userId", userId);
		joRoot.put("payAccount", payAccount);
		joRoot.put("payName", payName);
		joRoot.put("password", password);
		joRoot.put("code", code);
		joRoot.put("userName", userName);
		
		// Encryption has to come before the remove below, because it reads the JSON text as it
		// stands here, with the password still in it; moving the remove above this line would drop
		// the password from the request itself.
		requestParas	=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		//keep the password out of the log
		joRoot.remove("password");
		LogX.e("BindZhiFuBaoRequest", joRoot.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJo = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootJo.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
