/*
 * Holds app-wide settings as static fields: third-party app keys, debug flags, the last known city
 * and location, page size, an emoji token pattern and broadcast action names. It also works out a
 * device identifier. getIMEI asks the telephony service first and falls back to a value cached in
 * a file under the image loader's disk cache directory. The mutable statics are shared by every
 * caller and are not synchronised here.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.mapapi.map.MyLocationData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AppConfig {
	public static final String AppID = "YOUR_WECHAT_APP_ID";
	public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";
	public static final String QQ_APPID = "YOUR_QQ_APP_ID";
	public static boolean debugMode = false;//调试模式
	public static boolean urlDebugMode = false;
	public static String APP_ID = "00";
	public static final String APP_split = "_";
	public static String version;
	public static String city = "";//城市名
	public static String addresscity = "";//详细地址
	public static boolean firstshow = true;
	public static MyLocationData locationData = null;//地址定位信息
	/**
	 * Never returns null, since each failure path ends in getLocalIMEI, which returns at least
	 * "0".
	 */
	public static String getIMEI(Context context){
		TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        String IMEI = null;
        // Without phone-state permission getDeviceId throws SecurityException; it is swallowed so
        // that the fallback below takes over.
        try {
        	IMEI = tm.getDeviceId();
        } catch (SecurityException e) {
        	// Android 10 起普通应用不能读取设备号
        }
        // 设备号无效时改用本地缓存的标识
        if(IMEI == null || IMEI.length() != 15 || "000000000000000".equals(IMEI)){
        	IMEI = getLocalIMEI();
        }
        
        return IMEI;
	}
	/**
	 * Returns "0" when the cache path is empty, the appCache file is missing or reading fails.
	 * Otherwise it returns the bytes from one read of at most 1024, turned into a String with the
	 * platform default charset.
	 */
	private static String getLocalIMEI(){
		String key = "0";
		String dir = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
		if(!TextUtils.isEmpty(dir)){
			File file = new File(dir,"appCache");
			if(file.exists()){
				FileInputStream fis = null;
				ByteArrayOutputStream baos = null;
				try {
					fis = new FileInputStream(file);
					baos = new ByteArrayOutputStream();
					byte[] buff = new byte[1024];
					int len = fis.read(buff);
					baos.write(buff, 0, len);
					key = baos.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(baos != null){
						try {
							baos.close();
						} catch (IOException e) {
						}
					}
					if(fis != null){
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return key;
	}
	public static final int countPerPage = 100;

	/**
	 * Matches emoji token names: emoji_1 plus four lowercase hex digits, emoji_2 or emoji_3 plus
	 * three, or emoji_a plus one; for example, emoji_1f600 matches the first alternative.
	 */
	public static final String zhengze = "emoji_1[a-f0-9]{4}|" +
										 "emoji_2[a-f0-9]{3}|" +
										 "emoji_3[a-f0-9]{3}|" +
										 "emoji_a[a-f0-9]{1}";

	/**
	 * Custom broadcast action names; a sender and its receivers must use the same constant.
	 */
	public static final String ACTION_MESSAGE_Notice = "com.prinovik.action.Notice";//最新公告
	public static final String ACTION_MESSAGE_refashTopic = "com.prinovik.action.refashTopiclist";//刷新主题
	public static final String ACTION_MESSAGE_refashTopicDetail = "com.prinovik.action.refashTopicDetaillist";//刷新主题详情
	public static final String ACTION_MESSAGE_RELOGIN = "com.prinovik.action.relogin";
	public static final String ACTION_MESSAGE_USERMSG_REFASH = "com.prinovik.action.usermsgrefash";
	public static final String ACTION_MESSAGE_CityDataRefash = "com.prinovik.action.CityDataRefash";
	public static final String ACTION_MESSAGE_Favorites = "com.prinovik.action.favorites";
	public static final String ACTION_MESSAGE_UpdateApp = "com.prinovik.action.UpdateApp";
	public static final String ACTION_MESSAGE_HotPushSend = "com.prinovik.action.HotPushSend";
	public static final String ACTION_MESSAGE_GetServerMessage = "com.prinovik.action.GetServerMessage";
	public static final String ACTION_MESSAGE_HintNoticeTip = "com.prinovik.action.HintNoticeTip";
	public static final String ACTION_MESSAGE_GET_SERVICEDATA = "com.prinovik.action.GET_SERVICEDATA";
	public static final String ACTION_NEW_MICRO_TIPS = "com.prinovik.action.micro.tips";//微管有新消息
	public static final String ACTION_NO_MICRO_TIPS = "com.prinovik.action.no.micro.tips";//微管没新消息
	public static final String ACTION_MESSAGE_LikeRefash = "com.prinovik.action.LikeRefash";
	public static final String ACTION_MESSAGE_CloseHotPush = "com.prinovik.action.CloseHotPush";
	public static Uri uri = null;
}
