/*
 * Stand-in for the Urban Airship SDK's push message, which no registry serves: a view over the
 * push's extras bundle, whose "alert" is the text shown and "actions" a JSON actions payload.
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_ACTIONS = "actions";

    private final Bundle mPushBundle;

    public PushMessage(Bundle pushBundle) {
        mPushBundle = pushBundle;
    }

    public String getAlert() {
        return mPushBundle.getString(EXTRA_ALERT);
    }

    public String getActionsPayload() {
        return mPushBundle.getString(EXTRA_ACTIONS);
    }

    public Bundle getPushBundle() {
        return mPushBundle;
    }

    @Override
    public String toString() {
        return mPushBundle.toString();
    }
}
