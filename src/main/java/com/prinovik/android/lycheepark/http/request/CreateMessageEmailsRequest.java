/*
 * Sends a message from one user to another under the type "createMessageEmails" and reads back a
 * result code. No constructor takes the fields; the setters fill them, and any field left unset
 * stays null, so JSONObject.put leaves that key out of the body.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateMessageEmailsRequest  extends HttpRequest{
	private String 		userId,toUserId,fromNickName,message,flag;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject		joRoot			=	new JSONObject();
		joRoot.put("Type", "createMessageEmails");
		joRoot.put("userId", userId);
		joRoot.put("toUserId", toUserId);
		joRoot.put("fromNickName", fromNickName);
		// The message text goes out under the key "messageText".
		joRoot.put("messageText", message);
		joRoot.put("flag", flag);
		
		requestParas			=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		LogX.e("test_send", joRoot.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject		joRoot			=	new JSONObject(responseContent);
		// The raw reply is logged before its result code is read.
		LogX.e("test_receive", responseContent);
		this.setResultCode(Integer.valueOf(joRoot.getString("resultCode")));
		if (resultCode == 0) {
			joRoot.has("ReturnValue");
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
	
	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setFlag(String flag) {
		this.flag = flag;
	}

}
