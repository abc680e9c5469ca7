/*
 * Stores account data, the user profile and small app flags in private SharedPreferences files,
 * each group in its own named file, and reads them back with fixed defaults. Every write uses
 * commit, which saves to disk synchronously on the calling thread, and its success result is
 * ignored. The string constants serve as file names or as keys: USER_INFO and ME_INFO each hold
 * many keys, while the single-value helpers each use their own file with a generic key such as
 * val_flag, so equal key strings in different files never collide.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;

public class SharedPrefUtil {

	public static final String USER_INFO = "userInfo";
	public static final String USER_INFO_NAME = "userName";
	public static final String USER_INFO_PASSWORD = "password";
	public static final String LAUNCH_INFO = "launch_info";
	public static final String ME_INFO = "meInfo";
	public static final String ME_uid = "uid";
	public static final String ME_name = "name";
	public static final String ME_sex = "sex";
	public static final String ME_phone = "phone";
	public static final String ME_address = "address";
	public static final String ME_remark = "remark";
	public static final String ME_headIconUrl = "headIconUrl";
	public static final String ME_headIconUrl2 = "headIconUrl2";
	public static final String ME_imageDownloaded = "imageDownloaded";
	public static final String ME_authentication = "authentication";
	public static final String ME_school = "school";
	public static final String ME_jobName = "jobName";
	public static final String ME_synopsis = "synopsis";
	public static final String ME_experienceCount = "experienceCount";
	public static final String ME_likeCount = "likeCount";
	public static final String ME_commentaryCount = "commentaryCount";
	public static final String ME_PaypayAccount = "PaypayAccount";
	public static final String ME_openPhone = "openPhone";
	public static final String ME_usertoken = "token";
	public static final String ME_userHeight = "userHeight";
	public static final String ME_userWeight = "userWeight";
	public static final String ME_inviteCode = "inviteCode";
	public static final String ME_peopleFlag = "peopleFlag";

	/**
	 * Used as a file name, not a key, so sharing the text of ME_userWeight does not clash with the
	 * weight stored inside the ME_INFO file.
	 */
	public static final String USER_JobRange = "userWeight";

	public static final String Location_address = "locationAdress";
	public static final String first_dialog = "first_dialog";// 是否显示过来自重复登陆被提出的提示对话框
	public static final String serverMessage = "serverMessage"; // 来自服务器被动消息的跳转类型
	public static final String freeTimeMessage = "freeTimeMessage"; // 日程安排的提示红点消息

	public static final String approvePIcPath = "approvePIcPath";

	/**
	 * The uid is written only when non-null, so saving with a null uid keeps whatever uid was
	 * stored before.
	 */
	public static void saveAccountInfo(Context context, AccountInfo accountInfo) {
		SharedPreferences sharedPref = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(USER_INFO_NAME, accountInfo.userName);
		if (accountInfo.uid != null) {
			editor.putString(ME_uid, accountInfo.uid);
		}
		editor.putString(USER_INFO_PASSWORD, accountInfo.password);

		editor.commit();
	}

	/**
	 * A field that was never saved comes back null.
	 */
	public static AccountInfo getAccountInfo(Context context) {
		AccountInfo accountInfo = new AccountInfo();
		SharedPreferences sharedPref = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);

		accountInfo.userName = sharedPref.getString(USER_INFO_NAME, null);
		accountInfo.uid = sharedPref.getString(ME_uid, null);
		accountInfo.password = sharedPref.getString(USER_INFO_PASSWORD, null);
		return accountInfo;
	}

	/**
	 * Unlike saveAccountInfo, this writes every field as given; SharedPreferences treats putString
	 * with null as removing the key, so a null uid clears the stored one.
	 */
	public static void setAccountInfo(Context context, AccountInfo accountInfo) {
		SharedPreferences sharedPref = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(USER_INFO_NAME, accountInfo.userName);
		editor.putString(ME_uid, accountInfo.uid);
		editor.putString(USER_INFO_PASSWORD, accountInfo.password);
		editor.commit();
	}

	public static void writeLaunchInfo(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(LAUNCH_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// The key includes the current version, so a version of 2.0 gives the key version2.0, and
		// each new version starts without the flag.
		editor.putBoolean("version" + AppConfig.version, true);
		editor.commit();
	}

	/**
	 * True only once writeLaunchInfo has run under the same AppConfig.version, so it reads false
	 * on the first launch of each version.
	 */
	public static boolean getCurrentVersionLauchInfo(Context context) {
		// 获取当前版本号
		String currentVersionName = AppConfig.version;
		SharedPreferences sharedPref = context.getSharedPreferences(LAUNCH_INFO,
				Context.MODE_PRIVATE);
		return sharedPref.getBoolean(
				"version" + currentVersionName, false);
	}

	/**
	 * A null or empty uid is stored as "" so it reads back as the empty default.
	 */
	public static void setUserInfo(Context context, UserInfo userInfo) {
		SharedPreferences sharedPref = context.getSharedPreferences(ME_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		if (!TextUtils.isEmpty(userInfo.uid)) {
			editor.putString(ME_uid, userInfo.uid + "");
		} else {
			editor.putString(ME_uid, "");
		}
		// Appending "" turns a null field into the text "null", which getUserInfo then returns
		// instead of its "" default; the same applies to the other fields written this way below.
		editor.putString(ME_name, userInfo.name + "");
		editor.putInt(ME_sex, userInfo.sex);
		editor.putString(ME_phone, userInfo.phone + "");
		editor.putString(ME_address, userInfo.address + "");
		editor.putString(ME_remark, userInfo.remark + "");
		editor.putString(ME_headIconUrl, userInfo.headIconUrl + "");
		editor.putString(ME_headIconUrl2, userInfo.headIconUrl2 + "");
		editor.putBoolean(ME_imageDownloaded, userInfo.imageDownloaded);
		editor.putInt(ME_authentication, userInfo.authentication);
		editor.putString(ME_school, userInfo.school + "");
		editor.putString(ME_synopsis, userInfo.synopsis + "");
		editor.putString(ME_jobName, userInfo.jobName + "");
		editor.putInt(ME_experienceCount, userInfo.experienceCount);
		editor.putInt(ME_likeCount, userInfo.likeCount);
		editor.putInt(ME_commentaryCount, userInfo.commentaryCount);
		editor.putString(ME_PaypayAccount, userInfo.PaypayAccount + "");
		editor.putInt(ME_openPhone, userInfo.openPhone);
		// Token, height and weight are stored as they are, so a null value removes the key and
		// getUserInfo returns "".
		editor.putString(ME_usertoken, userInfo.user_token);
		editor.putString(ME_userHeight, userInfo.myHeight);
		editor.putString(ME_userWeight, userInfo.myWeight);
		editor.putInt(ME_inviteCode, userInfo.inviteCode);
		editor.putInt(ME_peopleFlag, userInfo.peopleFlag);
		editor.commit();
	}

	/**
	 * Missing keys give a blank profile of empty strings, zeros and false.
	 */
	public static UserInfo getUserInfo(Context context) {
		UserInfo userInfo = new UserInfo();
		SharedPreferences sharedPref = context.getSharedPreferences(ME_INFO,
				Context.MODE_PRIVATE);
		userInfo.uid = sharedPref.getString(ME_uid, "");
		userInfo.name = sharedPref.getString(ME_name, "");
		userInfo.sex = sharedPref.getInt(ME_sex, 0);
		userInfo.phone = sharedPref.getString(ME_phone, "");
		userInfo.address = sharedPref.getString(ME_address, "");
		userInfo.remark = sharedPref.getString(ME_remark, "");
		userInfo.headIconUrl = sharedPref.getString(ME_headIconUrl, "");
		userInfo.headIconUrl2 = sharedPref.getString(ME_headIconUrl2, "");
		userInfo.imageDownloaded = sharedPref
				.getBoolean(ME_imageDownloaded, false);
		userInfo.authentication = sharedPref.getInt(ME_authentication, 0);
		userInfo.school = sharedPref.getString(ME_school, "");
		userInfo.synopsis = sharedPref.getString(ME_synopsis, "");
		userInfo.jobName = sharedPref.getString(ME_jobName, "");
		userInfo.experienceCount = sharedPref.getInt(ME_experienceCount, 0);
		userInfo.likeCount = sharedPref.getInt(ME_likeCount, 0);
		userInfo.commentaryCount = sharedPref.getInt(ME_commentaryCount, 0);
		userInfo.PaypayAccount = sharedPref.getString(ME_PaypayAccount, "");
		// openPhone is the one field whose default is 1 rather than 0.
		userInfo.openPhone = sharedPref.getInt(ME_openPhone, 1);
		userInfo.user_token = sharedPref.getString(ME_usertoken, "");
		userInfo.myHeight = sharedPref.getString(ME_userHeight, "");
		userInfo.myWeight = sharedPref.getString(ME_userWeight, "");
		userInfo.inviteCode = sharedPref.getInt(ME_inviteCode, 0);
		userInfo.peopleFlag = sharedPref.getInt(ME_peopleFlag, 0);
		return userInfo;
	}

	/**
	 * One int is kept under val_flag in its own file; getUserJobRange returns 0 until this has
	 * been called.
	 */
	public static void setUserJobRange(Context context, int val) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				USER_JobRange, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("val_flag", val);
		editor.commit();
	}

	public static int getUserJobRange(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				USER_JobRange, Context.MODE_PRIVATE);

		return sharedPref.getInt("val_flag", 0);
	}

	/**
	 * Reads give "" when nothing was saved, and saving null removes the entry, which also reads as
	 * "".
	 */
	public static void saveLoactionAddress(Context context, String val) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				Location_address, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("val_flag", val);
		editor.commit();
	}

	public static String getLoactionAddress(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				Location_address, Context.MODE_PRIVATE);
		return sharedPref.getString("val_flag", "");
	}

	// 第一次重复登陆被提出,dialog 重复提示
	public static void setFirstDialog(Context contex, String name, Boolean val) {
		// The key is val_flag followed by name, so each name keeps its own flag, e.g. name main
		// uses val_flagmain. putBoolean unboxes val, so a null Boolean throws
		// NullPointerException.
		SharedPreferences sharedPref = contex.getSharedPreferences(
				first_dialog, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("val_flag" + name, val);
		editor.commit();
	}

	/**
	 * False until setFirstDialog has stored a flag for the same name.
	 */
	public static boolean getFirstDialog(Context contex, String name) {
		SharedPreferences sharedPref = contex.getSharedPreferences(
				first_dialog, Context.MODE_PRIVATE);
		return sharedPref.getBoolean("val_flag" + name, false);
	}

	// 服务器发送的跳转页面的标识
	public static void saveServerMessage(Context context, int goType, String url) {
		// goType and url are saved in one commit so they always change together; a null url is
		// stored as the text "null".
		SharedPreferences sharedPref = context.getSharedPreferences(
				serverMessage, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("goType", goType);
		editor.putString("url", url + "");
		editor.commit();
	}

	/**
	 * -1 means no server message has been saved.
	 */
	public static int getServerGoType(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				serverMessage, Context.MODE_PRIVATE);
		return sharedPref.getInt("goType", -1);
	}

	public static String getServerUrl(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				serverMessage, Context.MODE_PRIVATE);
		return sharedPref.getString("url", "");
	}

	// 改变日程安排提示的消息
	public static void changeFreeTimeFlag(Context mContext, boolean flag) {
		// The flag has its own file, and getFreeTimeFlag reads false until it is set.
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				freeTimeMessage, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("readFlag", flag);
		editor.commit();
	}

	public static boolean getFreeTimeFlag(Context mContext) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				freeTimeMessage, Context.MODE_PRIVATE);
		return sharedPref.getBoolean("readFlag", false);
	}

	public static void saveAprovPicPath(Context context, String path) {
		// A null or empty path is ignored and leaves any earlier path in place.
		if (!TextUtils.isEmpty(path)) {
			SharedPreferences sharedPref = context.getSharedPreferences(
					approvePIcPath, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("pic", path);
			editor.commit();
		}
	}

	/**
	 * Returns null, not an empty string, when no path has been saved.
	 */
	public static String getAprovPicPath(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				approvePIcPath, Context.MODE_PRIVATE);
		return sharedPref.getString("pic", null);
	}
}
