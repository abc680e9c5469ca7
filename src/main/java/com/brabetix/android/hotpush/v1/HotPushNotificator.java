/*
 * Posts a status-bar notification that, when tapped, launches the named activity of the calling
 * app. The method builds the launch intent and wraps it in a PendingIntent. It uses a
 * channel-based builder on Android 8.0 and later, then posts the result under an id taken from the
 * clock.
 */
package com.brabetix.android.hotpush.v1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 通知Notification
 */
public class HotPushNotificator {

	private static final String CHANNEL_ID = "HotPush";

	/**
	 * 方法描述 : 通知
	 */
	public static void notifyNewMessage(Context context, String activityName,
			int iconId, String titcker, String titile, String message) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// MAIN plus LAUNCHER with RESET_TASK_IF_NEEDED makes the tap behave like opening the app
		// from its icon, bringing an existing task forward.
		Intent i = new Intent(Intent.ACTION_MAIN);  
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        
        ComponentName cn = new ComponentName(
				context.getPackageName(),
				activityName);
        
		i.setComponent(cn);  
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, updated in place.
        // FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,  
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Android 8.0 起通知必须属于一个渠道
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
					NotificationManager.IMPORTANCE_DEFAULT);
			channel.enableVibration(true);
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Notification n = builder.setSmallIcon(iconId)
				.setTicker(titcker)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setAutoCancel(true)
				.setContentTitle(titile)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.build();

		// The id is the current time in milliseconds cast to int, so calls made at different
		// milliseconds get separate notifications instead of replacing one another.
		nm.notify(
				(int) System.currentTimeMillis(),
				n);
	}
}
