/*
 * Holds one contestant profile as Gson reads it from JSON, with read-only getters. Each field is a
 * string, including the numeric-looking ones.
 */
package com.obrarel.toughenough.android.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one contestant. Fields whose keys are missing stay null.
 */
public class Contestant {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Age, height and weight are kept as strings, exactly as delivered, with no unit or number
     * conversion.
     */
    @SerializedName("age")
    private String age;

    @SerializedName("bio")
    private String bio;

    @SerializedName("height")
    private String height;

    @SerializedName("weight")
    private String weight;

    @SerializedName("tagline")
    private String tagline;

    @SerializedName("primary_image_phone")
    private String primaryPhoneImage;

    @SerializedName("primary_image_tablet")
    private String primaryTabletImage;

    /**
     * Same key name as in Article, so both models can be shared in the same way.
     */
    @SerializedName("share_url")
    private String shareUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getBio() {
        return bio;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getTagline() {
        return tagline;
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
