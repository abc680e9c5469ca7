package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class BannerInfo implements Serializable {
	private static final long serialVersionUID = 1668042350356525315L;
	
	/**
	 * 标题名字
	 */
	public String title;
	
	/**
	 * banner id
	 */
	public String bannerId;
	
	/**
	 * 图片 url
	 */
	public String bannerUrl = "";
	
	
	/**
	 * 网页跳转的 url
	 */
	public String webUrl = "";
	
	/**
	 * 对应的活动 id
	 */
	public String activityId;
}
