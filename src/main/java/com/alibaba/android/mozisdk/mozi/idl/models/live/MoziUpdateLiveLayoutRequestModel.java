/*
 * Request to change a live's layout, carrying request, conference and live ids plus a complete
 * layout model.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziUpdateLiveLayoutRequestModel implements Decodable {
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
     * 直播ID
     */
    @FieldId(3)
    public String liveId;

    /**
     * 布局设置
     */
    @FieldId(4)
    public MoziConfLiveLayoutSettingModel layoutSetting;

    /**
     * Assigns by FieldId number, so index 4 must hold a MoziConfLiveLayoutSettingModel instance.
     * decode(4, null) clears the layout, and indexes outside 1 to 4 are ignored.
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
