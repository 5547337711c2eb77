/*
 * Gson sets the stopPlayback flag; a missing key leaves it false.
 */
package com.obrarel.toughenough.android.io.model;

import com.google.gson.annotations.SerializedName;

public class Ping {

    @SerializedName("stopPlayback")
    private boolean stopPlayback;

    public boolean stopPlayback() {
        return stopPlayback;
    }

}
