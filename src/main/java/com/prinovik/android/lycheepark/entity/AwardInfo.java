/*
 * Serializable holder of one reward record: amount, type name, time obtained and a note. All are
 * kept as strings that start as "", so getters return empty text rather than null.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

/**
 * 福利红包
 */
public class AwardInfo implements Serializable {

	/**
	 * Fixed so that stored instances still load after fields change.
	 */
	private static final long serialVersionUID = 3518204877213067521L;

	private String bounds = "";// 红包金额
	private String typeName = "";// 红包类型名称
	private String createDate = "";// 获得时间
	private String remark = "";// 说明

	public String getBounds() {
		return bounds;
	}

	public void setBounds(String bounds) {
		this.bounds = bounds;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
