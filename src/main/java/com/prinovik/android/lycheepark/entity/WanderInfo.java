/*
 * Serializable part-time job category with its id and name, a selection flag that starts false,
 * and two int fields R and C that default to 0.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class WanderInfo implements Serializable{

	
	private static final long serialVersionUID = 8651538176947933686L;
	
	/**
	 * 是否选中
	 */
	public boolean flag = false;
	
	
	/**
	 * 兼职类型 id
	 */
	public String PartJobId;
	
	/**
	 * 兼职名称
	 */
	public String PartJobName;
	
	/**
	 * 图片点击的 x,y 坐标
	 */
	public int R = 0;
	public int C = 0;
	
}
