/*
 * Starts a group photo task in a meeting; the caller becomes the photographer.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziStartGroupPhotoModel implements Decodable {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String conferenceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                requestId = (String) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            default:
                break;
        }
    }
}
