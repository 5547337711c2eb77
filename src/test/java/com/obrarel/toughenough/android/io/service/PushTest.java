/*
 * Robolectric tests of the push handling. A push-received broadcast that carries a PushMessage
 * bundle posts a notification with the app's notification icon and the alert text. Sending its
 * content intent starts a view of the deep link, which the manifest resolves to
 * VideosAndPhotosDetailActivity. Direct calls to IntentReceiver.onNotificationOpened cover three
 * payloads. With no actions it returns true and starts the splash in a new task. With text that is
 * not JSON it returns false and starts nothing. With JSON that has no link it returns false.
 */
package com.obrarel.toughenough.android.io.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.ui.activity.SplashActivity;
import com.obrarel.toughenough.android.ui.activity.VideosAndPhotosDetailActivity;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Builds a message with a fixed alert and the given actions string. A null actions string is
     * stored as a null extra.
     */
    private static PushMessage message(String actions) {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, "New photos are in");
        push.putString(PushMessage.EXTRA_ACTIONS, actions);
        return new PushMessage(push);
    }

    @Test
    public void aPushShowsTheAppIconAndOpeningItsDeepLinkOpensTheVideosAndPhotosDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast within the app's own receivers.
        app.sendBroadcast(new Intent(BaseIntentReceiver.ACTION_PUSH_RECEIVED).setPackage(app.getPackageName())
                .putExtra(BaseIntentReceiver.EXTRA_PUSH_MESSAGE,
                        message("{\"^d\": \"te://videos_photos?id=g1&type=photos_gallery\"}").getPushBundle()));
        // Idling runs the receiver's work, so the notification exists before it is read.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.te_android_notification, notification.getSmallIcon().getResId());
        assertEquals("New photos are in", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the PendingIntent runs the notification's open path, and idling lets that path
        // start the activity.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("g1", opened.getData().getQueryParameter("id"));
        assertEquals(VideosAndPhotosDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void withoutAPayloadTheSplashOpensAndAPayloadThatIsNotJsonOrHasNoOpenableLinkIsNotHandled() {
        Application app = RuntimeEnvironment.getApplication();
        IntentReceiver receiver = new IntentReceiver();

        assertTrue(receiver.onNotificationOpened(app, message(null), 1));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // A start from the application context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertFalse(receiver.onNotificationOpened(app, message("not json"), 2));
        assertNull(shadowOf(app).getNextStartedActivity());

        // As on a device, a start that no activity resolves throws.
        shadowOf(app).checkActivities(true);
        // Since the call returns, no start of an intent that nothing resolves escaped it as an
        // exception.
        assertFalse(receiver.onNotificationOpened(app, message("{}"), 3));
    }
}
