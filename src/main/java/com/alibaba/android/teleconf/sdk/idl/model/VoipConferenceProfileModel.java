/*
 * A meeting service IDL model (Voip Conference Profile Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class VoipConferenceProfileModel implements Decodable {
    @FieldId(1)
    public String cause;
    @FieldId(2)
    public Integer code;
    @FieldId(3)
    public VideoConferenceDetailInfoModel vConfDetailInfosModel;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cause = (String) value;
                break;
            case 2:
                code = (Integer) value;
                break;
            case 3:
                vConfDetailInfosModel = (VideoConferenceDetailInfoModel) value;
                break;
            default:
                break;
        }
    }
}
