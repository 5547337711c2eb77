/*
 * One gallery photo as Gson reads it from JSON: a caption plus separate phone and tablet image
 * values, exposed read-only with no setters.
 */
package com.obrarel.toughenough.android.io.model;

import com.google.gson.annotations.SerializedName;

public class Photo {
    @SerializedName("caption")
    String caption;

    @SerializedName("image_phone")
    String phoneImage;

    @SerializedName("image_tablet")
    String tabletImage;

    public String getCaption() {
        return caption;
    }

    public String getPhoneImage() {
        return phoneImage;
    }

    public String getTabletImage() {
        return tabletImage;
    }
}
