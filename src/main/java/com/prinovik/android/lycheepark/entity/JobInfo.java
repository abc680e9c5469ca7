/*
 * Serializable record of one part-time job listing, filled field by field through setters and read
 * back through getters. It also has a public read flag that callers set directly. Every string
 * starts as "" and the view count as 0, so a fresh instance holds no nulls.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

/**
 * 其它兼职信息
 */
public class JobInfo implements Serializable {

	/**
	 * Kept fixed so stored instances still deserialize after fields are added or removed. Fields
	 * absent from the stream then come back null or 0, not "", because field initializers do not
	 * run during deserialization.
	 */
	private static final long serialVersionUID = 2290783527141395770L;

	private String jobId = "";
	private String title = "";
	private String partJobId = "";// 兼职类别 id
	private String partJobName = "";// 兼职类别名称
	private int hitsCount = 0;// 浏览次数
	private String createDate = "";// 发布时间
	private String contactor = "";// 联系人
	private String telphone = "";
	private String address = "";// 工作地址
	private String recruitmentNum = "";// 招聘人数
	private String salaryMemo = "";// 工资说明
	private String description = "";// 岗位描述
	private String companyName = "";

	/**
	 * 是否已阅读
	 */
	public boolean isRead = false;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPartJobId(String partJobId) {
		this.partJobId = partJobId;
	}

	public String getPartJobName() {
		return partJobName;
	}

	public void setPartJobName(String partJobName) {
		this.partJobName = partJobName;
	}

	public int getHitsCount() {
		return hitsCount;
	}

	public void setHitsCount(int hitsCount) {
		this.hitsCount = hitsCount;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRecruitmentNum() {
		return recruitmentNum;
	}

	public void setRecruitmentNum(String recruitmentNum) {
		this.recruitmentNum = recruitmentNum;
	}

	public String getSalaryMemo() {
		return salaryMemo;
	}

	public void setSalaryMemo(String salaryMemo) {
		this.salaryMemo = salaryMemo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
