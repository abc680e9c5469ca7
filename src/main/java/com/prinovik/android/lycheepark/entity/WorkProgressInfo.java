/*
 * Serializable step in a job's progress feed: message, date, contact name and phone, tips and a
 * jobStatus string, all empty by default.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class WorkProgressInfo implements Serializable{


	private static final long serialVersionUID = 5804003877218078279L;
	
	public String message = "";// 消息
	public String msgDate = "";
	public String msgContact = "";
	public String msgPhone = "";
	public String tips = "";
	public String jobStatus = ""; // 0:待审批 1:审批中
}
