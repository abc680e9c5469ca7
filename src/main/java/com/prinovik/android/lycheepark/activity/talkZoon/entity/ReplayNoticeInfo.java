/*
 * Serializable reply notice carrying both sides of an exchange: the new post's ID, text and
 * anonymity flag, and the original post's ID, text and anonymity flag, plus the users involved and
 * the related TopicInfo. noticeFlag starts at -1 and to_name at an empty string.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import com.prinovik.android.lycheepark.entity.UserInfo;

import java.io.Serializable;

/**
 * 回复通知信息
 */
public class ReplayNoticeInfo implements Serializable {
	private static final long serialVersionUID = -1652218537773337329L;
	/** id **/
	public String id;
	/** 通知标识 **/
	public int noticeFlag=-1;
	/** 创建时间 **/
	public String createDate;
	/** 出贴人 **/
	public UserInfo from_user;
	/** 被回复人 **/
	public UserInfo to_user;
	/** 被回复人真名 **/
	public String to_name="";
	/** 帖子主人真名 **/
	public String fromReallyUserName;
	
	/** 新回复的帖子ID **/
	public String newPostId;
	/** 新回复的内容 **/
	public String newPostContext;
	/** 回复涉及的主题 **/
	public TopicInfo topicInfo;
	/** 原来被回复的帖子ID **/
	public String oldPostId;
	/** 原来被回复的内容 **/
	public String oldPostContext;
	/** 被回复者的是否匿名 **/
	public boolean oldIsAnonymous;
	/** 回复者的是否匿名 **/
	public boolean isnewAnonymous;
}
