/*
 * Answer to a preview removal, made of a code and a cause, with no stream id, unlike the
 * preview-create result.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziRemoveLivePreviewResultModel implements Decodable {
    @FieldId(1)
    public Integer code;

    /**
     * 预览返回错误理由
     */
    @FieldId(2)
    public String cause;

    /**
     * Index 1 stores code and index 2 stores cause, and other indexes are ignored.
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
