/*
 * Carries the parameters for creating a conference as a Parcelable, so they can cross process and
 * component boundaries. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR connects the two for the Android framework. The create callback travels
 * as a binder, so the receiver gets a proxy it can call back through. The booking attributes map
 * is written and read last inside a guard, so a failure there leaves every earlier field usable.
 */
package com.alibaba.android.teleconf.mozi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.DebugLog;

public class CreateConfIntent implements Parcelable {
    private static final String TAG = "CreateConfIntent";

    public boolean needPreCreate; //是否预创建

    public String confType;
    public String confTitle;
    public String bizType;
    public String fromCid;
    public String extInfo;
    public ConfRoomObject room;
    public List<Long> calleeList;
    public ConfPreset confPreset;
    public String startSource;
    public String mediaId;
    public String mediaFileType;
    public IApiEventListener createCallback;
    public String rtcMode;
    public boolean fromSecurityGroup;
    public String callerNick;
    public boolean forceCreateWhenOveruse;
    public boolean isRecreate;
    /**
     * Starts as an empty map, so it is never null on a freshly built intent. If the read in the
     * Parcel constructor fails, it is still an empty map.
     */
    public Map<String, String> bookAttributes = new HashMap<>();

    public CreateConfIntent() {
    }

    /**
     * Each read must match the position and type of the matching write. Adding, removing or
     * reordering a field on one side without the other shifts every later read onto the wrong
     * bytes.
     */
    protected CreateConfIntent(Parcel in) {
        needPreCreate = in.readByte() != 0;
        confType = in.readString();
        confTitle = in.readString();
        bizType = in.readString();
        fromCid = in.readString();
        extInfo = in.readString();
        room = in.readParcelable(ConfRoomObject.class.getClassLoader());
        // readList fills the list it is given, so a list written as null arrives here as an empty
        // list rather than null.
        calleeList = new ArrayList<>();
        in.readList(calleeList, Long.class.getClassLoader());
        confPreset = in.readParcelable(ConfPreset.class.getClassLoader());
        startSource = in.readString();
        mediaId = in.readString();
        mediaFileType = in.readString();
        // A null binder gives a null callback, mirroring the null check on the write side.
        createCallback = IApiEventListener.Stub.asInterface(in.readStrongBinder());
        rtcMode = in.readString();
        fromSecurityGroup = in.readByte() != 0;
        callerNick = in.readString();
        forceCreateWhenOveruse = in.readByte() != 0;
        isRecreate = in.readByte() != 0;
        // Read last so that, if the map cannot be read, only bookAttributes is affected. The
        // exception is logged and swallowed.
        try {
            bookAttributes = in.readHashMap(getClass().getClassLoader());
        } catch (Throwable t) {
            DebugLog.logDebug(TAG, "read bookAttributes failed: " + t.getMessage());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as a single byte, 1 for true and 0 for false. On reading, any
        // non-zero byte means true.
        dest.writeByte((byte) (needPreCreate ? 1 : 0));
        dest.writeString(confType);
        dest.writeString(confTitle);
        dest.writeString(bizType);
        dest.writeString(fromCid);
        dest.writeString(extInfo);
        dest.writeParcelable(room, flags);
        dest.writeList(calleeList);
        dest.writeParcelable(confPreset, flags);
        dest.writeString(startSource);
        dest.writeString(mediaId);
        dest.writeString(mediaFileType);
        // Only the binder is written, so the callback must be backed by a binder for the other
        // process to reach it.
        dest.writeStrongBinder(createCallback != null ? createCallback.asBinder() : null);
        dest.writeString(rtcMode);
        dest.writeByte((byte) (fromSecurityGroup ? 1 : 0));
        dest.writeString(callerNick);
        dest.writeByte((byte) (forceCreateWhenOveruse ? 1 : 0));
        dest.writeByte((byte) (isRecreate ? 1 : 0));
        try {
            dest.writeMap(bookAttributes);
        } catch (Throwable t) {
            DebugLog.logDebug(TAG, "write bookAttributes failed: " + t.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateConfIntent> CREATOR = new Creator<CreateConfIntent>() {
        @Override
        public CreateConfIntent createFromParcel(Parcel in) {
            return new CreateConfIntent(in);
        }

        @Override
        public CreateConfIntent[] newArray(int size) {
            return new CreateConfIntent[size];
        }
    };
}
