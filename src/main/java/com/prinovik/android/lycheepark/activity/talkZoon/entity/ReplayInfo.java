/*
 * Serializable reply record linking a reply to its topic and related post, with the publisher and
 * the replied-to user held as UserInfo. type defaults to 0, isAnonymous to false, and the nested
 * SMReplayInfo list starts null.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import com.prinovik.android.lycheepark.entity.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 回复信息
 */
public class ReplayInfo implements Serializable{
	private static final long serialVersionUID = 4815757274203951849L;
	/**回复类型**/
	public int type=0;
	/**回复ID**/
	public String replayId;
	/**所属主题ID**/
	public String topicId;
	/**回复关联的帖子ID**/
	public String relatePostId;
	/**回复内容**/
	public String content;
	/**发布者**/
	public UserInfo publisher;	
	/**被回复者**/
	public UserInfo to_user;	
	/**创建时间**/
	public String createDate;	
	/**特殊回复标记**/
	public List<SMReplayInfo> smReplayInfos=null;
	/**是否匿名**/
	public boolean isAnonymous =false;
}
