/*
 * Immutable description of one chosen image (pixel width and height, file path, orientation and
 * MIME type) that is passed between activities inside Intents.
 */
package com.jalrovik.uisdk.share.imageselector;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrovik.uisdk.annotation.Resource;

public class ImageParams implements Parcelable, Resource {

    public final int w;
    public final int h;
    public final String type;
    public final String path;
    public final int orientation;

    public ImageParams(int w, int h, String path, int orientation, String type) {
        this.w = w;
        this.h = h;
        this.path = path;
        this.orientation = orientation;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The whole object goes in as one Serializable value, and createFromParcel reads it back
        // with readSerializable and a cast, so the two sides must stay paired; the flags argument
        // is ignored.
        parcel.writeSerializable(this);
    }

    public static final Parcelable.Creator<ImageParams> CREATOR = new Parcelable.Creator<ImageParams>() {

        @Override
        public ImageParams createFromParcel(Parcel parcel) {
            return (ImageParams) parcel.readSerializable();
        }

        @Override
        public ImageParams[] newArray(int i) {
            return new ImageParams[i];
        }
    };

    @Override
    public long getId() {
        // Every instance reports id 0, so ids cannot tell two images apart.
        return 0;
    }

    @Override
    public String toString() {
        return "ImageParams{" +
                "w=" + w +
                ", h=" + h +
                ", path='" + path + '\'' +
                ", orientation=" + orientation +
                ", type='" + type + '\'' +
                '}';
    }
}
