/*
 * Turns small integers into two-character lowercase hexadecimal text encoded as bytes, and joins
 * byte arrays end to end. The four format methods share identical logic and differ only in name.
 */
package com.brabetix.android.hotpush.v1;

public class ByteUtil {

	public int getHeaderVersion() {
		return 1;
	}
	
	/**
	 * Values 0 to 255 become two hex digits, zero-padded: 5 gives "05", i.e. the bytes of '0' and
	 * '5'. 300 gives "12c" and any negative value gives eight digits, so both return null.
	 */
	public static byte[] formateVersion(int data) {
		byte[] res = null;
		
		String v = Integer.toHexString(data);
		if (v.length() <= 2) {
			while (v.length() < 2) {
				v = "0" + v;
			}
			res = v.getBytes();
		}

		return res;
	}

	public static byte[] formatePlatform(int data) {
		byte[] res = null;
		
		String p = Integer.toHexString(data);
		if (p.length() <= 2) {
			while (p.length() < 2) {
				p = "0" + p;
			}
			res = p.getBytes();
		}

		return res;
	}
	
	public static byte[] formateCmd(int data) {
		byte[] res = null;
		
		String cmd = Integer.toHexString(data);
		if (cmd.length() <= 2) {
			while (cmd.length() < 2) {
				cmd = "0" + cmd;
			}
			res = cmd.getBytes();
		}

		return res;
	}

	public static byte[] formateType(int data) {
		byte[] res = null;
		
		String type = Integer.toHexString(data);
		if (type.length() <= 2) {
			while (type.length() < 2) {
				type = "0" + type;
			}
			res = type.getBytes();
		}

		return res;
	}	
	
	/**
	 * Returns null when either input is null; otherwise a new array holding byte_1's contents
	 * followed by byte_2's.
	 */
	public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
		byte[] byte_3 = null;

		if (byte_1 != null && byte_2 != null) {
			byte_3 = new byte[byte_1.length + byte_2.length];
			System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
			System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
		}

		return byte_3;
	}
}
