/*
 * Serializable entry for one money record: amount, description and date as strings, an int inout
 * flag, an int progress, a read marker that starts at 0, and a type.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class InOutMoneyInfo implements Serializable {

	/**
	 * 收入支出实体
	 */
	private static final long serialVersionUID = -2304585785918717682L;

	/**
	 * 每条各的金额
	 */
	public String money;

	/**
	 * 消息描述
	 */
	public String desc;
	
	
	/**
	 * 日期
	 */
	public String date;
	
	/**
	 * 金额收入或支出
	 */
	public int inout;
	
	/**
	 * 金额
	 */
	public int progress;
	
	/**
	 * 未读信息
	 */
	public int isRead = 0;
	public int type;
}
