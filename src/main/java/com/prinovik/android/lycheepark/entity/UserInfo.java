package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1614112349161735059L;
	
	/**
	 * 用户登陆 token
	 */
	public String user_token = "";
	
	/**
	 * 用户的 ID
	 */
	public String uid = "";
	
	/**
	 * 用户名字
	 */
	public String name = "";
	
	/**
	 * 用户性别
	 */
	public int sex = 0;
	
	/**
	 * 用户手机号码
	 */
	public String phone = "";
	/**
	 * 手机号码是否公开
	 */
	public int openPhone = 0;
	
	/**
	 * 用户地址
	 */
	public String address = "";
	
	/**
	 * 用户备注
	 */
	public String remark = "";
	
	public boolean imageDownloaded = false;
	
	/**
	 * 头像URL
	 */
	public String headIconUrl = "";
	public String headIconUrl2 = "";
	
	/**
	 * 是否认证学生，认证为1  否则为0  默认为0 
	 */
	public int authentication = 0;
	
	/**
	 * 学校
	 */
	public String school = "";
	
	/**
	 * 个人介绍
	 */
	public String synopsis = "";
	
	//以下为学生信息
	
	/**
	 * 期望兼职
	 */
	public String jobWander = "";
	
	/**
	 * 兼职名称
	 */
	public String jobName = "";
	
	/**
	 * 工作经历数
	 */
	public int experienceCount = 0;
	
	/**
	 * 喜欢的公司数量
	 */
	public int likeCount = 0;

	/**
	 * 评论数量
	 */
	public int commentaryCount = 0;
	
	
	/**
	 * 支付宝账号
	 */
	public String PaypayAccount = "";
	
	/**
	 * 用户身高
	 */
	public String myHeight = "";
	
	/**
	 * 用户体重
	 */
	public String myWeight = "";
	
	/**
	 * 邀请码
	 */
	public int inviteCode = 0;
	
	/**
	 * 经度
	 */
	public int longitude = 0;
	
	/**
	 * 纬度
	 */
	public int latitude = 0;
	
	/**
	 * 距离跑跑总部
	 */
	public double distance = 0.0;
	
	public String lastlogintime = "";
	
	public int peopleFlag = 0; // 人脸识别
}
