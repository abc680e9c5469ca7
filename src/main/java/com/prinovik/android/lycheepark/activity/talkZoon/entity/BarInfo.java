/*
 * Serializable record of one bar with its ID, name, description and icon, plus the client-only
 * isnewTopic flag, which starts false.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import java.io.Serializable;

/**
 * 泡吧
 */
public class BarInfo implements Serializable {
	private static final long serialVersionUID = -878405980370376346L;
	/** 泡吧ID **/
	public String barId;
	/** 泡吧名称 **/
	public String barName;
	/** 泡吧描述 **/
	public String description;
	/** 泡吧图标 **/
	public String icon;
	/** 本地字段，标注是否有新的主题 **/
	public boolean isnewTopic = false;
}
