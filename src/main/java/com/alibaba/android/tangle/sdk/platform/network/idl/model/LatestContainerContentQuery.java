/*
 * A meeting service IDL model (Latest Container Content Query): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class LatestContainerContentQuery implements Decodable {
    @FieldId(1)
    public String containerId;
    @FieldId(2)
    public Integer limit;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                containerId = (String) value;
                break;
            case 2:
                limit = (Integer) value;
                break;
            default:
                break;
        }
    }
}
