/*
 * Singleton that sends UDPMsg commands to a fixed server and pairs replies with them. Sends run
 * one after another on one single-thread executor, and an endless receive loop runs on another.
 * Each sent task is added to a FIFO queue. Each non-empty reply takes the oldest queued task and
 * goes to the Handler in a bundle: "type" holds that task's type and "msg" the reply text.
 * onCreate must run before send, and setHandler before the first reply is paired.
 */
package com.renrilio.android.im.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.prinovik.android.lycheepark.util.LogX;
import com.renrilio.android.im.domain.UDPMsg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UDP
 */
public class UDPHelper extends Observable {

	private static final String TAG = "udp_client";
	// 服务器端地址
	private static final String SERVER_ADDRESS = "203.0.113.76";
	// 服务端开启端口地址
	private static final int SERVER_PORT = 58005;
	
	/**
	 * Replies longer than this many bytes are cut to fit.
	 */
	private final static int DATA_LEN = 1024;
	
	private InetAddress serverAddress = null;
	
	private ExecutorService mThreadPool;
	/**
	 * This executor's only thread is taken up for good by the receive loop.
	 */
	private ExecutorService mSingleThreadPool;

	private DatagramSocket mDatagramSocket = null;

	private static UDPHelper instance = null;
	
	// 已发送、等待回复的消息，按发送顺序与回复对应
	private LinkedList<SendMessageTask> msgQueue;
	
	/**
	 * Must be set before a reply is paired, because sendMessage is called on it without a null
	 * check.
	 */
	private Handler mHandler;
	
	private UDPHelper() {
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static UDPHelper getInstance() {

		if (null == instance) {
			instance = new UDPHelper();
		}

		return instance;
	}
	
	public void setHandler(Handler handler){
		this.mHandler = handler;
	}

	/**
	 * Each call replaces both executors, the queue and the socket, and starts another receive
	 * task.
	 */
	public void onCreate() {
		
		// 单线程依次发送，回复才能按发送顺序对应
		this.mThreadPool = Executors.newSingleThreadExecutor();
		this.mSingleThreadPool = Executors.newSingleThreadExecutor();
		this.msgQueue = new LinkedList<SendMessageTask>();
		try {
			// If resolution fails, serverAddress stays null for all later sends.
			serverAddress = InetAddress.getByName(SERVER_ADDRESS);
			LogX.e(TAG, "udp_client>>>>>>>>>>>>已找到服务器,正在连接中...");
		} catch (UnknownHostException e) {
			LogX.e(TAG, "udp_client>>>>>>>>>>>>未找到服务器");
			e.printStackTrace();
		}
		// 建立UDP套接字
		try {
			// If socket creation fails, mDatagramSocket stays null.
			mDatagramSocket = new DatagramSocket();
			mDatagramSocket.setBroadcast(true);
		} catch (SocketException e) {
			e.printStackTrace();
			LogX.e(TAG, "udp_client>>>>>>>>>>>>建立Socket套接字失败");
		}
		// 开始监听
		startListen();
	}

	private void startListen() {

		mSingleThreadPool.execute(new ReceiveMessageTask());
	}

	/**
	 * 发送消息 用于连接服务器
	 * 
	 * @参数 发送的消息
	 */
	public synchronized void send(UDPMsg msg) {
		
		// Adding and submitting under the same lock keeps the queue order equal to the send order.
		// For example, sending A with type "x" and then B with type "y" tags the first reply "x"
		// and the second "y". Pairing is by count only.
		SendMessageTask task = new SendMessageTask(msg.getMsgType(), msg.getMsgBody());
		this.msgQueue.add(task);
		this.mThreadPool.execute(task);
	}

	class SendMessageTask implements Runnable {

		String msgType;
		String message;
		
		public SendMessageTask(String type, String msg) {
			this.msgType = type;
			this.message = msg;
		}

		@Override
		public void run() {
			// A null body is replaced by a fixed greeting before it is encoded.
			if (message == null) {
				message = "Hello Android UDP!";
			}
			LogX.e(TAG, "udp_client>>>>>>>>>>>>当前发送内容为:" + message);
			byte[] messageByte = message.getBytes();
			// 按字节长度发送，避免多字节字符被截断
			int msg_length = messageByte.length;
			LogX.e(TAG, "udp_client>>>>>>>>>>>>正在创建数据包,正在发送消息...");
			// Uses the address resolved in onCreate rather than resolving again.
			DatagramPacket packet = new DatagramPacket(messageByte, msg_length, serverAddress, SERVER_PORT);
			try {
				mDatagramSocket.send(packet);
				LogX.e(TAG, "udp_client>>>>>>>>>>>>消息发送成功！");
			} catch (IOException e) {
				LogX.e(TAG, "udp_client>>>>>>>>>>>>消息发送失败");
				e.printStackTrace();
			}
		}

		/**
		 * Read by the receive loop to label the reply it pairs with this task.
		 */
		public String getMsgType() {
			return msgType;
		}

		public String getMessage() {
			return message;
		}
		
	}
	
	
	class ReceiveMessageTask implements Runnable {

		@Override
		public void run() {
			byte[] message = new byte[DATA_LEN];
			// 建立数据包
			DatagramPacket datagramPacket = new DatagramPacket(message, message.length);
			// The loop never exits; IO errors are logged and receiving goes on.
			while (true) {
				try {
					LogX.e(TAG, "udp_client>>>>>>>>>>>>正在准备接收数据...");
					// 从套接字接收数据
					mDatagramSocket.receive(datagramPacket);
					// A reply that is empty after trimming takes nothing from the queue.
					String strMsg = new String(datagramPacket.getData(), 0, datagramPacket.getLength()).trim();
					if (!strMsg.equals("")) {
						SendMessageTask task;
						// Uses the same lock as send, so a poll never overlaps an add on the
						// LinkedList.
						synchronized (UDPHelper.this) {
							task = msgQueue.poll();
						}
						// A reply that arrives while nothing is queued is only logged.
						if (task != null) {
							Bundle bundle = new Bundle();
							bundle.putString("type", task.getMsgType());
							bundle.putString("msg", strMsg);
							// The message keeps what = 0, so the handler tells replies apart only
							// by the bundle.
							Message msg = new Message();
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}
					// Logged for every datagram, including empty and unpaired ones.
					LogX.e(TAG, "udp_client>>>>>>>>>>>>当前接收内容为:" + strMsg + "\uFF0C数据包的IP地址为:"+ datagramPacket.getAddress().getHostAddress().toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
