/*
 * Base for the app's HTTP calls: subclasses supply the URL, build requestParas in
 * createRequestBody and read responseContent in parseResponse. This class holds the result code
 * and a valid flag that cancelRequest clears and activeRequest sets again. Static fields hold
 * server addresses shared by all requests. The static block runs several of them through local,
 * which, when the lychee.server system property is set, replaces their host and port with the
 * configured machine.
 */
package com.prinovik.android.lycheepark.http;

import org.json.JSONException;

public abstract class HttpRequest {
	
	public static String token;
	public static final String ShareUrl = "http://wx.jobsite.example/jobDetail.html?jobId=";
	public static final String webUrl = "http://www.jobsite.example";

	// 生产地址
	public static String BASE_URL = "";
	public static final String LOGIN_URL = "http://203.0.113.1:9099/GlobalConfig.ashx";
	public static String PIC_DOWNLOAD_PATH = "http://pic.jobsite-net.example/icon/";
	public static String PIC_DOWNLOAD_PATH_Thum = "http://pic.jobsite-net.example/icon_thum/";
	public static String PIC_DOWNLOAD_PATH2 = "http://pic.jobsite-net.example/pic/";
	public static String PIC_UPLOAD_PATH = "http://upload.jobsite-net.example/validatePic.ashx";
	public static String ALipay = "http://pay.jobsite-net.example/AliPay.ashx";
	public static String Wallet = "https://pay.jobsite.example/AliPay.ashx";
	public static String BannerUrl = "";
	public static String SHARE_MOVEMENT_URL = "";
	public static String presentUrl = "";
	public static String protocalUrl = "http://203.0.113.2:8083/";
	public static String sharePicURL = "";
	public static String AlipayFeeURL = "http://203.0.113.2:8085/alipay.html";
	public static String topicPic_small = "";
	public static String topicPic_large = "";
	
	public static String supermanUrl = "http://203.0.113.1:6067/";	

	/**
	 * 设置 lychee.server（主机:端口[,https 端口]）后，代码中写定的服务器地址都改指向这台机器：http
	 * 用该端口，https 用逗号后的端口（未给出时为端口+1）；未设置时地址不变
	 */
	private static final String[] SETTING = System.getProperty("lychee.server", "").split(",");
	/**
	 * SERVER is the text before the first comma; local treats an empty SERVER as no override.
	 */
	public static final String SERVER = SETTING[0];

	static {
		// Runs once at class load and rewrites only these eight URLs, so BASE_URL, LOGIN_URL,
		// supermanUrl and the other fields keep the hosts written here.
		PIC_DOWNLOAD_PATH = local(PIC_DOWNLOAD_PATH);
		PIC_DOWNLOAD_PATH_Thum = local(PIC_DOWNLOAD_PATH_Thum);
		PIC_DOWNLOAD_PATH2 = local(PIC_DOWNLOAD_PATH2);
		PIC_UPLOAD_PATH = local(PIC_UPLOAD_PATH);
		ALipay = local(ALipay);
		Wallet = local(Wallet);
		protocalUrl = local(protocalUrl);
		AlipayFeeURL = local(AlipayFeeURL);
	}

	public static String local(String url) {
		if (SERVER.length() == 0) {
			return url;
		}
		// Splits at the last colon, so everything before it, inner colons included, becomes the
		// host.
		String host = SERVER.substring(0, SERVER.lastIndexOf(':'));
		int port = Integer.parseInt(SERVER.substring(SERVER.lastIndexOf(':') + 1));
		// Any URL starting with https gets the https port; every other URL gets the plain port.
		boolean https = url.startsWith("https");
		int httpsPort = SETTING.length > 1 ? Integer.parseInt(SETTING[1]) : port + 1;
		// The pattern matches the scheme and the authority up to the first slash and keeps the
		// scheme group, so the path and query are unchanged.
		return url.replaceFirst("^(https?://)[^/]*", "$1" + host + ":" + (https ? httpsPort : port));
	}


	protected int requestType;

	protected String requestParas = "";

	public String responseContent;

	/**
	 * -1 until setResultCode stores a code; HttpStatusCode.CODE_RESULT_OK is 0.
	 */
	protected int resultCode = -1;

	public boolean valid = true;

	public HttpRequest() {

	}

	public String getRequestParas() {
		return requestParas;
	}

	public int getRequestType() {

		return requestType;
	}

	public int getResultCode() {
		return resultCode;

	}

	public void setResultCode(int code) {
		resultCode = code;
	}

	public abstract String getUrl();

	public abstract void createRequestBody() throws JSONException;

	public abstract void parseResponse() throws JSONException;

	/**
	 * Sets only the flag; nothing in this class stops work already under way, so callers must
	 * check isValid.
	 */
	public void cancelRequest() {

		this.valid = false;
	}

	public void activeRequest() {
		this.valid = true;
	}

	public boolean isValid() {
		return valid;
	}

}
