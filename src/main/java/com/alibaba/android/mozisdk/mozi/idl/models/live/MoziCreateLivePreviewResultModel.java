/*
 * Answer to a preview request, made of a result code, its cause text and the id of the preview
 * stream.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziCreateLivePreviewResultModel implements Decodable {
    /**
     * 预览返回错误码
     */
    @FieldId(1)
    public Integer code;

    /**
     * 预览返回错误理由
     */
    @FieldId(2)
    public String cause;

    /**
     * 预览流ID
     */
    @FieldId(3)
    public String previewStreamId;

    /**
     * Index 1 takes an Integer, and indexes 2 and 3 take Strings. A value of another type throws
     * ClassCastException, and unknown indexes change nothing.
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
                this.previewStreamId = (String) value;
                break;
            default :
                break;
        }
    }
}
