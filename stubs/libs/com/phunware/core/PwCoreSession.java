/*
 * Stand-in for Phunware Core's session, which no registry serves. There is no key service
 * here: registerKeys only notes the registering package in the log.
 */
package com.phunware.core;

import android.content.Context;
import android.util.Log;

public class PwCoreSession {
    private static final PwCoreSession INSTANCE = new PwCoreSession();

    public static PwCoreSession getInstance() {
        return INSTANCE;
    }

    public void registerKeys(Context context) {
        Log.i("PwCoreSession", "Keys registered for " + context.getPackageName());
    }
}
