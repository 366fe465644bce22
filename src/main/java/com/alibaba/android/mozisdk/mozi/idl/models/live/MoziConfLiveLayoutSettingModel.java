/*
 * Holds a live-stream layout whose six nullable fields are set one at a time by decode, keyed by
 * their FieldId numbers.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 直播布局设置
 */
public final class MoziConfLiveLayoutSettingModel implements Decodable {
    /**
     * 布局模式
     */
    @FieldId(1)
    public String mode;

    /**
     * 小窗口位置
     */
    @FieldId(2)
    public String smallWindowPosition;

    @FieldId(3)
    public Integer gridCount;

    @FieldId(4)
    public Boolean enableVadBox;

    @FieldId(5)
    public List<MoziConfLiveUserPanelModel> panelList;

    @FieldId(6)
    public String screenOrientation;

    /**
     * Sets the field whose FieldId equals index, casting value to that field's type. For example,
     * decode(3, 4) sets gridCount to 4, and indexes outside 1 to 6 are ignored.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1 :
                this.mode = (String) value;
                break;
            case 2 :
                this.smallWindowPosition = (String) value;
                break;
            case 3 :
                this.gridCount = (Integer) value;
                break;
            case 4 :
                this.enableVadBox = (Boolean) value;
                break;
            case 5 :
                // The generic cast is unchecked, so a list holding other element types fails only
                // when its elements are read.
                this.panelList = (List<MoziConfLiveUserPanelModel>) value;
                break;
            case 6 :
                this.screenOrientation = (String) value;
                break;
            default :
                break;
        }
    }
}
