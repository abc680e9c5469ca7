/*
 * Sends "createApplyCount" with one job id. Unlike most requests, the id comes from setJobId and
 * not from a constructor.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：记录拨打电话次数
 */
public class RecordCallNumRequest extends HttpRequest{

	private String jobId;

	/**
	 * Must be called before createRequestBody; with jobId still null, JSONObject.put drops the key
	 * and the body carries only Type.
	 */
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("Type", "createApplyCount");
		rootJsonObject.put("jobId", jobId);
	
		requestParas = AES.encrypt(rootJsonObject.toString(), new Key()
				.getPrivateKey());
		LogX.e("test_send", rootJsonObject.toString());
	}

	@Override
	public void parseResponse() throws JSONException {

		
	
	}

	@Override
	public String getUrl() {
		return BASE_URL;
	}

}
