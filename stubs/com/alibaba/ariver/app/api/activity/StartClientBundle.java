/*
 * Stand-in for StartClientBundle of the Ariver mini-app container (outside code that no registry serves): what
 * the launcher hands the client activity to start an app (id, type, start token, start/scene params, how to
 * start). It travels in the start intent as the "ariverStartBundle" parcelable.
 */
package com.alibaba.ariver.app.api.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class StartClientBundle implements Parcelable {
    public String appId;
    public String appType;
    public long startToken;
    public Bundle startParams;
    public Bundle sceneParams;
    public boolean needWaitIpc;
    public String startAction;

    public StartClientBundle() {
    }

    protected StartClientBundle(Parcel in) {
        appId = in.readString();
        appType = in.readString();
        startToken = in.readLong();
        startParams = in.readBundle(getClass().getClassLoader());
        sceneParams = in.readBundle(getClass().getClassLoader());
        needWaitIpc = in.readInt() != 0;
        startAction = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appType);
        dest.writeLong(startToken);
        dest.writeBundle(startParams);
        dest.writeBundle(sceneParams);
        dest.writeInt(needWaitIpc ? 1 : 0);
        dest.writeString(startAction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartClientBundle> CREATOR = new Creator<StartClientBundle>() {
        @Override
        public StartClientBundle createFromParcel(Parcel in) {
            return new StartClientBundle(in);
        }

        @Override
        public StartClientBundle[] newArray(int size) {
            return new StartClientBundle[size];
        }
    };
}
