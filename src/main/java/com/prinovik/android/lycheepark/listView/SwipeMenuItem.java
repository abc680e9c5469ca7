/*
 * Plain settings for one swipe-menu button, read by SwipeMenuListView when it builds a row. They
 * are a background and an icon, a title with its color and size, and a width. The held Context is
 * used only to look up drawables given by resource id.
 */
package com.prinovik.android.lycheepark.listView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a {@link SwipeMenu}: background, optional icon and title, and its width in
 * pixels.
 */
public class SwipeMenuItem {
	private Context mContext;
	private Drawable background;
	private Drawable icon;
	private String title;
	private int titleColor = Color.WHITE;
	// 字体大小，单位px; 0 keeps the TextView default
	private int titleSize;
	/**
	 * In pixels; defaults to 0, which gives a zero-width button that adds nothing to the row's
	 * menu width. A row whose items are all 0 wide cannot be swiped open.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(int resId) {
		background = mContext.getResources().getDrawable(resId);
	}

	public void setBackground(Drawable drawable) {
		background = drawable;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setIcon(int resId) {
		icon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleSize(int sizePx) {
		titleSize = sizePx;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setWidth(int widthPx) {
		width = widthPx;
	}

	public int getWidth() {
		return width;
	}
}
