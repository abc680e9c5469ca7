/*
 * Sends a "deletePay" request for a user, identified by id and phone and confirmed by a code, and
 * reads back a result code. When the result is 1, any "errorDesc" text from the reply is returned
 * by getError.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteBindZFBRequest extends HttpRequest {
	private String 	userId,code,userPhone;
	/**
	 * Stays empty unless resultCode is 1 and the reply carries errorDesc; other failure codes
	 * leave it empty.
	 */
	private String	errorString	=	"";
	
	public DeleteBindZFBRequest(String userId,String userPhone,String code){
		this.userId 	= 	userId;
		this.code				=	code;
		this.userPhone = userPhone;
	}
	
	public String getError(){
		return errorString;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject	joRoot = new JSONObject();
		joRoot.put("Type", "deletePay");
		joRoot.put("userId", userId);
		// The phone goes out under the key "userName".
		joRoot.put("userName", userPhone);
		joRoot.put("code", code);
		
		requestParas	=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		LogX.e("BindZhiFuBaoRequest", joRoot.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject	joRoot			=	new JSONObject(responseContent);
		resultCode	=	Integer.valueOf(joRoot.getString("resultCode"));
		if(resultCode	==	1)
			if(joRoot.has("errorDesc"))
				errorString	=	joRoot.getString("errorDesc");
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
