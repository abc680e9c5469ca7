/*
 * Serializable city entry with its id and name, plus a selectFlag that starts false and marks the
 * chosen city.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class CityInfo implements Serializable {

	private static final long serialVersionUID = -576770144728627030L;
	
	/**
	 * 城市 id
	 */
	public String cityId;
	
	/**
	 * 城市名
	 */
	public String cityName;
	
	/**
	 * 是否选中
	 */
	public boolean selectFlag = false;
}
