/*
 * Holds one chat message: who sent it, who it is for, which conversation it belongs to, its type
 * and text, the sender's avatar, nick and account, a read flag, a status and two time values.
 * Three constructors fill different subsets of fields and leave the rest at their declared
 * defaults. createTextSendMsg builds an outgoing text message for the logged-in user, reading that
 * user from the MyApplication singleton.
 */
package com.renrilio.android.im.domain;

import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.util.Util;
import com.renrilio.android.im.config.MessageType;

public class ChatMsg {

	/**
	 * Set by createTextSendMsg as receiver id, "_", sender id; for example, user "7" writing to
	 * "42" gives "42_7".
	 */
	private String conversationid;

	/*
	 * 消息类型
	 */
	private int msgType;

	/*
	 * 自己的USERID 我发送的消息是 我的自己的USERID 对方的消息就是对方的USERID
	 */
	private String belongId;

	/*
	 * 我的对方 我给 ta 发消息 toId 就是 ta的USERID
	 */
	private String toId;

	/*
	 * 消息时间
	 */
	private String msgTime = "0";

	/*
	 * 文本内容
	 */
	private String content = "";

	/*
	 * 发送者头像
	 */
	private String belongAvatar = "";

	/*
	 * 发送者昵称 方便做列表显示
	 */
	private String belongnick = "";

	/*
	 * 用户名 方便做列表显示
	 */
	private String belongaccount = "";

	/*
	 * 是否已读
	 */
	private int isreaded;

	/*
	 * 消息状态
	 */
	private int status;
	
	/*
	 * 对接时间
	 */
	private long timestamp = 0;
	
	/**
	 * Leaves ids and conversationid null, msgTime "0", the text fields "", and isreaded, status
	 * and timestamp 0.
	 */
	public ChatMsg() {
		super();
	}
	
	/**
	 * Sets nine fields; belongaccount stays "" and isreaded and status stay 0.
	 */
	public ChatMsg(String conversationid, int msgType, String belongId,
			String toId, String msgTime, String content, String belongAvatar,
			long timestamp, String belongnick) {
		super();
		this.conversationid = conversationid;
		this.msgType = msgType;
		this.belongId = belongId;
		this.toId = toId;
		this.msgTime = msgTime;
		this.content = content;
		this.belongAvatar = belongAvatar;
		this.timestamp = timestamp;
		this.belongnick = belongnick;
	}
	
	/**
	 * Sets every field, so nothing keeps its declared default.
	 */
	public ChatMsg(String conversationid, int msgType, String belongId,
			String toId, String msgTime, String content, String belongAvatar,
			String belongnick, String belongaccount, int isreaded, int status,
			long timestamp) {
		super();
		this.conversationid = conversationid;
		this.msgType = msgType;
		this.belongId = belongId;
		this.toId = toId;
		this.msgTime = msgTime;
		this.content = content;
		this.belongAvatar = belongAvatar;
		this.belongnick = belongnick;
		this.belongaccount = belongaccount;
		this.isreaded = isreaded;
		this.status = status;
		this.timestamp = timestamp;
	}


	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getConversationid() {
		return conversationid;
	}

	public void setConversationid(String conversationid) {
		this.conversationid = conversationid;
	}

	
	/**
	 * The current user's uid serves as belongId and as the second half of the conversation id, and
	 * their headIconUrl2 becomes the avatar. Nick and account are not set and stay "", and
	 * isreaded and status stay 0.
	 */
	public static ChatMsg createTextSendMsg(String receiveId, String content){
		
		ChatMsg chatMsg = new ChatMsg();
		
		String currentUserId = MyApplication.getInstance().getMe().uid;
		
		chatMsg.setConversationid(receiveId + "_" + currentUserId);
		chatMsg.setMsgType(MessageType.TYPE_TEXT);
		chatMsg.setBelongId(currentUserId);
		chatMsg.setToId(receiveId);
		// msgTime is a formatted string from Util, separate from the numeric timestamp below.
		chatMsg.setMsgTime(Util.getStringDateServer());
		chatMsg.setContent(content);
		chatMsg.setBelongAvatar(MyApplication.getInstance().getMe().headIconUrl2);
		// Sets timestamp to 0, which is also its default.
		chatMsg.setTimestamp(0);
		
		return chatMsg;
	}
	
	public String getBelongnick() {
		return belongnick;
	}

	public void setBelongnick(String belongnick) {
		this.belongnick = belongnick;
	}

	public String getBelongaccount() {
		return belongaccount;
	}

	public void setBelongaccount(String belongaccount) {
		this.belongaccount = belongaccount;
	}

	public int getIsreaded() {
		return isreaded;
	}

	public void setIsreaded(int isreaded) {
		this.isreaded = isreaded;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBelongAvatar() {
		return belongAvatar;
	}

	public void setBelongAvatar(String belongAvatar) {
		this.belongAvatar = belongAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getBelongId() {
		return belongId;
	}

	public void setBelongId(String belongId) {
		this.belongId = belongId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
