/*
 * Answer to MoziCreateGroupPhotoImageModel: the task as it is after the merge request.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziCreateGroupPhotoImageResultModel implements Decodable {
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
