/*
 * Sends a "changeAccount" request that moves a user from an old phone to a new one, confirmed by a
 * code, and reads back a result code plus any text the server returns. The new phone stays
 * readable through getPhone after the call.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneRequest extends HttpRequest{
	private String 	userId,code,userPhone,oldUserPhone;
	/**
	 * Starts empty, so getErrotString returns "" rather than null until a reply carrying
	 * "ReturnValue" has been parsed.
	 */
	private String	errorString	=	"";
	
	public ChangePhoneRequest(String userId,String newPhone,String oldPhone,String code){
		this.userId			=	userId;
		this.code				=	code;
		this.userPhone = newPhone;
		this.oldUserPhone = oldPhone;
	}
	
	public String getPhone(){
		return userPhone;
	}
	
	public String getErrotString(){
		return errorString;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject	joRoot = new JSONObject();
		joRoot.put("Type", "changeAccount");
		joRoot.put("userId", userId);
		// Both phones go out under user-name keys: the new one as "userName" and the old one as
		// "oldUserName".
		joRoot.put("userName", userPhone);
		joRoot.put("oldUserName",oldUserPhone);
		joRoot.put("code", code);
		
		requestParas	=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		LogX.e("BindZhiFuBaoRequest",joRoot.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject	joRoot			=	new JSONObject(responseContent);
		resultCode	=	Integer.valueOf(joRoot.getString("resultCode"));
		// ReturnValue is read whatever the result code is, so errorString may hold text from a
		// successful reply as well as from a failed one.
		if(joRoot.has("ReturnValue"))
			errorString	=	joRoot.getString("ReturnValue");
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
