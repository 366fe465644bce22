/*
 * Answer to a layout update, made of a result code and its cause, with no live data returned.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziUpdateLiveLayoutResultModel implements Decodable {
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
     * Index 1 stores code and index 2 stores cause, and anything else is ignored.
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
            default :
                break;
        }
    }
}
