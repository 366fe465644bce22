/*
 * The outcome of an offline task, broadcast locally ("action_offline_task", extra
 * "intent_key_offline_task_result"): the task's key, its status (OfflineTaskInfo.TaskStatus number),
 * the LWP status code, the response text and the page's request id.
 */
package com.alibaba.android.dingtalkbase.offline.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineTaskResult implements Parcelable {

    public String mTaskKey;
    public int mStatus;
    public String mStatusCode;
    public String mTaskResponseText;
    public String mRequestId;

    public OfflineTaskResult() {
    }

    protected OfflineTaskResult(Parcel in) {
        mTaskKey = in.readString();
        mStatus = in.readInt();
        mStatusCode = in.readString();
        mTaskResponseText = in.readString();
        mRequestId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTaskKey);
        dest.writeInt(mStatus);
        dest.writeString(mStatusCode);
        dest.writeString(mTaskResponseText);
        dest.writeString(mRequestId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfflineTaskResult> CREATOR = new Creator<OfflineTaskResult>() {
        @Override
        public OfflineTaskResult createFromParcel(Parcel in) {
            return new OfflineTaskResult(in);
        }

        @Override
        public OfflineTaskResult[] newArray(int size) {
            return new OfflineTaskResult[size];
        }
    };
}
