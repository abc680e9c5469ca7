/*
 * Serializable content of one share: activity type, title, text, link and picture address. All are
 * strings that default to "", so getters return null only if a setter was given null.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

/**
 * 分享活动内容
 */
public class ShareInfo implements Serializable {

	/**
	 * Fixed so that stored instances stay readable after field changes.
	 */
	private static final long serialVersionUID = -4410932351607712358L;

	private String type = "";// 活动类型 id
	private String title = "";
	private String content = "";
	private String url = "";
	private String pic = "";// 分享图片地址

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
