/*
 * Stand-in for Google Analytics, which no registry serves. Hits go to no service here: each
 * tracker writes every hit to the log (tag "Analytics").
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * configResId names the tracker's XML configuration; the stand-in keeps no settings from it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
