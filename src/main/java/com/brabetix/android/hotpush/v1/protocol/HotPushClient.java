/*
 * Runs a UDP push session. start opens a non-blocking DatagramChannel, starts a daemon thread that
 * polls it each second, sends a login, starts HeartBeatRunner and registers a receiver that hands
 * broadcast messages to sendMessage. stop sends a logout, stops the heartbeat and unregisters that
 * receiver. The static appId and parameter are read by the message classes and the runner. A
 * config must therefore be set before start, because login reads parameter.uid.
 */
package com.brabetix.android.hotpush.v1.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.brabetix.android.hotpush.v1.ByteUtil;
import com.brabetix.android.hotpush.v1.HotPushConfig;
import com.brabetix.android.hotpush.v1.HotPushListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public final class HotPushClient implements Runnable {

	/**
	 * Capacity of the receive buffer and the socket receive buffer; DatagramChannel.receive drops
	 * any part of a datagram beyond it.
	 */
	private static final int BUFFER_SIZE = 1024;
	protected static HotPushConfig parameter;
	private boolean running = false;
	private Thread hotPushThread;
	private DatagramChannel channel;
	private ByteBuffer sendBuffer;
	private ByteBuffer readBuffer;
	private HotPushListener mListener;
	private TokenManager tokenManager;// token for identify the device uniquely
	private HeartBeatRunner runner;
	private int connetionTryCount = 0;
	/**
	 * Each constructor overwrites this, so every pack method writes the id of the latest client
	 * built.
	 */
	protected static String appId;
	private IntentFilter filter;
	private Context mContext;
	private BroadcastReceiver messageReceiver;
	private NetStatusReceiver receiver;
	protected static final String ACTION_HOTPUSH_SENDMESSAGE = "com.brabetix.hotpush.action.SENDMESSAGE";

	/**
	 * Registers the connectivity receiver now, but only prepares messageReceiver and its filter,
	 * which start registers.
	 */
	public HotPushClient(Context context, String appId) {
		HotPushClient.appId = appId;
		initMainThread();
		sendBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		readBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		tokenManager=new TokenManager(context);
		receiver=new NetStatusReceiver(this);
		this.mContext=context;
		context.registerReceiver(receiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		messageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ACTION_HOTPUSH_SENDMESSAGE.equals(action)) {
					Message message=(Message) intent.getSerializableExtra("message");
					sendMessage(message);
				}
			}
		};
		filter = new IntentFilter();
		filter.addAction(ACTION_HOTPUSH_SENDMESSAGE);
	}

	public void setConfig(HotPushConfig config) {
		HotPushClient.parameter = config;
	}

	public HotPushConfig getConfig() {
		return HotPushClient.parameter;
	}
	
	public boolean isRunning() {
		return running;
	}

	private void initMainThread() {
		if (this.hotPushThread != null) {
			this.hotPushThread = null;
		}
		// A Thread runs only once, so each start needs a new one; as a daemon it does not block
		// JVM exit.
		this.hotPushThread = new Thread(this);
		this.hotPushThread.setName("HotPushDeamonThread");
		this.hotPushThread.setDaemon(true);
	}

	public static String getAppId() {
		return appId;
	}

	public HotPushClient(Context context, String appId, HotPushConfig config) {
		this(context, appId);
		setConfig(config);
	}

	public void registerMessageListener(HotPushListener listener) {
		this.mListener = listener;
	}

	public void start() {
		// running is set first because both run's loop and sendMessage require it; without this,
		// login below would be dropped.
		if (!this.running) {
			this.running = true;
			try {
				if (this.channel != null) {
					this.channel.close();
				}
				this.channel = DatagramChannel.open();
				this.channel.configureBlocking(false);
				this.channel.socket().setReceiveBufferSize(BUFFER_SIZE);
				this.channel.socket().bind(null);
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 创建客户端实例 start thread for receive data
			if (hotPushThread != null) {
				this.hotPushThread = null;
			}
			initMainThread();
			this.hotPushThread.start();
			login();
			startHeartBeat();
			// register message broadcast
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(messageReceiver, filter);
			}
		}
	}

	private void startHeartBeat() {
		if(this.runner!=null){
			this.runner.stop();
			this.runner=null;
		}
		this.runner=new HeartBeatRunner(this);
		this.runner.start();
	}

	public void stop() {
		if (this.running) {
			// Logout goes out while running is still true, since sendMessage drops everything once
			// it is false.
			logout();
			try {
				this.channel.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.running = false;
			if(this.runner!=null){
				runner.stop();
				runner=null;
			}
			mContext.unregisterReceiver(messageReceiver);
		}
	}
	
	private void login(){
		LoginMessage message=new LoginMessage(parameter.uid);
		message.pack();
		sendMessage(message);
	}
	
	private void logout(){
		LogoutMessage message=new LogoutMessage(parameter.uid);
		message.pack();
		sendMessage(message);
	}

	@Override
	public void run() {
		// The identity check lets a thread that start has since replaced leave its loop.
		while (this.running && Thread.currentThread() == this.hotPushThread) {
			try {
				// non-blocking receive, polled once per second
				((Buffer) readBuffer).clear();
				// The channel is non-blocking, so this returns at once; with nothing waiting, the
				// buffer stays empty and l is 0.
				channel.receive(readBuffer);
				((Buffer) readBuffer).flip();
				int l = readBuffer.limit() - readBuffer.position();
				if (l != 0) {
					byte[] datas = new byte[l];
					System.arraycopy(readBuffer.array(), readBuffer.position(), datas, 0, datas.length);
					ReceivedMessage message = new ReceivedMessage(datas);
					message.unPack();
					// Command 2 goes to the listener with code 0, and command 4 stops the client.
					// Other values are ignored, including the 0 that an unparsable header yields.
					switch (message.command) {
					case 2:
						if(mListener!=null)
							mListener.onHotPushMessageReceived(0, message);
						break;
					case 4:
						this.stop();
						break;
					}
				}
				Thread.sleep(1000);
			} catch (IOException e) {
				e.printStackTrace();
				exceptionDetected(-1);
			} catch (InterruptedException e) {
				e.printStackTrace();
				exceptionDetected(-2);
			}
		}
	}

	/**
	 * if the exception occurred,this method handle the exception&error
	 * 
	 * @param exceptionCode
	 *            the code of exception or error
	 */
	private void exceptionDetected(int exceptionCode) {
		// Clearing running lets start act again when keepAlive is set: it opens a new channel and
		// thread, and this thread then leaves its loop on the identity check.
		this.running = false;
		if (mListener != null) {
			mListener.onHotPushMessageReceived(exceptionCode, null);
		}
		if (parameter.keepAlive) {
			this.connetionTryCount += 1;
			start();
		}
	}

	public synchronized void sendMessage(final Message message) {
		// Messages are silently dropped unless the uid is non-empty and the client is running;
		// each accepted one is sent on a new thread with its own buffer.
		if (parameter.uid != null && !parameter.uid.equals("") && running) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 每个发送线程用自己的缓冲区：登录和心跳同时发送时共用一个会把两个包混在一起
					ByteBuffer sendBuffer = ByteBuffer.allocate(BUFFER_SIZE);
					try {
						((Buffer) sendBuffer).clear();
						// With a token, the body "abcuid=42" goes out as "abcuid=42&deviceToken="
						// plus the token bytes, after the header.
						byte[] deviceToke=tokenManager.getDeviceToken();
						if(deviceToke!=null){
							sendBuffer
									.put(ByteUtil.byteMerger(message.getMessageBuffer(), ByteUtil.byteMerger("&deviceToken=".getBytes(), deviceToke)));
						}else{
							sendBuffer
							.put(message.getMessageBuffer());
						}
						((Buffer) sendBuffer).flip();
						channel.send(sendBuffer,
								new InetSocketAddress(parameter.hotPushIp, parameter.hotPushPort));
					} catch (BufferOverflowException e) {
						// A packet over BUFFER_SIZE bytes overflows put and is not sent.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
