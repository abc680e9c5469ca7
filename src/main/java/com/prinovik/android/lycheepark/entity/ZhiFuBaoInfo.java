/*
 * Serializable Alipay withdrawal record with amount, account, payee name and creation date as
 * strings, plus an int up_money that defaults to 0.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class ZhiFuBaoInfo implements Serializable{


	private static final long serialVersionUID = 8176585121139676387L;

	public String TotalPrice; //提现金额 
	public String PaypayAccount;//支付宝账号
	public String ReallyName;//支付宝收款人姓名 
	public int up_money = 0;
	public String CreateDate;
}
