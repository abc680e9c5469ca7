/*
 * Android bound service that owns one UDPClient. onCreate starts the client's receive loop on its
 * own thread, and onDestroy sets the stop flag and closes the socket. The binder lets bound
 * components send strings through the same socket the loop listens on.
 */
package com.renrilio.android.im.protocol;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.prinovik.android.lycheepark.util.LogX;

/**
 * UDP 消息收发服务
 */
public class MsgReceiveService extends Service{

	private static final String TAG = "udp_client";
	public UDPClient udpClient;
    private MyBinder mBinder = new MyBinder();
    
	@Override
	public void onCreate() {
		// Starts one listener thread per service creation. It blocks on receive until onDestroy
		// closes its socket.
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
		udpClient = new UDPClient(manager);
		
		// 启动监听线程
		new Thread(udpClient).start(); 
		LogX.e(TAG, "udp_client>>>>>>>>>>>>正在启动UDP消息服务...");
		
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// 停止监听线程并关闭套接字
		udpClient.isThreadDisable = true;
		// Closing the socket makes the blocked receive throw, which ends the loop; the flag alone
		// would not wake it.
		udpClient.datagramSocket.close();
		super.onDestroy();
	}
	
	/**
	 *传递参数
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		// Every bind gets the same binder instance.
		return mBinder;
	}
	
	public class MyBinder extends Binder{ 
        public void sendMessage(String message) { 
            Log.i("test", "开始发送数据");
           	// Runs on the caller's thread, so the address lookup and the send block whoever calls
           	// it.
           	udpClient.send(message);
        } 
    }
}
