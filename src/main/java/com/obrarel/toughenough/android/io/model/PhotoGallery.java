/*
 * Holds a photo gallery as Gson reads it from JSON: a title, a description, a share link and its
 * list of photos.
 */
package com.obrarel.toughenough.android.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a photo gallery. Fields whose keys are missing stay null.
 */
public class PhotoGallery {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("share_url")
    private String shareUrl;

    /**
     * Null, not empty, when the key is absent, so callers must check before iterating.
     */
    @SerializedName("photos")
    private List<Photo> photos;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
