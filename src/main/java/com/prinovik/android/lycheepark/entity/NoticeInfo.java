/*
 * Serializable message record linking a notice to a job, company and application by string ids.
 * noticeId, theme, content, jobId and prog_type default to empty strings; the other strings stay
 * null and noticeCount is 0.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class NoticeInfo implements Serializable {


	private static final long serialVersionUID = -275924203454845275L;

	/**
	 * 消息 id
	 */
	public String noticeId = "";
	
	 /**
	  * 消息主题
	  */
	public String noticeTheme = "";
	
	/**
	 * 消息内容
	 */
	public String noticeContent = "";
	
	/**
	 * 岗位 id
	 */
	public String jobId = "";

	/**
	 * 消息发布时间
	 */
	public String noticeTime;
	
	/**
	 * 公司名称
	 */
	public String companyName;

	/**
	 * 公司 id
	 */
	public String companyId;
	
	public String applyId;
	
	public String noticeType;

	public String prog_type = "";// 时间发生地点
	
	/**
	 * 消息条数
	 */
	public int noticeCount;
	/**
	 * Starts at 1 rather than 0.
	 */
	public int status = 1; 
	
	public String createTime;
	
}
