/*
 * Loads one page of wallet income and expense records for a user into InOutMoneyInfo entries.
 * createRequestBody sends the user id, pageIndex and a fixed page size of 100, signed with an MD5
 * rdToken. parseResponse reads the total record count into maxCount and appends each record to
 * inOutMoneyInfos. Optional numeric fields fall back to defaults when they are missing or
 * malformed. The URL comes from the inherited Wallet field rather than BASE_URL.
 */
package com.prinovik.android.lycheepark.http.request;

import android.content.Context;

import com.prinovik.android.lycheepark.entity.InOutMoneyInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.MD5Util;
import com.prinovik.android.lycheepark.util.Util;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWalletListRequest extends HttpRequest {
	private String userId;
	/**
	 * Set with setPageIndex before createRequestBody; the same value goes into both the body and
	 * the signed string.
	 */
	private int pageIndex = 0;
	private int maxCount;
	private Context mContext;
	/**
	 * Never cleared, so parsing several pages with one instance appends them in order.
	 */
	private List<InOutMoneyInfo> inOutMoneyInfos;

	public GetWalletListRequest(Context context, String userId) {
		this.mContext = mContext;
		this.userId = userId;
		mContext = context;

		inOutMoneyInfos = new ArrayList<InOutMoneyInfo>();
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getWalletList");
		rootObject.put("userId", userId);
		rootObject.put("pageIndex", pageIndex);
		rootObject.put("pageSize", 100);

		// 签名原文：参数串后接密钥，再取 MD5 作为 rdToken
		String orgString = new StringBuilder("pageIndex=").append(pageIndex)
				.append("&")
				.append("pageSize=100").append("&")
				.append("type=getWalletList").append("&").append("userId=")
				.append(userId).append("&")
				.append("YOUR_WALLET_SALT").toString();
		
		// Keys are joined in a fixed order. For userId "7" on page 0 the string is
		// "pageIndex=0&pageSize=100&type=getWalletList&userId=7&" plus the trailing constant, and
		// its MD5 becomes rdToken. Changing the page size in the body without changing it here
		// makes the two disagree.
		String md5String = MD5Util.string2MD5(orgString);
		rootObject.put("rdToken", md5String);

		String encryption = rootObject.toString();
		requestParas = AES.encrypt(encryption, new Key().getPrivateKey());

		LogX.e("GetWalletListRequest=>", rootObject.toString());
	}

	public List<InOutMoneyInfo> getInOutMoneyInfos() {
		return inOutMoneyInfos;
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			// rdCount is the server's total, not this page's length, so it can be compared with
			// the list size to tell whether more pages remain.
			maxCount = Integer.valueOf(rootObject.getString("rdCount"));

			JSONArray jsonArray = rootObject.getJSONArray("ReturnValue");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					InOutMoneyInfo info = new InOutMoneyInfo();
					JSONObject ob = jsonArray.getJSONObject(i);

					info.date = Util.toMinuteString((Util
							.parseServerDate(ob.getString("createDate"))));
					info.desc = ob.getString("remark");
					info.money = ob.getString("totalPrice");

					// Amounts without a minus sign get a leading "+", so "12.5" becomes "+12.5"
					// while "-3" is kept as is.
					if (!info.money.contains("-")) {
						info.money = "+" + info.money;
					}

					// A missing or non-numeric eventType leaves type untouched, while the fields
					// below fall back to 0 or -1.
					try {
						info.type = Integer.valueOf(ob.getString("eventType"));
					} catch (Exception e) {
					}

					try {
						info.isRead = Integer.valueOf(ob.getString("isread"));
					} catch (Exception e) {
						info.isRead = 0;
					}

					try {
						info.inout = Integer.valueOf(ob.getString("flag"));
					} catch (Exception e) {
						info.inout = -1;
					}

					try {
						info.progress = Integer.valueOf(ob.getString("tmpFd"));
					} catch (Exception e) {
						info.progress = -1;
					}

					inOutMoneyInfos.add(info);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return Wallet;
	}

}
