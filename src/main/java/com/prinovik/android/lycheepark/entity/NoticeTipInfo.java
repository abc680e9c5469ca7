/*
 * Serializable set of prompt data: two int flags for identity and face checks that start at 0, and
 * string fields for each notice kind, all null until set.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class NoticeTipInfo implements Serializable {


	private static final long serialVersionUID = 2428351660987177451L;
	
	public int authentication = 0;	// 0,3 未认证，正式身份认证
	public int peopleFlag = 0;    	// 人脸识别
	// 聘用通知
	public String EmploymentNotice;
	// 流程提醒
	public String processNotice;
	// 待评价
	public String EvaluationNotice;
	// 工资待领取
	public String NoPaymentNotice;
	// 系统通知
	public String sysnotice;
	public String notice;
	public String salaryLines;
	public String jobnotice;
	public String refuse_count;
	
}
