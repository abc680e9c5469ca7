/*
 * Sends a newly packed heartbeat through the client every 45 seconds on its own thread, until stop
 * clears the flag and interrupts the sleep.
 */
package com.brabetix.android.hotpush.v1.protocol;

public class HeartBeatRunner implements Runnable {

	private volatile boolean running=false;
	private Thread hearThread;
	private HotPushClient client;
	
	
	public HeartBeatRunner(HotPushClient client) {
		super();
		this.client=client;
		this.hearThread=new Thread(this);
		this.hearThread.setName("HeartBeatRunner");
	}
	
	/**
	 * Its thread can start only once, so the client builds a new runner each time.
	 */
	public void start(){
			this.running=true;
			this.hearThread.start();
	}
	
	public void stop(){
		this.running=false;
		this.hearThread.interrupt();
	}

	@Override
	public void run() {
		while(this.running){
			try {
				HeartBeatMessage message=new HeartBeatMessage(HotPushClient.parameter.uid);
				message.pack();
				if(this.running)
					client.sendMessage(message);
				Thread.sleep(45000);
			}catch (Exception e) {
			}
		}
	}

}
