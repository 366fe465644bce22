/*
 * Width and height in pixels of a picture to capture.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziResolutionModel implements Decodable {
    @FieldId(1)
    public Integer width;
    @FieldId(2)
    public Integer height;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                width = (Integer) value;
                break;
            case 2:
                height = (Integer) value;
                break;
            default:
                break;
        }
    }
}
