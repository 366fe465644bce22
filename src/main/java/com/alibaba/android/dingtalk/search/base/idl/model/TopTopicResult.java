/*
 * The server's answer to the Top Topic call of the meeting service (Top Topic Result), as the IDL
 * decoder fills it.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class TopTopicResult implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String result;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                result = (String) value;
                break;
            default:
                break;
        }
    }
}
