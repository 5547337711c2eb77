/*
 * Stand-in for a Google Analytics tracker, which no registry serves: it adds the tracker's
 * screen name and app version to each hit and writes the hit to the log (tag "Analytics").
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private String mScreenName;
    private String mAppVersion;

    Tracker() {}

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fields = new LinkedHashMap<String, String>(hit);
        fields.put("screen", mScreenName);
        fields.put("version", mAppVersion);
        Log.i("Analytics", fields.toString());
    }
}
