/*
 * An image picked in the chooser together with whether it is selected, passed to the viewer in
 * an Intent.
 */
package com.jalrovik.uisdk.share.imageselector;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentImageParams implements Parcelable {
    private final ImageParams imageParams;
    private final boolean selected;

    public ContentImageParams(ImageParams imageParams, boolean selected) {
        this.imageParams = imageParams;
        this.selected = selected;
    }

    public ImageParams getImageParams() {
        return imageParams;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(imageParams, flags);
        parcel.writeInt(selected ? 1 : 0);
    }

    public static final Parcelable.Creator<ContentImageParams> CREATOR = new Parcelable.Creator<ContentImageParams>() {
        @Override
        public ContentImageParams createFromParcel(Parcel parcel) {
            ImageParams params = parcel.readParcelable(ImageParams.class.getClassLoader());
            return new ContentImageParams(params, parcel.readInt() == 1);
        }

        @Override
        public ContentImageParams[] newArray(int size) {
            return new ContentImageParams[size];
        }
    };
}
