package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class CompanyInfo implements Serializable {

	private static final long serialVersionUID = -7834223820397398931L;
	
	/**
	 *	企业名称
	 */
	public String companyName;

	/**
	 * 企业 id
	 */
	public String companyId;

	/**
	 * 联系方式
	 */
	public String companyContact;

	/**
	 * 地址
	 */
	public String companyAddress;

	/**
	 * 审批信息
	 */
	public String approveString = "";

	/**
	 * 企业介绍
	 */
	public String companyIntroduction;

	/**
	 * 企业图片
	 */
	public String[] realImg;

	/**
	 * 经度
	 */
	public double longitude = 0.0;

	/**
	 * 纬度
	 */
	public double latitude = 0.0;

	public int AttentionStatus;

	/**
	 * 岗位数量
	 */
	public int jobCount = 0;

	/**
	 * 是否是最喜欢的
	 */
	public boolean isMyLike = false;

	public String approveinfo = "";

	/**
	 * 是否支付微信移动工资 >0 才支持
	 */
	public int paywageStatus = -1;

	public String picString;

	/**
	 * 营业执照認證>0 才支持
	 */
	public int reallocationStatus = -1;

	public String companyIcon = "";// log 地址

	public int authentication = -1;// 是否认证 

	//五个维度评价
	public float jobRight;//工作权益
	public float bcoordinate;//企业沟通
	public float payOntime;//工资及时性
	public float saleryOntime;//工资合理性
	public float workTimes;//工作时间
	public float score;
	public int famous = 0;
	public int bcomments = 0;
	public boolean hasChildCompany = false;
}
