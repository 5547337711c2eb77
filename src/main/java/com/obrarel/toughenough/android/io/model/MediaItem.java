/*
 * Holds one entry of the videos and photos list, filled either by Gson from JSON or rebuilt from a
 * Parcel when it is passed to another screen. writeToParcel and the Parcel constructor move the
 * same six strings in the same order, and CREATOR connects the constructor to Android's
 * unparcelling.
 */
package com.obrarel.toughenough.android.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the videos and photos list: a photo gallery or a video playlist, told apart by
 * its type. Filled by Gson or passed to the detail screen as a Parcelable.
 */
public class MediaItem implements Parcelable {

    @SerializedName("id")
    private String id;

    /**
     * Screens branch on this value to open a gallery or a playlist, so it has to reach them
     * unchanged through both Gson and Parcel.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("primary_image_phone")
    private String primaryPhoneImage;

    @SerializedName("primary_image_tablet")
    private String primaryTabletImage;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrimaryPhoneImage() {
        return primaryPhoneImage;
    }

    public String getPrimaryTabletImage() {
        return primaryTabletImage;
    }

    /**
     * Gson creates instances through this no-argument constructor and then sets the annotated
     * fields.
     */
    public MediaItem() {}

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in MediaItem(Parcel).
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(primaryPhoneImage);
        dest.writeString(primaryTabletImage);
    }

    /**
     * Android finds this public static field by name when it rebuilds a MediaItem from a Parcel.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>()
    {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /**
     * Reads happen in the same order as the writes in writeToParcel. Null strings survive the
     * round trip because writeString and readString both handle null.
     */
    public MediaItem(Parcel in){
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.primaryPhoneImage = in.readString();
        this.primaryTabletImage = in.readString();
    }
}
