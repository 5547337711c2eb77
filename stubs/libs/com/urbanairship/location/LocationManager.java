/*
 * Stand-in for the Urban Airship SDK's location settings, which no registry serves. There is no
 * location service here; the settings are only kept.
 */
package com.urbanairship.location;

public class LocationManager {
    private boolean mLocationUpdatesEnabled;
    private boolean mBackgroundLocationAllowed;

    public void setLocationUpdatesEnabled(boolean enabled) {
        mLocationUpdatesEnabled = enabled;
    }

    public void setBackgroundLocationAllowed(boolean allowed) {
        mBackgroundLocationAllowed = allowed;
    }
}
