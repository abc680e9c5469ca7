/*
 * Asks the server for a set of resource base addresses and decrypts each one with the same AES key
 * used for request bodies. The results are stored in the base-class fields that other code reads,
 * such as PIC_DOWNLOAD_PATH and BannerUrl. HttpConfigUtil.saveResouseHttpUrl then persists them
 * using the context given to the constructor. The request body carries only the "Type", with no
 * user id.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class GetResourceUrlREquest extends HttpRequest{
	private Context mContext;
	
	public GetResourceUrlREquest(Context mcContext) {
		mContext = mcContext;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "getResourceUrl");
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("GetResourceUrlREquest==>", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootJsonObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootJsonObject.getString("resultCode"));
		if (resultCode == 0) {
			// All eight keys are read before any field is assigned. A missing key throws
			// JSONException and leaves every stored address unchanged.
			String headerPicUrl = rootJsonObject.getString("headerPicUrl");
			String companyPicUrl = rootJsonObject.getString("companyPicUrl");
			String bannerPicUrl = rootJsonObject.getString("bannerPicUrl");
			String procUrl = rootJsonObject.getString("protocol");
			String present = rootJsonObject.getString("discountCoupon");
			String sharePicUrl = rootJsonObject.getString("activity");
			String topic_pic = rootJsonObject.getString("topic");
			String headerPicUrlThum = rootJsonObject.getString("headPicThum");
			PIC_DOWNLOAD_PATH = AES.decrypt(headerPicUrl, new Key()
					.getPrivateKey());
			PIC_DOWNLOAD_PATH_Thum = AES.decrypt(headerPicUrlThum, new Key()
					.getPrivateKey());
			PIC_DOWNLOAD_PATH2 = AES.decrypt(companyPicUrl, new Key()
					.getPrivateKey());
			BannerUrl = AES.decrypt(bannerPicUrl, new Key().getPrivateKey());
			protocalUrl = AES.decrypt(procUrl, new Key().getPrivateKey());
			presentUrl = AES.decrypt(present, new Key().getPrivateKey());
			sharePicURL = AES.decrypt(sharePicUrl, new Key().getPrivateKey());
			// The same "topic" value is decrypted twice with different suffixes. If it decrypts to
			// base B, topicPic_small is B + "topic_thum/" and topicPic_large is B + "topic/".
			topicPic_small = AES.decrypt(topic_pic, new Key().getPrivateKey())+"topic_thum/";
			topicPic_large = AES.decrypt(topic_pic, new Key().getPrivateKey())+"topic/";
			// Persists only after every field has been assigned, so the saved set matches this
			// reply.
			HttpConfigUtil.saveResouseHttpUrl(mContext);
		}
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
