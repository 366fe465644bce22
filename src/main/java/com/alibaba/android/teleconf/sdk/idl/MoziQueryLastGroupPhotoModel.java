/*
 * Asks for the latest group photo task of a meeting started by the given photographer.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryLastGroupPhotoModel implements Decodable {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String conferenceId;
    @FieldId(3)
    public String photographerId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                requestId = (String) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            case 3:
                photographerId = (String) value;
                break;
            default:
                break;
        }
    }
}
