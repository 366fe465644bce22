/*
 * Where the user clicked the link being checked: the conversation and the browser user agent.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ClickInfoModel implements Decodable {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public String ua;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                ua = (String) value;
                break;
            default:
                break;
        }
    }
}
