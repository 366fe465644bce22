/*
 * Answer to MoziUploadSnapshotInfoModel.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziUploadSnapshotInfoResultModel implements Decodable {
    @FieldId(1)
    public Boolean success;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                success = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
