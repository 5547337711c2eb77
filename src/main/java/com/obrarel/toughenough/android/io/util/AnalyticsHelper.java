/*
 * Wraps one Google Analytics tracker, configured from the analytics XML resource, behind a
 * process-wide singleton. init must run once with a Context before getInstance, which returns null
 * until then. Later init calls are ignored. The screen and action constants give callers fixed
 * labels for trackScreen and trackEvent. The constructor also stamps the tracker with the app
 * version as versionName.versionCode.
 */
package com.obrarel.toughenough.android.io.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obrarel.toughenough.android.R;

public class AnalyticsHelper {

    // Screens
    public static final String SCREEN_HOME = "Home";
    public static final String SCREEN_MENU = "Menu";
    public static final String SCREEN_CONTESTANTS = "Contestants";
    public static final String SCREEN_NEWS_RESULTS = "News and Results";
    public static final String SCREEN_VIDEOS_PHOTOS = "Video and Photos";
    public static final String SCREEN_SOCIAL = "Social";
    public static final String SCREEN_VIDEOS_PLAYLIST = "Video Playlist";

    // Actions
    public static final String ACTION_VIEW = "View";
    public static final String ACTION_CLICK = "Click";
    public static final String ACTION_SHARE = "Share";
    public static final String ACTION_VIDEO_START = "Video start";
    public static final String ACTION_VIDEO_END = "Video complete";

    /**
     * Set only by init and never cleared; null until init runs.
     */
    private static AnalyticsHelper mInstance;

    private final Tracker mTracker;

    private AnalyticsHelper(final Context context) {
        // Built from R.xml.analytics, so the tracking ID and tracker options come from that
        // resource, not from code.
        mTracker = GoogleAnalytics.getInstance(context)
                .newTracker(R.xml.analytics);
        final PackageManager pm = context.getPackageManager();

        // set version for analytics
        String versionName;
        try {
            // Looks up this app's own package. If that lookup throws, the tracker simply has no
            // app version set.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            StringBuilder sb = new StringBuilder(64);
            // Example: versionName 1.2 and versionCode 7 give 1.2.7.
            versionName = sb.append(info.versionName)
                    .append(".")
                    .append(info.versionCode).toString();
            mTracker.setAppVersion(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // nothing
        }
    }

    public static void init(final Context context) {
        // A second call keeps the first instance, even when it passes a different Context.
        if (mInstance == null) {
            mInstance = new AnalyticsHelper(context);
        }
    }

    public static synchronized AnalyticsHelper getInstance() {
        return mInstance;
    }

    public void trackScreen(final String screenName) {
        // The screen name stays set on the tracker, so later hits from it, events included, carry
        // this name too.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void trackEvent(final String category, final String label,
                           final String action) {
        // Parameters come in the order category, label, action, which differs from the builder
        // order, so pass an ACTION_ constant as the third argument.
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setLabel(label).setAction(action).build());
    }
}
