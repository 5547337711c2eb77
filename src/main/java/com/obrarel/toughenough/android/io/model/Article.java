/*
 * Holds one news and results article as Gson reads it from JSON, with read-only getters for the
 * detail and list screens.
 */
package com.obrarel.toughenough.android.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one news and results article. Fields whose keys are missing stay null.
 */
public class Article {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("body")
    private String body;

    /**
     * The phone and tablet image URLs come from separate keys, so a screen picks one of them
     * itself and neither falls back to the other here.
     */
    @SerializedName("primary_image_phone")
    private String primaryPhoneImage;

    @SerializedName("primary_image_tablet")
    private String primaryTabletImage;

    @SerializedName("share_url")
    private String shareUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBody() {
        return body;
    }

    public String getPrimaryPhoneImage() {
        return primaryPhoneImage;
    }

    public String getPrimaryTabletImage() {
        return primaryTabletImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
