/*
 * Encodes bytes as standard Base64 text: each three-byte group becomes four characters, and '='
 * stands in for missing bytes in the last group. An empty array yields "".
 */
package com.prinovik.android.lycheepark.base64;

/**
 * Base64 编码（标准字母表，带 '=' 补齐，不换行）
 */
public class BASE64Encoder {

	static final char[] PEM_ARRAY = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public String encode(byte[] buf) {
		StringBuilder sb = new StringBuilder((buf.length + 2) / 3 * 4);
		for (int i = 0; i < buf.length; i += 3) {
			int n = Math.min(3, buf.length - i);
			int bits = (buf[i] & 0xff) << 16;
			if (n > 1) {
				bits |= (buf[i + 1] & 0xff) << 8;
			}
			if (n > 2) {
				bits |= buf[i + 2] & 0xff;
			}
			sb.append(PEM_ARRAY[(bits >> 18) & 0x3f]);
			sb.append(PEM_ARRAY[(bits >> 12) & 0x3f]);
			// Two bytes "Ma" (0x4D 0x61) give bits 0x4D6100 and indexes 19, 22 and 4, so the
			// output is "TWE=".
			sb.append(n > 1 ? PEM_ARRAY[(bits >> 6) & 0x3f] : '=');
			sb.append(n > 2 ? PEM_ARRAY[bits & 0x3f] : '=');
		}
		return sb.toString();
	}
}
