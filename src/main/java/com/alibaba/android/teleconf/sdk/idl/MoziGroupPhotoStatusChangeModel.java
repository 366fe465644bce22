/*
 * Sync push (channel SYNC_B, type 101002) telling the members of a meeting that its group photo
 * task changed: the conference it belongs to and the task as it is now.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziGroupPhotoStatusChangeModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public MoziGroupPhotoInfoModel groupPhotoInfo;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                groupPhotoInfo = (MoziGroupPhotoInfoModel) value;
                break;
            default:
                break;
        }
    }
}
