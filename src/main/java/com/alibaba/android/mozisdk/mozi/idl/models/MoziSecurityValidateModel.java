/*
 * A meeting service IDL model (Mozi Security Validate Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziSecurityValidateModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String contentMd5;
    @FieldId(3)
    public String contentType;
    @FieldId(4)
    public String mediaId;
    @FieldId(5)
    public String sequenceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                contentMd5 = (String) value;
                break;
            case 3:
                contentType = (String) value;
                break;
            case 4:
                mediaId = (String) value;
                break;
            case 5:
                sequenceId = (String) value;
                break;
            default:
                break;
        }
    }
}
