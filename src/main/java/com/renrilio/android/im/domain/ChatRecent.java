/*
 * Read-only record of one recent conversation, filled only through the constructor. It holds the
 * other party's id and profile fields, plus the time, text, type and read flag of the last
 * message.
 */
package com.renrilio.android.im.domain;

/**
 * 最近会话：对方的资料和最后一条消息。
 */
public class ChatRecent {

	private String uid;// 对方ID
	private String nick;
	private String userName;
	private String avatar;
	/**
	 * A numeric time kept apart from the createDate string; nothing here converts between the two.
	 */
	private long msgtime;
	private String lastmessage;
	private int msgtype;
	/**
	 * Only the meaning of 0 (unread) is stated. No other value is interpreted here.
	 */
	private int isreaded;// 0 未读
	private String createDate;

	public ChatRecent(String uid, String nick, String userName, String avatar,
			long msgtime, String lastmessage, int msgtype, int isreaded,
			String createDate) {
		this.uid = uid;
		this.nick = nick;
		this.userName = userName;
		this.avatar = avatar;
		this.msgtime = msgtime;
		this.lastmessage = lastmessage;
		this.msgtype = msgtype;
		this.isreaded = isreaded;
		this.createDate = createDate;
	}

	public String getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getMsgtime() {
		return msgtime;
	}

	public String getLastmessage() {
		return lastmessage;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public int getIsreaded() {
		return isreaded;
	}

	public String getCreateDate() {
		return createDate;
	}
}
