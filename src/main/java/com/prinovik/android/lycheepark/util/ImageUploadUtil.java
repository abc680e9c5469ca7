/*
 * Uploads one local file to a URL in a single blocking POST and returns the server's reply as
 * text, or FAILURE. The file bytes are streamed straight into the request body, while the user id,
 * picture type and the shared HttpRequest.token travel as request headers. The whole exchange runs
 * on the calling thread, so it has to be called from a background thread on Android, where network
 * access on the main thread is refused.
 */
package com.prinovik.android.lycheepark.util;

import com.prinovik.android.lycheepark.http.HttpRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class ImageUploadUtil {

	private static final String CHARSET = "utf-8";
	/**
	 * 10 * 1000 * 3 = 30,000 ms, so 30 seconds, applied to both connecting and reading.
	 */
	private static final int TIME_OUT = 10 * 1000 * 3; // 超时时间
	private static String CONTENT_TYPE = "multipart/form-data"; // 内容类型
	public static final String SUCCESS = "1";
	public static final String FAILURE = "500";

	/**
	 * android上传文件到服务器
	 * 
	 * @param filePath
	 *            需要上传的文件路径
	 * @param requestUrl
	 *            请求的url
	 * @return 返回响应的内容
	 */
	public static String uploadFile(String filePath, String requestUrl,
			String userId, String picType) {
		// The result is the trimmed response body on HTTP 200, and FAILURE for an empty path, a
		// path where nothing exists, any other status or any exception.
		String result = null;
		if ("".equals(filePath)) {// 这里确实传过来的path是空的
			return FAILURE;
		}

		File file = new File(filePath);// 把文件转换成File文件
		// Both tests must be true to return here, so this rejects only a path where nothing
		// exists; an existing directory passes and then fails when opened inside the try, which
		// also ends in FAILURE.
		if (!file.exists() && !file.isFile()) {
			return FAILURE;
		}

		// A new random boundary is made for each call and sent in the Content-Type header.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		InputStream is = null;

		try {
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ BOUNDARY);
			conn.addRequestProperty("validateType", picType);// 增加标识
			conn.addRequestProperty("token", HttpRequest.token);
			conn.addRequestProperty("userId", userId);
			dos = new DataOutputStream(conn.getOutputStream());
			fis = new FileInputStream(file);
			byte[] bytes = new byte[1024];// 每次读的1024字节
			int len;
			while ((len = fis.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
				dos.flush();
			}
			// Asking for the response code completes the request; any status other than 200
			// becomes FAILURE.
			int res = conn.getResponseCode();
			if (res == 200) {
				StringBuffer sBuffer = new StringBuffer();
				is = conn.getInputStream();
				int ch;
				byte[] c = new byte[1024];
				while ((ch = is.read(c)) != -1) {
					// Each chunk is turned into text with the platform default charset.
					sBuffer.append(new String(c, 0, ch));
				}
				result = sBuffer.toString().trim();
			} else {
				result = FAILURE;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Malformed URLs, timeouts and I/O errors all end here as the same FAILURE value, so
			// callers cannot tell them apart.
			result = FAILURE;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
