/*
 * Serializable record of one wage payment for a job and detail id, with price and dates as strings
 * and a payFlag that starts at 0.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class WageInfo implements Serializable {

	private static final long serialVersionUID = 7019952750116571079L;
	
	public int payFlag = 0;// 是否已支付
	public String saleryPrice = "";
	public String bpaydate = "";
	public String confirmdate = "";
	public String jobId = "";
	public String pdetailId = "";

}
