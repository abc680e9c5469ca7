/*
 * Carries an application payload. The constructor fixes an eight-byte header with command 2 and
 * the other fields 1, and pack joins it with customerMessageBody, which must be assigned before
 * pack runs and the message is sent.
 */
package com.brabetix.android.hotpush.v1.protocol;

import com.brabetix.android.hotpush.v1.ByteUtil;

/**
 * 消息发送类
 */
public class PushMessage extends Message {

	private static final long serialVersionUID = 245627427137078089L;
	private byte[] header;
	public byte[] customerMessageBody;

	public PushMessage() {
		super();
		int p = 1, v = 1, c = 2, t = 1;
		byte[] platform = ByteUtil.formatePlatform(p);
		byte[] version = ByteUtil.formateVersion(v);
		byte[] cmd = ByteUtil.formateCmd(c);
		byte[] type = ByteUtil.formateType(t);
		header = new byte[8];
		System.arraycopy(platform, 0, header, 0, 2);
		System.arraycopy(version, 0, header, 2, 2);
		System.arraycopy(cmd, 0, header, 4, 2);
		System.arraycopy(type, 0, header, 6, 2);
	}

	@Override
	public void pack() {
		this.messageBuffer = ByteUtil.byteMerger(header, customerMessageBody);
	}
}
