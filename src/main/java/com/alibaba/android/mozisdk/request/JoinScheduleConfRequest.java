/*
 * Carries the identifiers for joining a scheduled conference across processes as a Parcelable: a
 * conference id, a calendar id and a recurrence id, plus an overuse flag and booking attributes.
 * writeToParcel and the Parcel constructor share one field order, and both must keep it.
 */
package com.alibaba.android.mozisdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Map;

import taurus.DebugLog;

public class JoinScheduleConfRequest implements Parcelable {
    private static final String TAG = "JoinScheduleConfRequest";

    public String confId;
    public String calendarId;
    public String recurrenceConfId;
    public boolean forceCreateWhenOveruse;
    public Map<String, String> bookAttributes;

    public JoinScheduleConfRequest() {
    }

    @Override
    public String toString() {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("confId=").append(confId).append("; calendarId=").append(calendarId)
            .append("; recurrenceConfId=").append(recurrenceConfId)
            .append("; forceCreateWhenOveruse=").append(forceCreateWhenOveruse);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean goes out as a single byte, 1 or 0, and the Parcel constructor treats any
     * non-zero byte as true.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(confId);
        parcel.writeString(calendarId);
        parcel.writeString(recurrenceConfId);
        parcel.writeByte((byte) (forceCreateWhenOveruse ? 1 : 0));
        // Writing bookAttributes is wrapped so that a map the Parcel cannot write is logged
        // instead of thrown.
        try {
            parcel.writeMap(bookAttributes);
        } catch (Throwable e) {
            DebugLog.logDebug(TAG, "write bookAttributes failed: " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<JoinScheduleConfRequest> CREATOR
        = new Parcelable.Creator<JoinScheduleConfRequest>() {
        @Override
        public JoinScheduleConfRequest createFromParcel(Parcel in) {
            return new JoinScheduleConfRequest(in);
        }

        @Override
        public JoinScheduleConfRequest[] newArray(int size) {
            return new JoinScheduleConfRequest[size];
        }
    };

    protected JoinScheduleConfRequest(Parcel in) {
        confId = in.readString();
        calendarId = in.readString();
        recurrenceConfId = in.readString();
        forceCreateWhenOveruse = in.readByte() != 0;
        // If reading bookAttributes fails, the error is only logged and the field stays null,
        // while the fields already read are kept.
        try {
            bookAttributes = in.readHashMap(getClass().getClassLoader());
        } catch (Throwable e) {
            DebugLog.logDebug(TAG, "read bookAttributes failed: " + e.getMessage());
        }
    }
}
