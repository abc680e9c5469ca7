/*
 * Serializable notification record; status is an int defaulting to 0, and the ID, content, date,
 * topic, sender ID and nickname are strings left null until set.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import java.io.Serializable;

/**
 * 通知信息
 */
public class NotificationInfo implements Serializable{
	private static final long serialVersionUID = -6735641246640340040L;
	/**通知类型**/
	public int status=0;
	/**id**/
	public String id;
	/**内容**/
	public String content;
	/**创建时间**/
	public String creatDate;
	/**主题id**/
	public String topicId;
	/**来自id**/
	public String fromId;
	/**来自昵称**/
	public String nickName;
}
