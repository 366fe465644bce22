/*
 * Holds a streamId, a source and a userId string, decodable by key 1 to 3 and printable through
 * toString.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class VideoStremInfo implements Decodable {
    /** 码流ID */
    @FieldId(1)
    public String streamId;
    /** 视频源 */
    @FieldId(2)
    public String source;
    @FieldId(3)
    public String userId;

    /**
     * The explicit no-argument constructor leaves all three fields null until decode or a direct
     * assignment sets them.
     */
    public VideoStremInfo() {
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside quotes, for example streamId='null'.
        return "VideoStremInfo{" +
                "streamId='" + streamId + '\'' +
                ", source='" + source + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    @Override
    public void decode(int key, Object value) {
        switch (key) {
            case 1:
                this.streamId = (String) value;
                break;
            case 2:
                this.source = (String) value;
                break;
            case 3:
                this.userId = (String) value;
                break;
            default:
                break;
        }
    }
}
