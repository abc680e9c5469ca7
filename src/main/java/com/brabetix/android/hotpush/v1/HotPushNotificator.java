package com.brabetix.android.hotpush.v1;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 通知Notification
 */
public class HotPushNotificator {

	/**
	 * 方法描述 : 通知
	 */
	public static void notifyNewMessage(Context context, String activityName,
			int iconId, String titcker, String titile, String message) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification n = new Notification(
				iconId,
				titcker,
				System.currentTimeMillis());
		
		n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// Removes the notification once the user taps it.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		
		// MAIN/LAUNCHER with RESET_TASK_IF_NEEDED brings an existing app task forward instead of
		// stacking a new copy.
		Intent i = new Intent(Intent.ACTION_MAIN);  
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        
        // activityName must be a full class name inside this app's package.
        ComponentName cn = new ComponentName(
				context.getPackageName(),
				activityName);
        
		i.setComponent(cn);  
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, updated in place.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,  
                PendingIntent.FLAG_UPDATE_CURRENT);
        
		n.contentIntent = contentIntent;
                
		n.setLatestEventInfo(
				context,
				titile,
				message,
				n.contentIntent);

		// The id is the truncated current time, so each call posts a new notification rather than
		// replacing the last.
		nm.notify(
				(int) System.currentTimeMillis(),
				n);
	}
}
