/*
 * What the read/unread member list page ("/message/readUnreadList.html", extra
 * "ImReadUnReadListParams") shows: the members of a chat message (its conversation and message
 * id, and its content type), or those of a DING sent from a message (the ding id as well).
 */
package com.alibaba.taurus.im.unread;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReadUnReadListParams implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public String conversationId;
    public String messageId;
    public String dingId;
    public int msgType;

    public ReadUnReadListParams() {
    }

    protected ReadUnReadListParams(Parcel in) {
        conversationId = in.readString();
        messageId = in.readString();
        dingId = in.readString();
        msgType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
        dest.writeString(messageId);
        dest.writeString(dingId);
        dest.writeInt(msgType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReadUnReadListParams> CREATOR = new Creator<ReadUnReadListParams>() {
        @Override
        public ReadUnReadListParams createFromParcel(Parcel in) {
            return new ReadUnReadListParams(in);
        }

        @Override
        public ReadUnReadListParams[] newArray(int size) {
            return new ReadUnReadListParams[size];
        }
    };

    public static class Builder {
        private final ReadUnReadListParams params = new ReadUnReadListParams();

        public Builder setMessage(String conversationId, String messageId) {
            params.conversationId = conversationId;
            params.messageId = messageId;
            return this;
        }

        public Builder setDing(String dingId, String conversationId, String messageId) {
            params.dingId = dingId;
            return setMessage(conversationId, messageId);
        }

        public ReadUnReadListParams build() {
            return params;
        }
    }
}
