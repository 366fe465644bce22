/*
 * A meeting service IDL model (Range Deltas Response): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class RangeDeltasResponse implements Decodable {
    @FieldId(1)
    public List<DeltaModel> deltas;
    @FieldId(2)
    public Boolean hasMore;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                deltas = (List<DeltaModel>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
