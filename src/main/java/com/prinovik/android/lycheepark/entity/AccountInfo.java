/*
 * Serializable holder for a login's user name, password and user ID; the two-argument constructor
 * fills only name and password, so uid stays null.
 */
package com.prinovik.android.lycheepark.entity;

import java.io.Serializable;

public class AccountInfo implements Serializable { 

	private static final long serialVersionUID = 7336006254571197944L;
	
	/**
	 * 用户昵称
	 */
	public String userName;
	
	/**
	 * 用户密码
	 */
	public String password;
	
	/**
	 * 用户 ID
	 */
	public String uid;
	
	public AccountInfo(String userN, String password){
		this.userName = userN;
		this.password = password;
	}
	/**
	 * Leaves all three fields null until they are assigned.
	 */
	public AccountInfo(){}
}
