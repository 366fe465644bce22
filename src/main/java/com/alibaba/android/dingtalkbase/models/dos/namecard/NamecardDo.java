/*
 * A contact's name card sent as a message (content type 600), carried between screens as a Parcelable.
 */
package com.alibaba.android.dingtalkbase.models.dos.namecard;

import android.os.Parcel;
import android.os.Parcelable;

public class NamecardDo implements Parcelable {

    public NamecardDo() {
    }

    protected NamecardDo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NamecardDo> CREATOR = new Creator<NamecardDo>() {
        @Override
        public NamecardDo createFromParcel(Parcel in) {
            return new NamecardDo(in);
        }

        @Override
        public NamecardDo[] newArray(int size) {
            return new NamecardDo[size];
        }
    };
}
