/*
 * String identifiers for message kinds: those the user side sends, from SendMessage and LoginUser
 * through CheckHeart, receipt confirmation and LogOut, and those received, CheckInResult and
 * ReceiveMsg.
 */
package com.renrilio.android.im.config;

/**
 * @类型 : 类型
 * @作用 : 所有消息类型的标志符
 */
public interface MsgType 
{
	//用户消息
	static final String USER_SEND_MESSAGE = "SendMessage";
	static final String USER_LOGIN= "LoginUser";
	static final String USER_MATCH= "CheckIn";
	static final String USER_LIKE  = "ClickLike";
	static final String USER_LEAVE = "CheckOut";
	static final String USER_CHECK_HEART = "CheckHeart";
	static final String USER_COFIRM_RECEIVE = "ConfirmReceivedMessage";
	static final String USER_EXIT = "LogOut";
	
	//系统接收
	static final String CHECK_RESULT = "CheckInResult";
	static final String RECEIVE_MSG   = "ReceiveMsg";
	
}
