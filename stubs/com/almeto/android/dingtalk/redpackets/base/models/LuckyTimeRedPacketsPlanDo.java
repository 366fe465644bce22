/*
 * Stand-in for the red-packets payment module's model (a payment SDK, not rebuilt here): a scheduled (lucky-time) red-packet plan and its time.
 */
package com.almeto.android.dingtalk.redpackets.base.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LuckyTimeRedPacketsPlanDo implements Serializable, Parcelable {
    public long timePlan;

    public LuckyTimeRedPacketsPlanDo() {
    }

    protected LuckyTimeRedPacketsPlanDo(Parcel in) {
        timePlan = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timePlan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LuckyTimeRedPacketsPlanDo> CREATOR = new Creator<LuckyTimeRedPacketsPlanDo>() {
        @Override
        public LuckyTimeRedPacketsPlanDo createFromParcel(Parcel in) {
            return new LuckyTimeRedPacketsPlanDo(in);
        }

        @Override
        public LuckyTimeRedPacketsPlanDo[] newArray(int size) {
            return new LuckyTimeRedPacketsPlanDo[size];
        }
    };
}
