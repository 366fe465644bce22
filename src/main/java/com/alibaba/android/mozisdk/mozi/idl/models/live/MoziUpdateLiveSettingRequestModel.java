/*
 * Request to change a live's settings, carrying request, conference and live ids plus a settings
 * model. It mirrors the layout update request, with liveSetting at index 4.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziUpdateLiveSettingRequestModel implements Decodable {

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
     * 直播设置
     */
    @FieldId(4)
    public MoziConfLiveSettingModel liveSetting;

    /**
     * Index 4 expects a MoziConfLiveSettingModel, so passing a layout model there throws
     * ClassCastException. Unknown indexes are ignored.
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
                this.liveSetting = (MoziConfLiveSettingModel) value;
                break;
            default :
                break;
        }
    }
}
