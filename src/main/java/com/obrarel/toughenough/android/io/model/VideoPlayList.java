/*
 * A playlist as Gson reads it: id, type, title and description, phone and tablet images and
 * thumbnails, a share URL and the list of Video entries. Every value is read-only through getters,
 * and nothing here checks or converts it.
 */
package com.obrarel.toughenough.android.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoPlayList {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    /**
     * Package-private, unlike its neighbours, so code in this package can assign it directly; Gson
     * fills it either way.
     */
    @SerializedName("title")
    String title;

    @SerializedName("description")
    private String description;

    @SerializedName("image_phone")
    private String phoneImage;

    @SerializedName("image_tablet")
    private String tabletImage;

    @SerializedName("thumbnail_image_phone")
    private String phoneThumbnailImage;

    @SerializedName("thumbnail_image_tablet")
    private String tabletThumbnailImage;

    @SerializedName("share_url")
    private String shareUrl;

    /**
     * Has no default, so it is null when the videos key is absent. This list's title is not copied
     * into each Video's galleryTitle here.
     */
    @SerializedName("videos")
    private List<Video> videos;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoneImage() {
        return phoneImage;
    }

    public String getTabletImage() {
        return tabletImage;
    }

    public String getPhoneThumbnailImage() {
        return phoneThumbnailImage;
    }

    public String getTabletThumbnailImage() {
        return tabletThumbnailImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<Video> getVideos() {
        // Returns the parsed list itself rather than a copy.
        return videos;
    }

    public String getTitle() {
        return title;
    }
}
