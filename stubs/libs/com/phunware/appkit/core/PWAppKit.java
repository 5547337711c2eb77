/*
 * Stand-in for Phunware AppKit, a configuration service that no registry serves. It fetches the
 * app's configuration over HTTP from http://appkit.example/<environment>/<store>/configuration.json
 * (the stub server answers it), on a background thread, and answers on the main thread: the
 * comparator says whether the fetched version is newer, and the listener gets the result.
 */
package com.phunware.appkit.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.phunware.appkit.configuration.models.PWAppConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class PWAppKit {
    private static final String TAG = "PWAppKit";
    private static final String CONFIGURATION_URL = "http://appkit.example/%s/%s/configuration.json";
    private static final PWAppKit INSTANCE = new PWAppKit();

    public enum Environment { PROD }

    public enum Store { GOOGLE_PLAY }

    private Environment mEnvironment = Environment.PROD;
    private Store mStore = Store.GOOGLE_PLAY;
    private volatile PWAppConfiguration mCachedConfiguration;

    public static PWAppKit getInstance() {
        return INSTANCE;
    }

    public void setEnvironment(Environment environment) {
        mEnvironment = environment;
    }

    public void setStore(Store store) {
        mStore = store;
    }

    /**
     * The last configuration fetched, or null before the first success.
     */
    public PWAppConfiguration getCachedConfiguration(Context context) {
        return mCachedConfiguration;
    }

    public void fetchConfiguration(final Context context, final PWAppKitListener listener,
                                   final PWAppKitVersionComparator comparator) {
        final String url = String.format(CONFIGURATION_URL, mEnvironment.name().toLowerCase(Locale.US),
                mStore.name().toLowerCase(Locale.US));
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PWAppConfiguration configuration = null;
                try {
                    configuration = PWAppConfiguration.fromJson(get(url));
                } catch (Exception e) {
                    Log.w(TAG, "Configuration fetch failed: " + url, e);
                }
                final PWAppConfiguration fetched = configuration;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fetched == null) {
                            listener.onConfigurationFetchFailed();
                            return;
                        }
                        mCachedConfiguration = fetched;
                        listener.onConfigurationFetched(fetched,
                                comparator.isVersionHigherThanCurrentVersion(context, fetched.getVersion()));
                    }
                });
            }
        }, TAG).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
