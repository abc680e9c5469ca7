/*
 * UDP client that sends strings to a fixed server address and port and, when run as a thread,
 * receives datagrams on the same socket and logs them. The Wi-Fi multicast lock is held only while
 * the thread waits in receive. Stopping takes two steps from outside: set isThreadDisable, then
 * close datagramSocket.
 */
package com.renrilio.android.im.protocol;

import android.net.wifi.WifiManager;

import com.prinovik.android.lycheepark.util.LogX;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UDP客户端
 */
public class UDPClient implements Runnable {

	private static final String TAG = "udp_client";
    /**
     * Static, so each new UDPClient replaces the lock that all instances see.
     */
    private static WifiManager.MulticastLock lock;
	/**
	 * Checked before each receive, so setting it stops the loop only after the current receive
	 * returns or throws.
	 */
	public boolean isThreadDisable = false;
	InetAddress mInetAddress;
	// 服务器端地址
	private static final String SERVER_ADDRESS = "203.0.113.76";
	// 服务端开启端口地址
	private static final int SERVER_PORT = 58005;
	// 数据报
	DatagramSocket datagramSocket;

	public UDPClient(WifiManager manager) {
		// 需要通过wifi管理器来获取组播信息
		lock = manager.createMulticastLock("UDPwifi");
		// 建立UDP套接字
		try {
			// On failure the exception is only printed, and datagramSocket stays null.
			datagramSocket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void startListen() {
		// Datagrams longer than 1024 bytes are cut to this buffer's size.
		byte[] message = new byte[1024];
		try {
			// 建立数据包
			datagramSocket.setBroadcast(true);
			DatagramPacket datagramPacket = new DatagramPacket(message,
					message.length);
			try {
				while (!isThreadDisable) {
					LogX.e(TAG, "udp_client>>>>>>>>>>>>正在准备接收数据...");
					// The local copy makes the release below act on the lock that was acquired,
					// even if the static field changes meanwhile.
					WifiManager.MulticastLock heldLock = lock;
					heldLock.acquire();
					// 从套接字接收数据
					try {
						datagramSocket.receive(datagramPacket);
					} finally {
						// Releasing in finally keeps the lock from staying held when receive
						// throws, as it does when the socket is closed.
						heldLock.release();
					}
					// Decoded with the platform default charset and trimmed of surrounding
					// whitespace.
					String strMsg = new String(datagramPacket.getData(), 0, datagramPacket.getLength()).trim();
					LogX.e("TAG", "udp_client>>>>>>>>>>>>当前数据包的IP地址为:"+datagramPacket.getAddress().getHostAddress().toString()+",数据内容为:"+strMsg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (SocketException e) {
			LogX.e(TAG, "udp_client>>>>>>>>>>>>建立Socket套接字失败");
			e.printStackTrace();
		}
	}

	/**
	 * 发送消息
	 * 用于连接服务器
	 * @参数 发送的消息字符串
	 */
	public void send(String message) {
		// A null message is replaced by a fixed greeting, so send never sends an empty packet for
		// null.
		if (message == null) {
			message = "Hello Android UDP!";
		}
		InetAddress server = null;
		try {
			// The host is resolved on every send; if that fails, server stays null and the send
			// still runs, and any exception it throws is caught and logged below.
			server = InetAddress.getByName(SERVER_ADDRESS);
			LogX.e(TAG, "udp_client>>>>>>>>>>>>已找到服务器,正在连接中...");
		} catch (UnknownHostException e) {
			LogX.e(TAG, "udp_client>>>>>>>>>>>>未找到服务器");
			e.printStackTrace();
		}
		LogX.e(TAG, "udp_client>>>>>>>>>>>>当前发送内容为:" + message);
		// The length is taken in bytes: "你好" is 2 chars but 6 bytes in UTF-8, and all 6 are sent.
		byte[] messageByte = message.getBytes();
		// 按字节长度发送，避免多字节字符被截断
		int msg_length = messageByte.length;
		DatagramPacket packet = new DatagramPacket(messageByte, msg_length,
				server, SERVER_PORT);
		LogX.e(TAG, "udp_client>>>>>>>>>>>>正在创建数据包,正在发送消息...");
		try {
			datagramSocket.send(packet);
			LogX.e(TAG, "udp_client>>>>>>>>>>>>消息发送成功！");
		} catch (Exception e) {
			LogX.e(TAG, "udp_client>>>>>>>>>>>>消息发送失败");
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// The thread only receives; sending happens on whatever thread calls send.
		startListen();
	}

}
