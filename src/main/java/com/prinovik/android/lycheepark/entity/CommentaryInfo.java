/*
 * Serializable record of one comment: its text, author name and time as strings, and a float rank.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class CommentaryInfo implements Serializable {

	private static final long serialVersionUID = -3196761397263945761L;
	
	
	/**
	 *	评论内容
	 */
	 public String commentaryContent;
	
	/**
	 * 评论人姓名
	 */
	 public String commentaryFrom;
	
	/**
	 *	评论时间
	 */
	 public String commentaryTime;
	 
	 /**
	  * Rank is 0.0 when no value is assigned.
	  */
	 public float commentaryRank = 0.0f;
}
