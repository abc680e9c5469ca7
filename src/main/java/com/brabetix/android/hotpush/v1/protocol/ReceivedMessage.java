/*
 * Wraps one received datagram. Each two-byte header field is decoded with the default charset and
 * parsed as a decimal number, giving 0 when that fails. unPack sets only command, and
 * getMessageBody returns what follows the eight-byte header as UTF-8.
 */
package com.brabetix.android.hotpush.v1.protocol;

import java.io.UnsupportedEncodingException;

public class ReceivedMessage extends IMessage {

	private static final long serialVersionUID = 498446609127109795L;
	public int platform;
	public int version;
	public int command;// 2: push, 4: stop
	private byte[] extra;

	public ReceivedMessage(byte[] datas) {
		super();
		extra = datas;
	}

	public void unPack() {
		command = getCmd();
	}

	private int getClientVersion() {
		int i = 0;
		byte vB[] = new byte[] { extra[2], extra[3] };
		String vString = new String(vB);
		try {
			i = Integer.valueOf(vString);
		} catch (Exception e) {
		}
		return i;
	}

	private int getPlatForm() {
		int i = 0;
		byte[] p = new byte[] { extra[0], extra[1] };
		String pString = new String(p);
		try {
			i = Integer.valueOf(pString);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * The characters "02" parse to 2; the datagram needs at least six bytes.
	 */
	private int getCmd() {
		int i = 0;
		byte[] c = new byte[] { extra[4], extra[5] };
		String cString = new String(c);
		try {
			i = Integer.valueOf(cString);
		} catch (Exception e) {
		}
		return i;
	}

	public String getMessageBody() {
		String s = null;
		// A 20-byte datagram yields a 12-byte body.
		byte[] body = new byte[extra.length - 8];
		System.arraycopy(extra, 8, body, 0, body.length);
		try {
			s = new String(body, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
}
