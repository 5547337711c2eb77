/*
 * Stand-in for the Urban Airship SDK's broadcast receiver, which no registry serves. There is no
 * push service here: whoever delivers a push sends one of the actions below to the app's
 * subclass, registered for them in the manifest. A push with an alert is shown as a notification
 * built by the push manager's factory; tapping or dismissing it comes back as OPENED or
 * DISMISSED. Each action reaches its callback; when onNotificationOpened did not start an
 * activity itself, the app's launcher activity opens.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseIntentReceiver extends BroadcastReceiver {
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";

    /** The channel id; absent when the registration failed. */
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    /** The push's extras, a Bundle read by PushMessage. */
    public static final String EXTRA_PUSH_MESSAGE = "push_message";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    /** The tapped button of a notification, if a button was tapped. */
    public static final String EXTRA_BUTTON_ID = "button_id";
    public static final String EXTRA_FOREGROUND = "foreground";

    private static final AtomicInteger sNextNotificationId = new AtomicInteger(1);

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle pushBundle = intent.getBundleExtra(EXTRA_PUSH_MESSAGE);
        PushMessage message = new PushMessage(pushBundle != null ? pushBundle : new Bundle());
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        String action = String.valueOf(intent.getAction());

        switch (action) {
            case ACTION_CHANNEL_UPDATED:
                String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
                if (channelId != null) {
                    onChannelRegistrationSucceeded(context, channelId);
                } else {
                    onChannelRegistrationFailed(context);
                }
                break;
            case ACTION_PUSH_RECEIVED:
                if (message.getAlert() == null) {
                    onBackgroundPushReceived(context, message);
                } else {
                    onPushReceived(context, message, notify(context, message));
                }
                break;
            case ACTION_NOTIFICATION_OPENED:
                String buttonId = intent.getStringExtra(EXTRA_BUTTON_ID);
                boolean started = buttonId == null
                        ? onNotificationOpened(context, message, notificationId)
                        : onNotificationActionOpened(context, message, notificationId, buttonId,
                                intent.getBooleanExtra(EXTRA_FOREGROUND, true));
                if (!started) {
                    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (launch != null) {
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launch);
                    }
                }
                break;
            case ACTION_NOTIFICATION_DISMISSED:
                onNotificationDismissed(context, message, notificationId);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the factory's notification for the message, unless the user turned notifications
     * off. Returns its id, or -1 when nothing was posted.
     */
    private int notify(Context context, PushMessage message) {
        PushManager pushManager = UAirship.shared().getPushManager();
        if (!pushManager.getUserNotificationsEnabled() || pushManager.getNotificationFactory() == null) {
            return -1;
        }
        int id = sNextNotificationId.getAndIncrement();
        Notification notification = pushManager.getNotificationFactory().createNotification(message, id);
        notification.contentIntent = callback(context, ACTION_NOTIFICATION_OPENED, message, id);
        notification.deleteIntent = callback(context, ACTION_NOTIFICATION_DISMISSED, message, id);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(DefaultNotificationFactory.CHANNEL_ID,
                    "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, notification);
        return id;
    }

    private static PendingIntent callback(Context context, String action, PushMessage message, int id) {
        Intent intent = new Intent(action)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_PUSH_MESSAGE, message.getPushBundle())
                .putExtra(EXTRA_NOTIFICATION_ID, id);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    protected abstract void onChannelRegistrationSucceeded(Context context, String channelId);

    protected abstract void onChannelRegistrationFailed(Context context);

    protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);

    protected abstract void onBackgroundPushReceived(Context context, PushMessage message);

    protected abstract boolean onNotificationOpened(Context context, PushMessage message, int notificationId);

    protected abstract boolean onNotificationActionOpened(Context context, PushMessage message,
                                                          int notificationId, String buttonId,
                                                          boolean isForeground);

    protected abstract void onNotificationDismissed(Context context, PushMessage message, int notificationId);
}
