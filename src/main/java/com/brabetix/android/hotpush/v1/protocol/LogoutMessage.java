/*
 * Builds the logout packet that stop sends: an eight-byte header with command 3 and platform,
 * version and type 1, then the app id, "uid=" and the uid as default-charset bytes.
 */
package com.brabetix.android.hotpush.v1.protocol;

import com.brabetix.android.hotpush.v1.ByteUtil;

public class LogoutMessage extends Message {

	private static final long serialVersionUID = 6622769686269415270L;
	private String uid;
	/**
	 * Set by pack and returned by the getMessageBuffer override below, so pack must run before the
	 * message is sent.
	 */
	private byte[] messageBuffer;
	
	
	public LogoutMessage(String uid) {
		super();
		this.uid = uid;
	}


	@Override
	public byte[] getMessageBuffer() {
		return messageBuffer;
	}


	@Override
	void pack() {
		int p=1,v=1,c=3,t=1;
		byte[] platform=ByteUtil.formatePlatform(p);
		byte[] version=ByteUtil.formateVersion(v);
		byte[] cmd=ByteUtil.formateCmd(c);
		byte[] type=ByteUtil.formateType(t);
		byte[] header=new byte[8];
		System.arraycopy(platform, 0, header, 0, 2);
		System.arraycopy(version, 0, header, 2, 2);
		System.arraycopy(cmd, 0, header, 4, 2);
		System.arraycopy(type, 0, header, 6, 2);
		//拼接appid 
		byte[] body=(HotPushClient.appId+"uid="+uid).getBytes();
		this.messageBuffer=ByteUtil.byteMerger(header,body);
	}

}
