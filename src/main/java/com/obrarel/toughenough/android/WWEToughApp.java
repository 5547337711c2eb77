/*
 * Application subclass that, when the process starts, sets up crash reporting, the feeds API
 * client, the remote app configuration fetch, analytics, default fonts and push notifications, and
 * then serves as a process-wide singleton through getInstance. The configuration fetch reports
 * back through the PWAppKitListener callbacks, which latch requiresForceUpgrade; screens can read
 * that flag and call openStoreURL to send the user to the store. versionCompare is the
 * dotted-number comparison the upgrade check relies on, and isTablet classifies the screen size.
 */
package com.obrarel.toughenough.android;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.phunware.appkit.configuration.models.PWAppConfiguration;
import com.phunware.appkit.core.PWAppKit;
import com.phunware.appkit.core.PWAppKitListener;
import com.phunware.appkit.core.PWAppKitVersionComparator;
import com.phunware.core.PwCoreSession;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class WWEToughApp extends Application implements PWAppKitListener {
    /**
     * Set in onCreate, so it is null until the system has created the Application; the anonymous
     * version comparator reads it too.
     */
    private static WWEToughApp mInstance;
    /**
     * onConfigurationFetched sets this to true when an update is forced; nothing here sets it
     * back, so it stays true for the rest of the process.
     */
    private boolean requiresForceUpgrade = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Started first so failures in the setup steps below can be reported.
        Crashlytics.start(this);
        // Assigned before fetchConfiguration because the comparator passed there dereferences
        // mInstance rather than its context argument.
        mInstance = this;

        // Initialize the WWE API
        WWEToughApi.init(this);

        PwCoreSession.getInstance().registerKeys(this);

        // Set the environment & store
        PWAppKit.getInstance().setEnvironment(PWAppKit.Environment.PROD);
        PWAppKit.getInstance().setStore(PWAppKit.Store.GOOGLE_PLAY);

        // Attempt to retrieve the configuration in the background
        PWAppKit.getInstance().fetchConfiguration(
                this,       /* The global application object */
                this,       /* The class implementing PWAppKitListener */
                new PWAppKitVersionComparator() {
                    @Override
                    public boolean isVersionHigherThanCurrentVersion(Context context, String version) {
                        // Stays false when the installed package info can't be read, so a failed
                        // lookup never reports a newer version.
                        boolean isHigher = false;

                        try {
                            PackageInfo pInfo = mInstance.getPackageManager().getPackageInfo(mInstance.getPackageName(), 0);
                            String versionName = pInfo.versionName;
                            // True only when the fetched version sorts above the installed
                            // versionName, e.g. "2.1" against "2.0.5" stops at index 1, compares 1
                            // with 0 and gives 1.
                            isHigher = versionCompare(version,versionName) > 0;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        return isHigher;
                    }
                }
        );

        // init analytics
        AnalyticsHelper.init(this);

        // init Calligraphy
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Oswald-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // Initialize Urban Airship Push Notifications
        UAirship.takeOff(this);
        // takeOff has to come before UAirship.shared(); these push and location settings are
        // applied as true again on every process start.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        UAirship.shared().getLocationManager().setLocationUpdatesEnabled(true);
        UAirship.shared().getLocationManager().setBackgroundLocationAllowed(true);
        UAirship.shared().getPushManager().setNotificationFactory(
                new DefaultNotificationFactory(this) {
                    @Override
                    public Notification createNotification(PushMessage message, int notificationId) {

                        // On Lollipop and above the small icon is set to te_android_notification
                        // each time a notification is built; older releases keep the factory's
                        // default icon.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            super.setSmallIconId(R.drawable.te_android_notification);
                        }

                        return super.createNotification(message, notificationId);
                    }
                });
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static WWEToughApp getInstance() {
        return mInstance;
    }

    /**
     * Only the forced case changes state; appConfiguration is not kept here, and openStoreURL
     * later reads the library's cached copy instead.
     */
    @Override
    public void onConfigurationFetched(PWAppConfiguration appConfiguration, boolean requiresForceUpdate) {
        // Fetching the configuration succeeded.
        if (requiresForceUpdate) {
            requiresForceUpgrade = true;
        } else {
            Log.d("CoreService", "No need to upgrade");
        }
    }

    /**
     * Needs a configuration already cached by an earlier successful fetch to supply the store URL.
     */
    public void openStoreURL() {
        // Open the store
        Intent viewIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(PWAppKit.getInstance()
                        .getCachedConfiguration(this)
                        .getStoreURL())
        );
        // Needed because startActivity is called from the Application context rather than an
        // Activity, which Android rejects without a new task.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(viewIntent);
    }

    /**
     * Leaves requiresForceUpgrade as it is, so this callback never forces an upgrade.
     */
    @Override
    public void onConfigurationFetchFailed() {
    }

    public boolean isTablet() {
        // Masking keeps only the size bits of screenLayout; large and xlarge count as tablets,
        // while small, normal and undefined do not.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize  == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;

    }

    public boolean requiresForceUpgrade() {
        return requiresForceUpgrade;
    }

    /**
     * Returns -1, 0 or 1 as str1 is lower than, equal to or higher than str2, comparing
     * dot-separated parts as integers. Example: "1.10" against "1.9" stops at index 1 and compares
     * 10 with 9, giving 1 where a text compare would say lower. A differing part that is not a
     * whole number makes Integer.valueOf throw NumberFormatException.
     */
    public Integer versionCompare(String str1, String str2) {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        // i ends at the first differing index, or at the shorter length when one list is a prefix
        // of the other; in that case only the length decides, so "1.2" against "1.2.0" gives -1
        // even though the extra part is zero.
        int i=0;
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            // Parsing as integers makes "10" higher than "9" and treats "05" as equal to "5".
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        } else {
            // the strings are equal or one string is a substring of the other
            // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
            return Integer.signum(vals1.length - vals2.length);
        }
    }

}
