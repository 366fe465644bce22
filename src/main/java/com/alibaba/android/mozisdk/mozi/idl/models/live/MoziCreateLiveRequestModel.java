/*
 * Request to create a live for a conference with an initial layout. Unlike the start, stop and
 * update requests, it carries no live id.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziCreateLiveRequestModel implements Decodable {

    /**
     * 请求ID
     */
    @FieldId(1)
    public String requestId;

    /**
     * 会议ID
     */
    @FieldId(2)
    public String conferenceId;

    /**
     * 布局设置
     */
    @FieldId(3)
    public MoziConfLiveLayoutSettingModel layoutSetting;

    /**
     * Assigns by FieldId number, so decode(3, null) clears layoutSetting, and indexes above 3 are
     * ignored.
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
                this.layoutSetting = (MoziConfLiveLayoutSettingModel) value;
                break;
            default :
                break;
        }
    }
}
