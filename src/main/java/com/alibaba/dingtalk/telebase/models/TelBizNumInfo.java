/*
 * One business call number (voice assistant number) of an organisation: the number and its
 * carrier type, the contact name, the organisation, its admins, the call type it is used for,
 * whether it is valid and whether it is the preferred one. Parcelable so it can travel in
 * intents and fragment arguments.
 */
package com.alibaba.dingtalk.telebase.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TelBizNumInfo implements Parcelable {

    public boolean mBeValid;
    public boolean mIsPrefer;
    public String mNumber;
    public Integer mNumType = -1;
    public String mContactName;
    public Long mOrgId;
    public String mCorpId;
    public int mCallType = -1;
    public final List<Long> mAdminUids = new ArrayList<Long>();

    public TelBizNumInfo() {
    }

    protected TelBizNumInfo(Parcel in) {
        mBeValid = in.readByte() != 0;
        mIsPrefer = in.readByte() != 0;
        mNumber = in.readString();
        mNumType = (Integer) in.readValue(Integer.class.getClassLoader());
        mContactName = in.readString();
        mOrgId = (Long) in.readValue(Long.class.getClassLoader());
        mCorpId = in.readString();
        mCallType = in.readInt();
        long[] admins = in.createLongArray();
        if (admins != null) {
            for (long uid : admins) {
                mAdminUids.add(uid);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mBeValid ? 1 : 0));
        dest.writeByte((byte) (mIsPrefer ? 1 : 0));
        dest.writeString(mNumber);
        dest.writeValue(mNumType);
        dest.writeString(mContactName);
        dest.writeValue(mOrgId);
        dest.writeString(mCorpId);
        dest.writeInt(mCallType);
        long[] admins = new long[mAdminUids.size()];
        for (int i = 0; i < admins.length; i++) {
            Long uid = mAdminUids.get(i);
            admins[i] = uid == null ? 0L : uid;
        }
        dest.writeLongArray(admins);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TelBizNumInfo> CREATOR = new Creator<TelBizNumInfo>() {
        @Override
        public TelBizNumInfo createFromParcel(Parcel in) {
            return new TelBizNumInfo(in);
        }

        @Override
        public TelBizNumInfo[] newArray(int size) {
            return new TelBizNumInfo[size];
        }
    };
}
