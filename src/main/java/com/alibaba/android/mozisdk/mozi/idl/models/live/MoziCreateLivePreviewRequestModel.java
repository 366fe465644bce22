/*
 * Request to create a live preview, naming the conference and live and carrying the layout to
 * preview.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziCreateLivePreviewRequestModel implements Decodable {
    @FieldId(1)
    public String requestId;

    @FieldId(2)
    public String conferenceId;

    @FieldId(3)
    public String liveId;

    @FieldId(4)
    public MoziConfLiveLayoutSettingModel layoutSetting;

    /**
     * Stores the value for indexes 1 to 4 in the matching field, and other indexes are ignored.
     * Index 4 must hold a layout model instance or a ClassCastException is thrown.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1 :
                this.requestId = (String) value;
                break;
            case 2 :
                this.conferenceId = (String) value;
                break;
            case 3 :
                this.liveId = (String) value;
                break;
            case 4 :
                this.layoutSetting = (MoziConfLiveLayoutSettingModel) value;
                break;
            default :
                break;
        }
    }
}
