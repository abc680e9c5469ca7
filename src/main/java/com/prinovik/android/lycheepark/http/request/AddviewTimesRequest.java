/*
 * Sends a topic id to the server under the type "addviewTimes" and reads back only a numeric
 * result code. createRequestBody puts the fields into a JSON object and encrypts its text with AES
 * into the inherited requestParas. parseResponse reads the inherited responseContent.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class AddviewTimesRequest extends HttpRequest {
	private String 	 topicId;
	
	public AddviewTimesRequest(String topicId){
		this.topicId	=	topicId;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject 	joRoot	=	new JSONObject();
		joRoot.put("Type", "addviewTimes");
		joRoot.put("topicId", this.topicId);
		requestParas		=	AES.encrypt(joRoot.toString(), new Key().getPrivateKey());
		LogX.e("AddviewTimesRequest==>",joRoot.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject		joRoot			=	new JSONObject(responseContent);
		// getString also accepts a numeric resultCode and returns it as text; a missing key throws
		// JSONException, and text that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		resultCode	=	Integer.valueOf(joRoot.getString("resultCode"));

	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
