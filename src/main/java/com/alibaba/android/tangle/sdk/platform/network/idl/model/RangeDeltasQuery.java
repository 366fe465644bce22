/*
 * A meeting service IDL model (Range Deltas Query): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class RangeDeltasQuery implements Decodable {
    @FieldId(1)
    public String containerId;
    @FieldId(2)
    public Integer endRevision;
    @FieldId(3)
    public Integer limit;
    @FieldId(4)
    public Integer startRevision;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                containerId = (String) value;
                break;
            case 2:
                endRevision = (Integer) value;
                break;
            case 3:
                limit = (Integer) value;
                break;
            case 4:
                startRevision = (Integer) value;
                break;
            default:
                break;
        }
    }
}
