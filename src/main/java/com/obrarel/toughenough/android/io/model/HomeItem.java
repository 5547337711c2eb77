/*
 * Holds one home-screen entry as Gson fills it from the JSON keys named in the annotations, and
 * exposes it through getters and setters. The active and countdown_timer values arrive as strings,
 * and the two boolean getters turn them into flags by a case-insensitive match, so null or any
 * other text reads as false. The class is Serializable, so every field must stay serializable for
 * instances to be passed in that form.
 */
package com.obrarel.toughenough.android.io.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeItem implements Serializable {
    /**
     * Read from the JSON key active. isTakeoverActive compares it with true, ignoring case, so
     * TRUE or True also count.
     */
    @SerializedName("active")
    String takeoverActive;
    @SerializedName("title")
    String title;

    @SerializedName("primary_image_phone")
    String primaryImagePhone;

    @SerializedName("primary_image_tablet")
    String primaryImageTablet;

    @SerializedName("primary_image_android_tablet")
    String primaryAndroidTablet;

    @SerializedName("nav_label")
    String label;

    @SerializedName("nav_link_type")
    String linkType;

    @SerializedName("nav_link_param")
    String linkParam;

    /**
     * Kept as text rather than a boolean; isActive treats only Enable, in any letter case, as on.
     */
    @SerializedName("countdown_timer")
    String countdownActive;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getLinkParam() {
        return linkParam;
    }

    public void setLinkParam(final String linkParam) {
        this.linkParam = linkParam;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(final String linkType) {
        this.linkType = linkType;
    }

    public String getPrimaryImagePhone() {
        return primaryImagePhone;
    }

    public void setPrimaryImagePhone(final String primaryImagePhone) {
        this.primaryImagePhone = primaryImagePhone;
    }

    public String getPrimaryImageTablet() {
        return primaryImageTablet;
    }

    public void setPrimaryImageTablet(final String primaryImageTablet) {
        this.primaryImageTablet = primaryImageTablet;
    }

    /**
     * Has no setter, unlike the other image fields, so only Gson or code in this package can
     * assign it.
     */
    public String getPrimaryAndroidTablet() {
        return primaryAndroidTablet;
    }

    public boolean isActive() {
        // A missing countdown_timer key gives false. Example: enable gives true, while true gives
        // false.
        return countdownActive != null ? countdownActive.equalsIgnoreCase("Enable") : false;
    }

    public boolean isTakeoverActive() {
        return takeoverActive != null ? takeoverActive.equalsIgnoreCase("true") : false;
    }
}
