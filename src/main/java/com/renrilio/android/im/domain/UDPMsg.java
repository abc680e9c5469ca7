/*
 * Immutable pair of a command type string and its message body, both fixed at construction with no
 * null checks.
 */
package com.renrilio.android.im.domain;

/**
 * 一条UDP命令：类型（如 MsgType.USER_LOGIN）和 MsgCreator 生成的消息体。
 */
public class UDPMsg {

	private String msgType;
	private String msgBody;

	public UDPMsg(String msgType, String msgBody) {
		this.msgType = msgType;
		this.msgBody = msgBody;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getMsgBody() {
		return msgBody;
	}
}
