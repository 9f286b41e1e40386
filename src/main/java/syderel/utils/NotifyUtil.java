/*
 * Posts a notification with the given icon, title and message, using the device's default sound,
 * vibration and lights.
 */
package syderel.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotifyUtil {

	public static void notify( Context pContext ,String pTitle ,String pMsg ,int pIcon ){
	    NotificationManager notificationManager = (NotificationManager) pContext.getSystemService( Context.NOTIFICATION_SERVICE );
	    long when = System.currentTimeMillis();
	    Notification notification = new Notification( pIcon, pMsg, when );
	    notification.defaults |= Notification.DEFAULT_ALL;
	    CharSequence contentTitle = pTitle;
	    CharSequence contentText = pMsg;
	    Intent notificationIntent = new Intent();
	    PendingIntent contentIntent = PendingIntent.getActivity(pContext, 0, notificationIntent, 0);
	    notification.setLatestEventInfo(pContext, contentTitle, contentText, contentIntent);
	    // The fixed ID 1 makes each call replace the previous notification posted here instead of
	    // adding another.
	    notificationManager.notify(1, notification);
	}

}
