/*
 * Stand-in for EntryInfo of the Ariver mini-app container (outside code that no registry serves): how an app is
 * shown while it starts (title and icon), passed along in the scene params as a parcelable.
 */
package com.alibaba.ariver.app.api;

import android.os.Parcel;
import android.os.Parcelable;

public class EntryInfo implements Parcelable {
    public String title;
    public String iconUrl;

    public EntryInfo() {
    }

    protected EntryInfo(Parcel in) {
        title = in.readString();
        iconUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EntryInfo> CREATOR = new Creator<EntryInfo>() {
        @Override
        public EntryInfo createFromParcel(Parcel in) {
            return new EntryInfo(in);
        }

        @Override
        public EntryInfo[] newArray(int size) {
            return new EntryInfo[size];
        }
    };
}
