/*
 * Stand-in for the Crashlytics crash reporting SDK, which no registry serves. Crash reports go
 * to no service here: start only notes in the log that reporting would begin.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {
    public static void start(Context context) {
        Log.i("Crashlytics", "Crash reporting started for " + context.getPackageName());
    }
}
