/*
 * Bean for the other chat party. It is Serializable so it can travel as an Intent extra, and all
 * four fields start null until their setters run.
 */
package com.renrilio.android.im.domain;

import java.io.Serializable;

/**
 * 聊天对象，作为 "user" extra 传给聊天界面。
 */
public class ChatUser implements Serializable {

	/**
	 * A fixed id lets serialized instances still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String objectId;// 用户ID
	private String userName;
	private String nick;
	private String avatar;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
