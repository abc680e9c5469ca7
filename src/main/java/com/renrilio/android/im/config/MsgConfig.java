/*
 * String names for broadcasts about a new message and about refreshing the list and sub-pages.
 */
package com.renrilio.android.im.config;

/**
 * @类型 : 类型
 * @作用 : 消息的常量标志符
 */
public interface MsgConfig {

	//广播名称列表
	static final String BROADCAST_NEW_MESSAGE			= "broadcast_new_message";
	static final String BROADCAST_NOTIFY_LIST			= "broadcast_notify_list";
	static final String BROADCAST_NOTIFY_SUB_PAGES		= "broadcast_notify_sub_pages";
}
