/*
 * Answer to a start request, made of a code, a cause and a nested live model.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziStartLiveResultModel implements Decodable {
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
     * Assigns code, cause or liveInfo by index. For example, decode(1, 0) sets code to 0. A null
     * value clears the field, and unknown indexes change nothing.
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
