/*
 * Answer to MoziStartGroupPhotoModel: the new task id and how long (ms) members' snapshots are
 * collected.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziStartGroupPhotoResultModel implements Decodable {
    @FieldId(1)
    public String groupPhotoId;
    @FieldId(2)
    public Long effectiveDuration;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupPhotoId = (String) value;
                break;
            case 2:
                effectiveDuration = (Long) value;
                break;
            default:
                break;
        }
    }
}
