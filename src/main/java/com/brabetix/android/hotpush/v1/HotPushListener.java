/*
 * Callback interface that receives a command id together with a parsed received message.
 */
package com.brabetix.android.hotpush.v1;

import com.brabetix.android.hotpush.v1.protocol.ReceivedMessage;

/**
 *  Hot Push 事件监听器
 */
public interface HotPushListener {

	void onHotPushMessageReceived(int commandId, ReceivedMessage message);
	
}
