/*
 * Stand-in for the Urban Airship SDK's entry point, which no registry serves. takeOff sets up the
 * shared instance that holds the push and location settings; there is no push service here: a
 * push arrives as a broadcast to the app's BaseIntentReceiver.
 */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.location.LocationManager;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sShared;

    private final PushManager mPushManager = new PushManager();
    private final LocationManager mLocationManager = new LocationManager();

    public static void takeOff(Application application) {
        sShared = new UAirship();
    }

    /**
     * Null until takeOff has run.
     */
    public static UAirship shared() {
        return sShared;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }

    public LocationManager getLocationManager() {
        return mLocationManager;
    }
}
