/*
 * Answer to a live query, with the same three fields and numbering as the create and start
 * results.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziQueryLiveInfoResultModel implements Decodable {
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
     * Stores code, cause or liveInfo by index. liveInfo stays null when index 3 never arrives, so
     * callers must check it before use.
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
