/*
 * Answer to a stop request, reduced to a result code and its cause text.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziStopLiveResultModel implements Decodable {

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
     * Index 1 expects an Integer and index 2 a String, and other indexes are skipped.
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
