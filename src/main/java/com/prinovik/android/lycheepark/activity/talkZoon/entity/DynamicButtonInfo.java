/*
 * Serializable description of one bottom button; every field defaults to an empty string rather
 * than null.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import java.io.Serializable;

/**
 * 动态区底部按钮显示实体
 */
public class DynamicButtonInfo implements Serializable {
	private static final long serialVersionUID = 1014486755104971460L;
	/** 按钮类型 **/
	public String buttonType = "";
	/** 按钮标题 **/
	public String buttonName = "";
	/** 按钮图标 **/
	public String buttonIcon = "";
}
