/*
 * Fetches the messages one sender sent to the current user. setUserId and setFromUserId must both
 * be called before createRequestBody, which encodes them into requestParas. parseResponse turns
 * each entry of the reply's ReturnValue array into a ChatMsg, and getMsgList returns them.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;
import com.renrilio.android.im.domain.ChatMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyUnReadMessageRequest extends HttpRequest {
	
	private String userId,fromUserId;
	
	/**
	 * Stays null until a reply with resultCode 0 and a ReturnValue key is parsed; each such parse
	 * replaces the whole list.
	 */
	private List<ChatMsg> msgList;
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject    = new JSONObject();
		rootObject.put("Type", "getMyMessageById");
		rootObject.put("userId", userId);
		rootObject.put("fromUserId", fromUserId);
		// The JSON text is passed through AES.encrypt with the key from Key, and the result is
		// stored in requestParas.
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("test_send", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);	
		LogX.e("test_receive" , responseContent);
		// A non-numeric resultCode throws NumberFormatException; any other code leaves msgList
		// unchanged.
		setResultCode(Integer.valueOf(rootObject.getString("resultCode")));
		if(this.resultCode == 0 && rootObject.has("ReturnValue")){
			msgList = new ArrayList<ChatMsg>();
			JSONArray jsonArray = rootObject.getJSONArray("ReturnValue");
			for(int i= 0;i < jsonArray.length();i++){
				JSONObject    jsonObject    = jsonArray.getJSONObject(i);
				// This local fromUserId hides the field of the same name and holds each message's
				// sender as sent by the server.
				String        fromUserId           = jsonObject.getString("fromUserId");
				String        toUserId           = jsonObject.getString("toUserId");
				String        timestamp_str = jsonObject.getString("timestamp");
				// An unparsable timestamp is logged and left at 0, and the message is still added.
				long timestamp  = 0;
				try {
					timestamp = Long.parseLong(timestamp_str);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				String nick          = jsonObject.getString("fromUserReallyName");
				String avatar         = jsonObject.getString("headPic");
				String lastmessage     = jsonObject.getString("messageText");
				String createDate      = jsonObject.getString("createDate");
				// The first argument joins sender and receiver with "_"; for example, fromUserId
				// "12" and toUserId "34" give "12_34".
				ChatMsg chatMsg = new ChatMsg(fromUserId + "_" + toUserId, 1, 
						fromUserId, toUserId, createDate, lastmessage, avatar, timestamp, nick);
				msgList.add(chatMsg);	
			}
		}
		
		
	}
	
	public List<ChatMsg> getMsgList(){
		return msgList;
	}
	

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
