/*
 * A link to a cloud space file or folder sent in a message: the name shown and the file type
 * ("folder" marks a folder). It is carried between screens as a Parcelable.
 */
package com.alibaba.android.dingtalkbase.models.dos.space;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceLinkDo implements Parcelable {

    public String fileName;
    public String fileType;

    public SpaceLinkDo() {
    }

    protected SpaceLinkDo(Parcel in) {
        fileName = in.readString();
        fileType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpaceLinkDo> CREATOR = new Creator<SpaceLinkDo>() {
        @Override
        public SpaceLinkDo createFromParcel(Parcel in) {
            return new SpaceLinkDo(in);
        }

        @Override
        public SpaceLinkDo[] newArray(int size) {
            return new SpaceLinkDo[size];
        }
    };
}
