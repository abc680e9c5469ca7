/*
 * Serializable topic record with its publisher, dates, text, counters and flags. Pictures appear
 * in three forms, an array, a single string and a list of paths, and each is set on its own. The
 * counters and likeStatus start at 0 and rankTime at an empty string.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import com.prinovik.android.lycheepark.entity.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 泡吧动态
 */
public class TopicInfo implements Serializable {
	private static final long serialVersionUID = 5451075624830677941L;
	/**
	 * id
	 **/
	public String topicId;
	/**
	 * 发起者
	 **/
	public UserInfo publicher;
	/**
	 * 发起时间
	 **/
	public String createDate;
	/**
	 * 最近回复时间
	 **/
	public String lastPostTime;
	/**
	 * 主题图片
	 **/
	public String[] topicPic;
	/**
	 * 主题图片
	 **/
	public String topicPicString;
	/**
	 * 标题
	 **/
	public String content;
	/**
	 * 浏览次数
	 **/
	public long visitCount = 0;
	/**
	 * 赞次数
	 **/
	public long likeCount = 0;
	/**
	 * 回复次数
	 **/
	public long replayCount = 0;
	/**
	 * 置顶标志
	 **/
	public int topFlag = 0;
	/**
	 * 最新时间
	 **/
	public String rankTime = "";
	/**
	 * 是否匿名
	 **/
	public boolean isAnonymous=false;
	
	/**图片路径**/
	public List<String> photoPaths;
	/**点赞状态**/
	public int likeStatus=0;
}
