/*
 * Abstract Parcelable type whose constructor passes TAG and a message to ih.i. Its parceling is
 * inert: writeToParcel writes nothing, and CREATOR returns null from createFromParcel and only
 * sizes arrays. Subclasses must provide setClipId and setTimestamp.
 */
package com.samsung.android.content.clipboard.data;

import android.os.Parcel;
import android.os.Parcelable;

import sxsgsdk.ih;

/**
 * This class is for compile time only.
 */
public abstract class SemClipData implements Parcelable {
    /**
     * Holds the fully qualified class name and is passed as the first argument to ih.i.
     */
    private static final String TAG = SemClipData.class.getName();

    public SemClipData() {
        ih.i(TAG, "This class is created for compile time only, shouldn't be loaded during runtime");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<SemClipData> CREATOR = new Parcelable.Creator<SemClipData>() {

        @Override
        public SemClipData createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public SemClipData[] newArray(int size) {
            // Returns an array of nulls with the requested length, as Parcelable.Creator requires.
            return new SemClipData[size];
        }
    };

    public abstract void setClipId(String clipId);

    public abstract void setTimestamp(long timestamp);
}
