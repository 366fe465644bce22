/*
 * Result of a create call, made of a code and a cause plus the live's full description as a nested
 * MoziConfLiveModel.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziCreateLiveResultModel implements Decodable {

    /**
     * 结果码
     */
    @FieldId(1)
    public Integer code;

    /**
     * 结果描述
     */
    @FieldId(2)
    public String cause;

    /**
     * 直播信息
     */
    @FieldId(3)
    public MoziConfLiveModel liveInfo;

    /**
     * Index 3 stores the given live model by reference, so later changes to that object show
     * through here. Indexes outside 1 to 3 are ignored.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1 :
                this.code = (Integer) value;
                break;
            case 2 :
                this.cause = (String) value;
                break;
            case 3 :
                this.liveInfo = (MoziConfLiveModel) value;
                break;
            default :
                break;
        }
    }
}
