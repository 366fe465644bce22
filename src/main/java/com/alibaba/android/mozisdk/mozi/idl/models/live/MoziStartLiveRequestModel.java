/*
 * Request to start a live, naming the conference and live and carrying both the layout and the
 * live settings. It is the only request here that carries both nested models.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziStartLiveRequestModel implements Decodable {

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
     * 直播设置
     */
    @FieldId(5)
    public MoziConfLiveSettingModel liveSetting;

    /**
     * Indexes 1 to 3 take Strings, index 4 takes a layout model and index 5 takes a setting model.
     * Swapping the two nested models between indexes throws ClassCastException, and index 6 or
     * above is ignored.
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
            case 5 :
                this.liveSetting = (MoziConfLiveSettingModel) value;
                break;
            default :
                break;
        }
    }
}
