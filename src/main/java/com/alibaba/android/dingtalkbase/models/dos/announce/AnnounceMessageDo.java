/*
 * A group announcement sent as a message (content type 700): its text, which the notification shows. It is carried between screens as a Parcelable.
 */
package com.alibaba.android.dingtalkbase.models.dos.announce;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnounceMessageDo implements Parcelable {

    public String text;

    public AnnounceMessageDo() {
    }

    protected AnnounceMessageDo(Parcel in) {
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnnounceMessageDo> CREATOR = new Creator<AnnounceMessageDo>() {
        @Override
        public AnnounceMessageDo createFromParcel(Parcel in) {
            return new AnnounceMessageDo(in);
        }

        @Override
        public AnnounceMessageDo[] newArray(int size) {
            return new AnnounceMessageDo[size];
        }
    };
}
