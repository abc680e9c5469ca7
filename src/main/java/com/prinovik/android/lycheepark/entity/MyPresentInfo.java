/*
 * Serializable gift entry with id, title, claim serial number, description and expiry time as
 * strings, all empty by default.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class MyPresentInfo implements Serializable {


	private static final long serialVersionUID = -1795674352558431182L;
	
	public String presentId = "";
	
	/**
	 * 礼品标题名称
	 */
	public String presentTheme = "";
	
	/**
	 * 礼品领取序列号
	 */
	public String presentSerialId = "";
	
	/**
	 * 礼品介绍
	 */
	public String presentIntroduction = "";
	
	/**
	 * 礼品过期时间
	 */
	public String presentLimitTime= "";
}
