/*
 * Converts strings to and from Base64 text of gzip data, and gunzips a raw stream into memory.
 * compression takes the string's bytes in the default charset, gzips them and Base64-encodes the
 * result; deCompression reverses this but always decodes the bytes as UTF-8, so the two round-trip
 * when the default charset is UTF-8. The string methods report an IOException by returning "0",
 * and the stream method by returning null.
 */
package com.prinovik.android.lycheepark.util;

import com.prinovik.android.lycheepark.base64.BASE64Decoder;
import com.prinovik.android.lycheepark.base64.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MyCompression {

	/**
	 * Read buffer size shared by all three methods; it is public and not final, so a change
	 * affects every later call.
	 */
	public static int BUFSIZE = 256;

	public static String deCompression(String strValue) {
		// 对字符串解压
		BASE64Decoder decoder = new BASE64Decoder();
		try {
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
					decoder.decodeBuffer(strValue));
			GZIPInputStream tZIPInputStream = new GZIPInputStream(
					tInputStringStream);
			DataInputStream dis = new DataInputStream(tZIPInputStream);
			byte[] buf = new byte[BUFSIZE];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int count = 0;
			while ((count = dis.read(buf)) != -1) {
				bos.write(buf, 0, count);
			}
			String result = bos.toString("UTF-8");
			tZIPInputStream.close();
			tInputStringStream.close();
			dis.close();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A successful call whose text is "0" returns the same value, so the result alone does not
		// show a failure.
		return "0";
	}

	public static String compression(String strValue) {
		// 对字符串压缩
		ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
				strValue.getBytes());
		ByteArrayOutputStream tOutputStringStream = new ByteArrayOutputStream();
		try {
			GZIPOutputStream tZIPOutputStream = new GZIPOutputStream(
					tOutputStringStream);
			byte[] buf = new byte[BUFSIZE];
			int count = 0;
			while ((count = tInputStringStream.read(buf)) != -1) {
				tZIPOutputStream.write(buf, 0, count);
			}
			// finish writes the gzip trailer, which has to be in the buffer before toByteArray
			// below; closing a ByteArrayOutputStream has no effect, so reading it afterwards still
			// works.
			tZIPOutputStream.finish();
			tZIPOutputStream.flush();
			tZIPOutputStream.close();
			tInputStringStream.close();
			tOutputStringStream.close();
			BASE64Encoder encoder = new BASE64Encoder();
			return encoder.encode(tOutputStringStream.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "0";
	}

	// 流是否需要关闭
	public static ByteArrayOutputStream deCompressionToByte(InputStream is) {
		try {
			GZIPInputStream tZIPInputStream = new GZIPInputStream(is);
			DataInputStream dis = new DataInputStream(tZIPInputStream);
			byte[] buf = new byte[BUFSIZE];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int count = 0;
			while ((count = dis.read(buf)) != -1) {
				bos.write(buf, 0, count);
			}
			// Closing the GZIPInputStream also closes the stream the caller passed in, so callers
			// need not close it themselves.
			tZIPInputStream.close();
			dis.close();
			return bos;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null means the input was not valid gzip or could not be read.
		return null;
	}
}
