/*
 * A meeting service IDL model (Apmt Conf Pull Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ApmtConfPullModel implements Decodable {
    @FieldId(1)
    public Integer count;
    @FieldId(2)
    public Long recentTs;
    @FieldId(3)
    public Integer type;
    @FieldId(4)
    public Long userId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                count = (Integer) value;
                break;
            case 2:
                recentTs = (Long) value;
                break;
            case 3:
                type = (Integer) value;
                break;
            case 4:
                userId = (Long) value;
                break;
            default:
                break;
        }
    }
}
