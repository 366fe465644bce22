/*
 * Sync push (channel SYNC_B, type 101001) asking a member to take or cancel a snapshot of their
 * video for a group photo: the conference and the snapshot request.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziSnapshotStatusChangeModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public MoziSnapshotInfoModel snapShotInfo;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                snapShotInfo = (MoziSnapshotInfoModel) value;
                break;
            default:
                break;
        }
    }
}
