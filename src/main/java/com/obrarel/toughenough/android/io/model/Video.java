/*
 * One playable video as parsed by Gson, also Parcelable so it can travel in an Intent or Bundle.
 * Six fields come from JSON. galleryTitle has no JSON key and is set afterwards by a caller or
 * through the two-argument constructor. writeToParcel and the Parcel constructor move the same
 * seven strings in the same order, which is what lets a Video rebuild itself, so a new field must
 * be added at the same position in both.
 */
package com.obrarel.toughenough.android.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Video implements Parcelable {

    @SerializedName("caption")
    private String caption;

    @SerializedName("image_phone")
    private String phoneImage;

    @SerializedName("image_tablet")
    private String tabletImage;

    @SerializedName("hls_url")
    private String hlsUrl;

    @SerializedName("progressive_download_url")
    private String progressiveDownloadUrl;

    @SerializedName("share_url")
    private String shareUrl;

    /**
     * Not in the JSON; a caller sets it from the surrounding gallery, and it is still carried
     * through the parcel.
     */
    private String galleryTitle;

    public String getCaption() {
        return caption;
    }

    public String getPhoneImage() {
        return phoneImage;
    }

    public String getTabletImage() {
        return tabletImage;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public String getProgressiveDownloadUrl() {
        return progressiveDownloadUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getGalleryTitle() {
        return galleryTitle;
    }

    public void setGalleryTitle(String galleryTitle) {
        this.galleryTitle = galleryTitle;
    }

    /**
     * Needed by Gson and for plain construction, because declaring the other constructors removes
     * the implicit default one.
     */
    public Video() {}

    /**
     * Builds a video from only a progressive URL and a title, leaving caption, images, HLS and
     * share URLs null.
     */
    public Video(final String videoUrl, final String galleryTitle) {
        this.progressiveDownloadUrl = videoUrl;
        this.galleryTitle = galleryTitle;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in Video(Parcel); swapping two lines would put values
        // into the wrong fields with no error.
        dest.writeString(caption);
        dest.writeString(phoneImage);
        dest.writeString(tabletImage);
        dest.writeString(hlsUrl);
        dest.writeString(progressiveDownloadUrl);
        dest.writeString(shareUrl);
        dest.writeString(galleryTitle);
    }


    /**
     * Android looks up this static field by name to rebuild Video objects from a parcel.
     */
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>()
    {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. Null strings survive the trip as null.
     */
    public Video(Parcel in){
        this.caption = in.readString();
        this.phoneImage = in.readString();
        this.tabletImage = in.readString();
        this.hlsUrl = in.readString();
        this.progressiveDownloadUrl = in.readString();
        this.shareUrl = in.readString();
        this.galleryTitle = in.readString();
    }
}
