/*
 * Answer to MoziQueryLastGroupPhotoModel: the latest task, or null when there is none.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryLastGroupPhotoResult implements Decodable {
    @FieldId(1)
    public MoziGroupPhotoInfoModel groupPhotoInfo;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupPhotoInfo = (MoziGroupPhotoInfoModel) value;
                break;
            default:
                break;
        }
    }
}
