/*
 * Requests the share content for a type id and builds one ShareInfo from the reply. setTypeId
 * should run before createRequestBody; while typeId is null, JSONObject.put drops the key from the
 * body. parseResponse either fills shareInfo from the first ReturnValue element or, on a nonzero
 * result code, keeps the ReturnValue text as resultString.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.entity.ShareInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShareContentRequest extends HttpRequest{
	private String resultString = "";
	private String typeId;
	private ShareInfo shareInfo = null;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getActivity");
		rootObject.put("typeId", typeId);

		String encryption = rootObject.toString();
		requestParas = AES.encrypt(encryption, new Key().getPrivateKey());
		LogX.e("test_send", rootObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		LogX.e("test_receive", responseContent);
		setResultCode(Integer.valueOf(rootObject.getString("resultCode")));
		if (resultCode == 0) {
			if (rootObject.has("ReturnValue")) {
				// Only element 0 is read. An empty array makes getJSONObject throw JSONException
				// before shareInfo is created, so getShareInfo stays null.
				JSONObject jsonObject = rootObject.getJSONArray("ReturnValue")
						.getJSONObject(0);
				
				shareInfo = new ShareInfo();
				
				String content = jsonObject.getString("content");
				String title = jsonObject.getString("Title");
				String url = jsonObject.getString("url");
				String pic = jsonObject.getString("Pic");
				String type = jsonObject.getString("ProTypeId");
				shareInfo.setType(type);
				shareInfo.setTitle(title);
				shareInfo.setContent(content);
				shareInfo.setUrl(url);
				// The picture name from the reply is appended to the inherited sharePicURL prefix,
				// so "a.png" becomes sharePicURL + "a.png".
				shareInfo.setPic(sharePicURL + pic);
			}
		} else {
			// On failure, ReturnValue is read as a message string; it stays "" if absent.
			if (rootObject.has("ReturnValue")) {
				resultString = rootObject.getString("ReturnValue");
			}
		}

	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	};
	
	public String getResultString(){
		return resultString;
	}
	
	public ShareInfo getShareInfo(){
		return shareInfo;
	}

}
