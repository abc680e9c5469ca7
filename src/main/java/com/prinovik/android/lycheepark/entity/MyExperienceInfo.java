/*
 * Serializable record of one work experience entry: title, text, picture, time, id and creation
 * date as strings, all null by default.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class MyExperienceInfo implements Serializable {

	private static final long serialVersionUID = 7727795670836285093L;
	
	public String experienceTheme;//$$$工作经历标题
	
	public String experienceIntroduction;//$$$经历内容
	public String experiencePic;//$$$经历图片
	public String experienceTime;//$$$经历时间来源于数据库
	public String experienceId;
	public String createDate;
}
