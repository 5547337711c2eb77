/*
 * Stand-in for Phunware AppKit's configuration model, which no registry serves: the version and
 * store URL of the fetched configuration JSON.
 */
package com.phunware.appkit.configuration.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PWAppConfiguration {
    private final String mVersion;
    private final String mStoreURL;

    PWAppConfiguration(String version, String storeURL) {
        mVersion = version;
        mStoreURL = storeURL;
    }

    /**
     * Reads {"version": ..., "store_url": ...}; both keys are required.
     */
    public static PWAppConfiguration fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new PWAppConfiguration(object.getString("version"), object.getString("store_url"));
    }

    public String getVersion() {
        return mVersion;
    }

    public String getStoreURL() {
        return mStoreURL;
    }
}
