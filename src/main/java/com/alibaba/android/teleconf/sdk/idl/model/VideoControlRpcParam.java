/*
 * The request the client sends to the meeting service (Video Control Rpc Param).
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class VideoControlRpcParam implements Decodable {
    @FieldId(1)
    public String confId;
    @FieldId(2)
    public String controlType;
    @FieldId(3)
    public Map<String, String> extraParams;
    @FieldId(4)
    public Long videoDevUid;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                confId = (String) value;
                break;
            case 2:
                controlType = (String) value;
                break;
            case 3:
                extraParams = (Map<String, String>) value;
                break;
            case 4:
                videoDevUid = (Long) value;
                break;
            default:
                break;
        }
    }
}
