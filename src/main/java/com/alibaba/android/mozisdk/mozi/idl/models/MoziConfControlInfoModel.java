/*
 * The advanced-control state of a meeting as the server sends it: whether control is on, its
 * version (newer models have higher versions) and the controlled video streams by position.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class MoziConfControlInfoModel implements Decodable {
    @FieldId(1)
    public Boolean controlStatus;
    @FieldId(2)
    public Integer version;
    @FieldId(3)
    public Map<String, VideoStremInfo> videoStreams;

    /** True while the meeting is under advanced control. */
    public boolean isControlStatus() {
        return controlStatus != null && controlStatus;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                controlStatus = (Boolean) value;
                break;
            case 2:
                version = (Integer) value;
                break;
            case 3:
                videoStreams = (Map<String, VideoStremInfo>) value;
                break;
            default:
                break;
        }
    }
}
