/*
 * An OA (office approval) card sent as a message (content types 300 and 301), carried between screens as a Parcelable.
 */
package com.alibaba.android.dingtalkbase.models.dos.oa;

import android.os.Parcel;
import android.os.Parcelable;

public class OADo implements Parcelable {

    public OADo() {
    }

    protected OADo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OADo> CREATOR = new Creator<OADo>() {
        @Override
        public OADo createFromParcel(Parcel in) {
            return new OADo(in);
        }

        @Override
        public OADo[] newArray(int size) {
            return new OADo[size];
        }
    };
}
