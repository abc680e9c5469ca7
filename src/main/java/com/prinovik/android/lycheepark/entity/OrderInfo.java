/*
 * Serializable order summary for one job: company, status, wage and times as strings, the count of
 * payments already made, the total, and the list of its WageInfo payments.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {


	private static final long serialVersionUID = -8838021083035662365L;

	public String companyName = "";
	public String status = "";
	public String wage = "";
	public String jobId = "";
	public String jobTheme = "";
	public String job_detailTime = "";
	public int already_paycount = 0;
	/**
	 * Total kept as a formatted string, "0.00" before any value is set.
	 */
	public String totalMoney = "0.00";
	public String jobStartTime = "";
	public String jobEndTime = "";
	/**
	 * Null, not an empty list, until a list is assigned.
	 */
	public List<WageInfo> wageList = null;
}
