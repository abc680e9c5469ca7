/*
 * Serializable entry for one nested reply, as held in ReplayInfo.smReplayInfos; it names the
 * sender and recipient by string rather than by UserInfo.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import java.io.Serializable;

/**
 * 回复信息
 */
public class SMReplayInfo implements Serializable {
	private static final long serialVersionUID = 8002733635419501187L;
	/** 内容 **/
	public String content;
	/** 创建日期 **/
	public String createDate;
	/** 来自ID **/
	public String fromId;
	/** 被回复者名称 **/
	public String toName;
	/** 来自名称 **/
	public String fromName;
	/** 是否匿名 **/
	public boolean isAnonymous;
}
