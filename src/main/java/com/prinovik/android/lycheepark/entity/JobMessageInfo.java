/*
 * Serializable bag of one job posting's data: job details, the posting company, location and
 * distance, application state, payment flags and listing ranks. Most string fields start as empty
 * strings and most int flags as -1 or 0, so a newly built object can be shown without null checks.
 * The exceptions are settlementMemo, stuHeadPics, CConfirmPayDate, interviewAddress, interviewTime
 * and BPayDate, which stay null until filled.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class JobMessageInfo implements Serializable {

	private static final long serialVersionUID = -1226848682358483404L;
	
	/**
	 * 岗位 id
	 */
	public String jobId = "";
	
	/**
	 * 岗位名称
	 */
	public String jobTheme = "";
	
	/**
	 * 工资
	 */
	public String wage = "";
	
	/**
	 * 工资类型
	 */
	public int wageType = -1; 
	
	/**
	 * 工资结算注意事项
	 */
	public String settlementMemo;

	public String introduction = "";

	/**
	 * 岗位开始时间
	 */
	public String jobStartTime = "";

	/**
	 * 岗位结束时间
	 */
	public String jobEndTime = "";

	/**
	 * 发布时间
	 */
	public String jobPublishTime = "";

	/**
	 * 工作地址
	 */
	public String jobAddress = "";

	/**
	 * 工作联系人
	 */
	public String jobcontactor = "";

	// 公司信息
	/**
	 * 企业 id
	 */
	public String companyId = "";
	
	/**
	 * 企业名称
	 */
	public String companyName = "";
	
	/**
	 * 企业地址
	 */
	public String companyAddress = "";
	
	/**
	 * 联系方式
	 */
	public String phoneNumber = "";
	
	/**
	 * 联系人
	 */
	public String companyContact = "";
	
	/**
	 * Starts at -1, the same default as the authentication field in CompanyInfo.
	 */
	public int authentication = -1;
	public String approveinfo = "";
	
	/**
	 * 岗位所在经度
	 */
	public double jobLongitude = 0.0;
	
	/**
	 * 岗位所在维度
	 */
	public double jobLatitude = 0.0;
	
	/**
	 * 与用户的距离
	 */
	public double distance = 0.0;
	
	/**
	 * 岗位的全部时间
	 */
	public String allDate = ""; 
	
	/**
	 * 兼职类别 id
	 */
	public String PartJobId = "";
	
	/**
	 * 兼职类别名称
	 */
	public String PartJobName = "";

	/**
	 * 岗位是否是自己发的
	 */
	public boolean isMyJob = false;
	
	/**
	 * 岗位是否是最喜欢
	 */
	public boolean isMyLike = false;
	/**
	 * 应聘岗位
	 */
	public String Recruitment = "";
	
	/**
	 * 应聘金额
	 */
	public String SaleryPrice = ""; 
	
	/**
	 * 应聘状态
	 */
	public int status = -1; 

	public String sextype = "";
	/**
	 * 工作详细时间
	 */
	public String job_detailTime = ""; 

	/**
	 * 重点说明
	 */
	public String job_keydesc = "";
	
	public String PDetailId = ""; 
	
	/**
	 * 有几个人
	 */
	public String peoples = "";
	
	/**
	 * 验证情况
	 */
	public int check_status = 1; 
	
	public String noticeId = "";

	/**
	 * This field and reallocationStatus both start at -1; CompanyInfo documents its matching
	 * fields as supported only when greater than 0.
	 */
	public int paywageStatus = -1;
	
	public int reallocationStatus = -1;
	
	public int paytype = -1; // 違約賠償
	public int applyCount = 0; // 申請數量
	
	public double rankApplyCount = 0.0; // 平均評分
	
	public String chargeFeeMoney = ""; // PUSH費用
	
	public int topFlag = 0; // 是否置顶
	
	
	/**
	 * PUSH時間
	 */
	public String rankTime = "";

	/**
	 * 距離順排行榜
	 */
	public double rankdistance = 0.0;
	/**
	 * Null, not an empty array, until assigned, so check it before iterating.
	 */
	public String[] stuHeadPics;
	public int replyCount = 0;
	public int hitsCount = 0;
	
	/**
	 * 是否開啟跑跑Money付款
	 */
	public int isPaoPaoPaid = 0;
	
	/**
	 * 螞蟻金服申請ID
	 */
	public String applyId = "";
	
	/**
	 * 消息是否已經讀
	 */
	public boolean isRead = false;
	
	public String CConfirmPayDate;
	
	public String interviewAddress; 
	public String interviewTime; 
	public String BPayDate;


	/**
	 * Kept as a raw string that is empty by default, not as a parsed array.
	 */
	public String welfareJsonArray = "";
	public int vRemark = 0;
	
	/**
	 * 跑跑驗證
	 */
	public String vtagname = "";
	
	public String vmemo = "";
	public int isapprovedFlag = 1; // 企業是否通過審查
	/**
	 * A count-like value stored as a string with default "0" rather than as an int.
	 */
	public String students = "0";

	public int go_status = 0; // 岗位状态 0,发布(可以搜索显示) 1,关闭（不显示） 1发布，2关闭，3已结兼职,4 挑人中
}
