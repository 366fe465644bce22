/*
 * A meeting service IDL model (Biz Call Num Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class BizCallNumModel implements Decodable {
    @FieldId(1)
    public Integer callType;
    @FieldId(2)
    public Boolean isSupport;
    @FieldId(3)
    public List<CallNumInfo> numInfoList;
    @FieldId(4)
    public ResultModel result;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                callType = (Integer) value;
                break;
            case 2:
                isSupport = (Boolean) value;
                break;
            case 3:
                numInfoList = (List<CallNumInfo>) value;
                break;
            case 4:
                result = (ResultModel) value;
                break;
            default:
                break;
        }
    }
}
