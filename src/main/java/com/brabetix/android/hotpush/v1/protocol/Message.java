package com.brabetix.android.hotpush.v1.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * the byte[]Header struct
 * 
 * <platform|version|cmd|type|body> platform:0x01 android
 * version:0x01 v1 cmd:0x00 login 0x01 heartbeat 0x02 push 0x03 logout type:0x01
 * body style: key=value&key2=value2
 */
public abstract class Message extends IMessage {

	private static final long serialVersionUID = -1450061393315954939L;
	protected byte[] messageBuffer;
	
	public byte[] getMessageBuffer() {
		return messageBuffer;
	}

	abstract void pack();

	public static Map<String, String> getKV(String mStr) {
		Map<String, String> kv = new HashMap<String, String>();
		if (mStr != null) {
			String[] kvSeg = mStr.split("[&]");
			for (String s : kvSeg) {
				String[] kv_s = s.split("[=]", 2);
				if (kv_s.length > 1) {
					kv.put(kv_s[0], kv_s[1]);
				} else if (!"".equals(kv_s[0]))
					kv.put(kv_s[0], "");
			}
		}
		return kv;
	}
}
