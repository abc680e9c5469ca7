/*
 * Fetches a user's recent conversations. setUserId must be called before createRequestBody, which
 * encodes the user id into requestParas. parseResponse then builds one ChatRecent per entry in the
 * reply's ReturnValue array, and getRecentList returns that list.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;
import com.renrilio.android.im.domain.ChatRecent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMicroTipsRequest extends HttpRequest {
	private String userId ;
	/**
	 * Stays null until a reply with resultCode 0 and a ReturnValue key arrives; each such parse
	 * replaces the list rather than appending to it.
	 */
	private List<ChatRecent> recentList = null;
	
	public void setUserId(String userId){
		this.userId = userId;
	}
	public List<ChatRecent> getRecentList(){
		return recentList;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject  rootObject    = new JSONObject();
		rootObject.put("Type", "getMyMessage");
		rootObject.put("userId", userId);
		// The JSON text is passed through AES.encrypt with the key from Key, and the result is
		// stored in requestParas.
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
		LogX.e("getMyMessage===>", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException{
		
		JSONObject rootObject = new JSONObject(responseContent);	
		LogX.e("test_receive" , responseContent);
		// A non-numeric resultCode throws NumberFormatException; any code other than 0 leaves
		// recentList as it was.
		this.setResultCode(Integer.valueOf(rootObject.getString("resultCode")));
		if(this.resultCode == 0 && rootObject.has("ReturnValue")){
			recentList = new ArrayList<ChatRecent>();
			JSONArray jsonArray = rootObject.getJSONArray("ReturnValue");
			for(int i= 0;i < jsonArray.length();i++){
				JSONObject    jsonObject    = jsonArray.getJSONObject(i);
				String        uid           = jsonObject.getString("fromUserId");
				String        timestamp_str = jsonObject.getString("timestamp");
				// A timestamp that is not a valid long is logged and left at 0, while the entry is
				// still added.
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
				// fromUserReallyName is passed to the ChatRecent constructor twice, and createDate
				// is passed as received.
				ChatRecent recent   = new ChatRecent(uid,nick,
						                             nick, 
						                             avatar,
						                             timestamp,
						                             lastmessage,
						                             1, 
						                             0,
						                             createDate);
				recentList.add(recent);	
			}
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
