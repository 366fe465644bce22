/*
 * A mail shared into a chat as a message (content type 400), carried between screens as a Parcelable.
 */
package com.alibaba.android.dingtalkbase.models.dos.mail;

import android.os.Parcel;
import android.os.Parcelable;

public class MailDo implements Parcelable {

    public MailDo() {
    }

    protected MailDo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MailDo> CREATOR = new Creator<MailDo>() {
        @Override
        public MailDo createFromParcel(Parcel in) {
            return new MailDo(in);
        }

        @Override
        public MailDo[] newArray(int size) {
            return new MailDo[size];
        }
    };
}
