/*
 * Static builders for text commands in the form "cmd=<name>&key=value&...". Values are joined as
 * they are, with no encoding, so a value that contains "&" or "=" adds or splits fields, and a
 * null argument appears as the text "null". Each builder fixes its command name and key order.
 */
package com.renrilio.android.im.protocol;

public class MsgCreator {

	/**
	 * 用户登录
	 */
	public static String createUserLogin(String uid, String sex, String icon, String nickName){
		
		String msgType = "LoginUser";
		
		// For example, ("7", "1", "a.png", "Bo") gives
		// "cmd=LoginUser&uid=7&sex=1&icon=a.png&nickname=Bo".
		return "cmd=" + msgType + "&uid=" + uid + "&sex=" + sex + "&icon=" + icon + "&nickname=" + nickName;
	}
	
	/**
	 * 用户注销
	 */
	public static String createUserLoginOut(String uid){
		
		String msgType = "LogOut";
		
		return "cmd=" + msgType + "&uid=" + uid ;
	}
	
	/**
	 * 检查心跳
	 * @param uid
	 * @param sex
	 * @param icon
	 */
	public static String createCheckHeart(String uid, String sex, String icon){
		
		String msgType = "CheckHeart";
		
		return "cmd=" + msgType + "&uid=" + uid + "&sex=" + sex + "&icon=" + icon;
	}

	/**
	 * 匹配用户
	 */
	public static String createMatchUser(String uid, String sex, String headImg, String nickName){
		String msgType = "CheckIn";
		// This command sends the avatar under "headimg", while login and heartbeat use "icon".
		return "cmd=" + msgType + "&uid=" + uid + "&sex=" + sex + "&headimg=" + headImg + "&nickname=" + nickName;
	}

	/**
	 * 用户下线
	 */
	public static String createUserLeave(String uid, String sex){
		String msgType = "CheckOut";
		return "cmd=" + msgType + "&uid=" + uid + "&sex=" + sex;
	}
	
	/**
	 * 发送消息 ， 数据类型 ，数据体
	 */
	public static String createSendMessage(String fromuid, String touid, String type, String parame){
		
		String msgType = "SendMessage";
		// parame is sent as given, so any structure inside it must not contain "&".
		return "cmd=" + msgType + "&fromuid=" + fromuid + "&touid=" + touid +"&type=" + type + "&parame=" + parame;
	}
	
	/**
	 * 点赞
	 * @param fromuid
	 * @param touid
	 * @param msg
	 */
	public static String createClickLike(String fromuid, String touid, String msg){
		
		String msgType = "ClickLike";
		return "cmd=" + msgType + "&fromuid=" + fromuid + "&touid=" + touid +"&msg=" + msg;
	}
	
	/**
	 * 确认收到消息
	 */
	public static String createReceiveMessage(String msgFlag){
		String msgType = "ConfirmReceivedMessage";
		// Carries only msgFlag and no user id.
		return "cmd=" + msgType + "&msgFlag=" + msgFlag;
	}

}
