/*
 * Describes one live stream of a conference, nesting the setting, layout and license models beside
 * ids, a play URL, a status and a version. The nested objects must arrive as finished instances,
 * because decode only casts them and stores their references.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziConfLiveModel implements Decodable {
    /**
     * 直播所属会议id
     */
    @FieldId(1)
    public String conferenceId;
    /**
     * 直播ID
     */
    @FieldId(2)
    public String liveId;

    /**
     * 直播创建者
     */
    @FieldId(3)
    public String creator;

    /**
     * 直播设置
     */
    @FieldId(4)
    public MoziConfLiveSettingModel liveSetting;

    /**
     * 直播布局设置
     */
    @FieldId(5)
    public MoziConfLiveLayoutSettingModel layoutSetting;

    /**
     * 直播鉴权信息
     */
    @FieldId(6)
    public MoziConfLiveLicenseModel licenseInfo;

    /**
     * 直播拉流地址
     */
    @FieldId(7)
    public String playUrl;

    /**
     * 钉直播ID
     */
    @FieldId(8)
    public String dingLiveId;

    @FieldId(9)
    public String previewStreamId;

    /**
     * 直播状态
     */
    @FieldId(10)
    public Integer status;

    /**
     * Kept as plain text, not a code, and null while no value for index 11 has been decoded.
     */
    @FieldId(11)
    public String endReason;

    /**
     * Boxed Long, so comparing two versions needs a null check before unboxing.
     */
    @FieldId(12)
    public Long version;

    /**
     * Maps each index from 1 to 12 onto the field with that FieldId. For example, decode(10, 2)
     * sets status to 2, and decode(13, x) leaves the object unchanged. Cases 4 to 6 require value
     * to be the matching nested model instance, otherwise a ClassCastException is thrown.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1 :
                this.conferenceId = (String) value;
                break;
            case 2 :
                this.liveId = (String) value;
                break;
            case 3 :
                this.creator = (String) value;
                break;
            case 4 :
                this.liveSetting = (MoziConfLiveSettingModel) value;
                break;
            case 5 :
                this.layoutSetting = (MoziConfLiveLayoutSettingModel) value;
                break;
            case 6 :
                this.licenseInfo = (MoziConfLiveLicenseModel) value;
                break;
            case 7 :
                this.playUrl = (String) value;
                break;
            case 8 :
                this.dingLiveId = (String) value;
                break;
            case 9 :
                this.previewStreamId = (String) value;
                break;
            case 10 :
                this.status = (Integer) value;
                break;
            case 11 :
                this.endReason = (String) value;
                break;
            case 12 :
                this.version = (Long) value;
                break;
            default :
                break;
        }
    }
}
