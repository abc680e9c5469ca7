/*
 * Integer codes for message content kinds: text, image, location and voice.
 */
package com.renrilio.android.im.config;

/**
 * @类型 : 业务接口
 * @作用 : 这里定义所有消息的类型
 *
 */
public interface MessageType {
	static final int TYPE_TEXT    = 1;
	static final int TYPE_IMAGE   = 2;
	static final int TYPE_LOCATION= 3;
	static final int TYPE_VOICE   = 4;
}
