/*
 * Receives push-notification events from the Urban Airship library through the callbacks of
 * BaseIntentReceiver. Most callbacks only log. The callback that acts is the one for opening a
 * notification: it turns the message's actions payload into a deep-link view intent, or opens the
 * splash screen when there is no payload. The booleans returned from the two open callbacks are
 * handed back to the library.
 */
package com.obrarel.toughenough.android.io.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;
import com.obrarel.toughenough.android.ui.activity.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentReceiver extends BaseIntentReceiver{


    /**
     * Log tag shared by every callback below.
     */
    private static final String TAG = "CustomIntentReceiver";

    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
        Log.i(TAG, "Channel registration updated. Channel Id:" + channelId + ".");

    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
        Log.i(TAG, "Channel registration failed.");

    }

    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        // Only the alert text and notification ID are logged; nothing is shown or changed here.
        Log.i(TAG, "Received push notification. Alert: "
                + message.getAlert()
                + ". Notification ID: "
                + notificationId);


    }

    @Override
    protected void onBackgroundPushReceived(Context context, PushMessage message) {
        Log.i(TAG, "Received background push message: " + message);

    }

    /**
     * Returns true when this method started an activity itself. It is false when the actions
     * payload cannot be parsed as JSON or no activity opens its deep link.
     */
    @Override
    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        // Starts true and is cleared only in the catch, so the no-payload branch also reports
        // true.
        boolean result = true;
        Log.i(TAG, "User clicked notification. Alert: "
                + message.getAlert()
                + " payload: "
                + message.getActionsPayload()
                + " : bundle="
                + message.getPushBundle().toString());


        // A payload carries the deep link; without one the app opens at the splash screen instead.
        if (message.getActionsPayload() != null) {
            try {
                JSONObject actionObject = new JSONObject(message.getActionsPayload());
                // optString returns an empty string rather than null when the ^d key is missing,
                // so the intent below is still built; the catch covers the case where no activity
                // handles the link.
                String deepLinkingUri = actionObject.optString("^d");

                Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkingUri));
                // CLEAR_TASK works only together with NEW_TASK: the target's task is cleared
                // before it starts. NEW_TASK is also needed because this context is not an
                // activity.
                openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openIntent);


            } catch (JSONException | ActivityNotFoundException e) {
                // A malformed payload or an unhandled deep link lands here. Returning false
                // reports that this method opened nothing.
                e.printStackTrace();
                result = false;
            }

        } else {
            // Only NEW_TASK is set here, so unlike the deep-link path the existing task is not
            // cleared.
            Intent openIntent = new Intent(context, SplashActivity.class);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openIntent);
        }

        return result;
    }

    @Override
    protected boolean onNotificationActionOpened(Context context,
                                                 PushMessage message,
                                                 int notificationId,
                                                 String buttonId,
                                                 boolean isForeground) {

        Log.i(TAG, "User clicked notification button. Button ID: "
                + buttonId
                + " Alert: " + message.getAlert());
        // Always false: button taps are only logged, and no activity is started here.
        return false;
    }

    @Override
    protected void onNotificationDismissed(Context context, PushMessage message, int notificationId) {
        Log.i(TAG, "Notification dismissed. Alert: " + message.getAlert() + ". Notification ID: " + notificationId);

    }
}
