/*
 * Stand-in for the Urban Airship SDK's push settings, which no registry serves: whether the user
 * sees notifications, and the factory that builds them.
 */
package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

public class PushManager {
    private boolean mUserNotificationsEnabled;
    private DefaultNotificationFactory mNotificationFactory;

    public void setUserNotificationsEnabled(boolean enabled) {
        mUserNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return mUserNotificationsEnabled;
    }

    public void setNotificationFactory(DefaultNotificationFactory factory) {
        mNotificationFactory = factory;
    }

    public DefaultNotificationFactory getNotificationFactory() {
        return mNotificationFactory;
    }
}
