/*
 * Reports the outcome of one member's snapshot (uploaded with its media id and size, or failed).
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziUploadSnapshotInfoModel implements Decodable {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public MoziSnapshotInfoModel snapshotInfo;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                requestId = (String) value;
                break;
            case 2:
                snapshotInfo = (MoziSnapshotInfoModel) value;
                break;
            default:
                break;
        }
    }
}
