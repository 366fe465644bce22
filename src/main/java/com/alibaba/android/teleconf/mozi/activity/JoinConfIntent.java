/*
 * Carries the parameters for joining a conference as a Parcelable, so they can go into an Intent
 * extra and be rebuilt by the receiving component. Fields are written and read in the same fixed
 * order, with booleans as single bytes. The join callback is passed as a binder so the receiver
 * can report back.
 */
package com.alibaba.android.teleconf.mozi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;

import java.util.List;

import taurus.ConferenceFeatureFlags;

public class JoinConfIntent implements Parcelable {

    public boolean needWaitingRoom;

    public boolean needPreJoin;      //是否需要预入会

    public String confId;
    public String confType;
    public String bizType;
    public String confTitle;
    public String callerId;
    public String extInfo;
    public boolean closeCamera;
    public boolean closeMic;
    public boolean skipCheckMultiClient;
    public List<Long> activeConfMembers;
    public String roomCode;
    public String audioType;
    public IApiEventListener joinCallback;

    /**
     * When ConferenceFeatureFlags reports the call-mode gate closed, new join requests start with
     * the camera off. Callers can still overwrite the field afterwards.
     */
    public JoinConfIntent() {
        if (ConferenceFeatureFlags.isCallModeGateClosed()){
            closeCamera = true;
        }
    }

    /**
     * Does not consult the feature flag: closeCamera takes the sender's value, so the default set
     * in the no-argument constructor survives transport. The order of reads must stay identical to
     * writeToParcel.
     */
    protected JoinConfIntent(Parcel in) {
        needWaitingRoom = in.readByte() != 0;
        needPreJoin = in.readByte() != 0;
        confId = in.readString();
        confType = in.readString();
        bizType = in.readString();
        confTitle = in.readString();
        callerId = in.readString();
        extInfo = in.readString();
        closeCamera = in.readByte() != 0;
        closeMic = in.readByte() != 0;
        skipCheckMultiClient = in.readByte() != 0;
        // readArrayList returns null when the list was written as null, so activeConfMembers can
        // be null on the receiving side.
        activeConfMembers = in.readArrayList(List.class.getClassLoader());
        roomCode = in.readString();
        audioType = in.readString();
        joinCallback = IApiEventListener.Stub.asInterface(in.readStrongBinder());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (needWaitingRoom ? 1 : 0));
        dest.writeByte((byte) (needPreJoin ? 1 : 0));
        dest.writeString(confId);
        dest.writeString(confType);
        dest.writeString(bizType);
        dest.writeString(confTitle);
        dest.writeString(callerId);
        dest.writeString(extInfo);
        dest.writeByte((byte) (closeCamera ? 1 : 0));
        dest.writeByte((byte) (closeMic ? 1 : 0));
        dest.writeByte((byte) (skipCheckMultiClient ? 1 : 0));
        dest.writeList(activeConfMembers);
        dest.writeString(roomCode);
        dest.writeString(audioType);
        // Writes a null binder when no callback is set, and the Parcel constructor turns that back
        // into a null joinCallback.
        dest.writeStrongBinder(joinCallback != null ? joinCallback.asBinder() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JoinConfIntent> CREATOR = new Creator<JoinConfIntent>() {
        @Override
        public JoinConfIntent createFromParcel(Parcel in) {
            return new JoinConfIntent(in);
        }

        @Override
        public JoinConfIntent[] newArray(int size) {
            return new JoinConfIntent[size];
        }
    };
}
