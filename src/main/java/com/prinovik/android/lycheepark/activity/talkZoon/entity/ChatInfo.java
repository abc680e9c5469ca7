package com.prinovik.android.lycheepark.activity.talkZoon.entity;

/**
 * 单聊信息
 */
public class ChatInfo {

}
