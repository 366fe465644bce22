/*
 * A meeting's live-broadcast and cloud-record info as the server sends it: status carries the
 * participant limit the meeting info takes over, layoutSetting the recording layout.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziConfLiveInfoModel implements Decodable {
    @FieldId(1)
    public Integer status;
    @FieldId(2)
    public MoziConfRecordLayoutSettingModel layoutSetting;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                status = (Integer) value;
                break;
            case 2:
                layoutSetting = (MoziConfRecordLayoutSettingModel) value;
                break;
            default:
                break;
        }
    }
}
