/*
 * Turns Base64 text into bytes four symbols at a time, skipping whitespace and rejecting anything
 * outside the alphabet or after padding.
 */
package com.prinovik.android.lycheepark.base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 解码，忽略换行等空白字符
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String s) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() * 3 / 4);
		int bits = 0;
		int count = 0;
		int pad = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				continue;
			}
			int v;
			// Once '=' has appeared, only more '=' or whitespace may follow; any other symbol
			// throws CEFormatException.
			if (c == '=') {
				pad++;
				v = 0;
			} else if (pad > 0 || (v = valueOf(c)) < 0) {
				throw new CEFormatException("BASE64Decoder: bad character '" + c + "' at " + i);
			}
			bits = (bits << 6) | v;
			if (++count == 4) {
				// Each group packs 24 bits. Symbols 16, 16, '=', '=' give bits 0x410000 and pad 2,
				// so only bits >> 16, byte 0x41, is written.
				out.write(bits >> 16);
				if (pad < 2) {
					out.write(bits >> 8);
				}
				if (pad < 1) {
					out.write(bits);
				}
				bits = 0;
				count = 0;
			}
		}
		// Symbols left over that do not make a full group of four, or more than two '=', throw
		// CEStreamExhausted.
		if (count != 0 || pad > 2) {
			throw new CEStreamExhausted();
		}
		return out.toByteArray();
	}

	private static int valueOf(char c) {
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		} else if (c >= 'a' && c <= 'z') {
			return c - 'a' + 26;
		} else if (c >= '0' && c <= '9') {
			return c - '0' + 52;
		} else if (c == '+') {
			return 62;
		} else if (c == '/') {
			return 63;
		}
		return -1;
	}
}
