/*
 * Builds and reads the server call that deletes one job posting. createRequestBody packs the user,
 * job, company and notice ids plus a numeric type into a JSON object tagged "deletejob". It passes
 * the JSON text to AES.encrypt with the key from Key and stores the result in the inherited
 * requestParas. parseResponse later reads the inherited responseContent and keeps only resultCode.
 */
package com.prinovik.android.lycheepark.http.request;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除职位请求
 *
 */
public class DeleteSingleJobRequest extends HttpRequest {

	private String userId;
	private String jobId;
	private String noticeId;
	private String companyId;// 请求中的buserId
	private int type = 0;

	public DeleteSingleJobRequest(String userId, String jobId,String companyId,String noticeId,int type) {
		this.userId = userId;
		this.jobId = jobId;
		this.type = type;
		this.noticeId = noticeId;
		this.companyId = companyId;
	}

	/**
	 * 创建请求参数
	 * @see com.prinovik.android.lycheepark.http.HttpRequest#createRequestBody()
	 */
	@Override
	public void createRequestBody() throws JSONException {

		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "deletejob");
		rootObject.put("userId", userId);
		rootObject.put("jobId", jobId);
		rootObject.put("buserId", companyId);
		rootObject.put("noticeId", noticeId);
		// The type is sent as text, so a type of 3 goes out as "3".
		rootObject.put("type", String.valueOf(type));
		
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
		
		LogX.e("DeleteSingleJobRequest=>", rootObject.toString());
	}

	/**
	 * 解析返回结果
	 * @see com.prinovik.android.lycheepark.http.HttpRequest#parseResponse()
	 */
	@Override
	public void parseResponse() throws JSONException {

		JSONObject rootObject = new JSONObject(responseContent);
		// resultCode arrives as a string, so "0" parses to 0. A non-numeric value throws
		// NumberFormatException rather than JSONException.
		resultCode = Integer.valueOf(rootObject.getString("resultCode")).intValue();
	}

	/**
	 * 返回地址
	 * 
	 * @see com.prinovik.android.lycheepark.http.HttpRequest#getUrl()
	 */
	@Override
	public String getUrl() {
		return BASE_URL;
	}
}
