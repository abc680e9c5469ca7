/*
 * Plain mutable settings holder for a push connection: key, server address and port, encryption,
 * retry and reconnect flags, and client identity strings.
 */
package com.brabetix.android.hotpush.v1;

public class HotPushConfig {

	// 加密的密钥
	public String encryptKey;
	
	//服务器地址
	public String hotPushIp;
	
	public int hotPushPort;
	
	public final int platform = 0;
	
	public final int version = 1;
	
	// 是否需要对传输数据进行加密
	public boolean encrypt = false;
	
	// 自动重试的次数
	public int autoRetryTimes = 20;
	
	// 如果为true, 支持断线后重新自动连接服务器
	public boolean keepAlive = false;
	
	public String alias;
	
	public String uid;
	
	public String imei;
	
}
