/*
 * A meeting service IDL model (Mozi Subtitle Message Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziSubtitleMessageModel implements Decodable {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public Integer seqId;
    @FieldId(3)
    public Integer sentenceId;
    @FieldId(4)
    public String subtitle;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                seqId = (Integer) value;
                break;
            case 3:
                sentenceId = (Integer) value;
                break;
            case 4:
                subtitle = (String) value;
                break;
            default:
                break;
        }
    }
}
