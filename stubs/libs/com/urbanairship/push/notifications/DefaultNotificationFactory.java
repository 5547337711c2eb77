/*
 * Stand-in for the Urban Airship SDK's notification factory, which no registry serves: it builds
 * the notification for a push, titled with the app's name, showing the alert, with the small icon
 * set last (the app's icon unless setSmallIconId chose another).
 */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public class DefaultNotificationFactory {
    public static final String CHANNEL_ID = "push";

    private final Context mContext;
    private int mSmallIconId;

    public DefaultNotificationFactory(Context context) {
        mContext = context;
        mSmallIconId = context.getApplicationInfo().icon;
    }

    public void setSmallIconId(int smallIconId) {
        mSmallIconId = smallIconId;
    }

    public Notification createNotification(PushMessage message, int notificationId) {
        return new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
                .setContentText(message.getAlert())
                .setSmallIcon(mSmallIconId)
                .setAutoCancel(true)
                .build();
    }
}
