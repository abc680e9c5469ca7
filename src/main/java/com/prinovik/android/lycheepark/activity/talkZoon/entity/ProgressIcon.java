/*
 * Serializable pair of int values for the icons drawn on either side of a progress bar.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import java.io.Serializable;

/**进度条两边的图标**/
public class ProgressIcon implements Serializable{
	private static final long serialVersionUID = -6617085789594247645L;
	/**背景图标**/
	public int background;
	/**主要图标**/
	public int foreground;
}
