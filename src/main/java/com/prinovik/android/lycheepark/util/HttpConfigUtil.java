/*
 * Persists the server and resource URLs held in HttpRequest's static fields, and restores them
 * later. saveResouseHttpUrl copies ten fields into the private preferences file named by Url_PATH.
 * readUrlToHttpRequest writes them back into the same fields, so a save must come before a read
 * for the values to survive a restart.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinovik.android.lycheepark.http.HttpRequest;

public class HttpConfigUtil {
	/**
	 * Name of the preferences file. The other constants are keys inside it, each spelled like the
	 * HttpRequest field it stores, except server_URL, which holds BASE_URL.
	 */
	private static final String Url_PATH = "http_Url_PATH"; 
	private static final String PIC_DOWNLOAD_PATH = "PIC_DOWNLOAD_PATH"; 
	private static final String PIC_DOWNLOAD_PATH_Thum = "PIC_DOWNLOAD_PATH_Thum";
	private static final String PIC_DOWNLOAD_PATH2 = "PIC_DOWNLOAD_PATH2"; 
	private static final String BannerUrl= "BannerUrl"; 
	private static final String protocalUrl= "protocalUrl";
	private static final String presentUrl= "presentUrl";
	private static final String sharePicURL= "sharePicURL";
	private static final String topicPic_small= "topicPic_small";
	private static final String topicPic_large= "topicPic_large";
	private static final String server_URL= "server_URL";

	public static void saveResouseHttpUrl(Context mContext){
		  SharedPreferences pref =  mContext.getSharedPreferences(Url_PATH,Context.MODE_PRIVATE);  
		  SharedPreferences.Editor editor= pref.edit();    
		  editor.putString(PIC_DOWNLOAD_PATH, HttpRequest.PIC_DOWNLOAD_PATH);  
		  editor.putString(PIC_DOWNLOAD_PATH_Thum, HttpRequest.PIC_DOWNLOAD_PATH_Thum);  
		  editor.putString(PIC_DOWNLOAD_PATH2, HttpRequest.PIC_DOWNLOAD_PATH2); 
		  editor.putString(BannerUrl, HttpRequest.BannerUrl);
		  editor.putString(protocalUrl, HttpRequest.protocalUrl);
		  editor.putString(presentUrl, HttpRequest.presentUrl);
		  editor.putString(sharePicURL, HttpRequest.sharePicURL);
		  editor.putString(topicPic_small, HttpRequest.topicPic_small);
		  editor.putString(topicPic_large, HttpRequest.topicPic_large);
		  editor.putString(server_URL, HttpRequest.BASE_URL);
		  // commit writes synchronously on the calling thread, and its boolean result is ignored.
		  editor.commit();
	}
	/**
	 * Keys that were never saved read back as "", so calling this before any save overwrites every
	 * field, BASE_URL included, with an empty string.
	 */
	public static void readUrlToHttpRequest(Context mContext){
		SharedPreferences pref =  mContext.getSharedPreferences(Url_PATH,Context.MODE_PRIVATE);  
		HttpRequest.PIC_DOWNLOAD_PATH = pref.getString(PIC_DOWNLOAD_PATH, "");
		HttpRequest.PIC_DOWNLOAD_PATH_Thum = pref.getString(PIC_DOWNLOAD_PATH_Thum, "");
		HttpRequest.PIC_DOWNLOAD_PATH2 = pref.getString(PIC_DOWNLOAD_PATH2, "");
		HttpRequest.BannerUrl = pref.getString(BannerUrl, "");
		HttpRequest.protocalUrl = pref.getString(protocalUrl, "");
		HttpRequest.presentUrl = pref.getString(presentUrl, "");
		HttpRequest.sharePicURL = pref.getString(sharePicURL, "");
		HttpRequest.topicPic_small = pref.getString(topicPic_small, "");
		HttpRequest.topicPic_large = pref.getString(topicPic_large, "");
		HttpRequest.BASE_URL = pref.getString(server_URL,"");
	}
}
