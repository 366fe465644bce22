/*
 * What a VoIP call is started with: the numbers it goes from and to, its business type, the
 * page that started it and the mic/camera/audio preset. Parcelable: it travels as the
 * "voip_call_params" extra to the waiting screen and its fragment.
 */
package com.alibaba.android.teleconf.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.mozisdk.conf.ConfPreset;

public class VoipCallParams implements Parcelable {

    public String fromPhone;
    public String toPhone;
    public String bizType;
    public String startSource;
    public ConfPreset confPreset;

    public VoipCallParams() {
    }

    protected VoipCallParams(Parcel in) {
        fromPhone = in.readString();
        toPhone = in.readString();
        bizType = in.readString();
        startSource = in.readString();
        confPreset = in.readParcelable(ConfPreset.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromPhone);
        dest.writeString(toPhone);
        dest.writeString(bizType);
        dest.writeString(startSource);
        dest.writeParcelable(confPreset, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoipCallParams> CREATOR = new Creator<VoipCallParams>() {
        @Override
        public VoipCallParams createFromParcel(Parcel in) {
            return new VoipCallParams(in);
        }

        @Override
        public VoipCallParams[] newArray(int size) {
            return new VoipCallParams[size];
        }
    };
}
