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
    public String callType;
    @FieldId(2)
    public String isSupport;
    @FieldId(3)
    public List<CallNumInfo> numInfoList;
    @FieldId(4)
    public ResultModel result;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                callType = (String) value;
                break;
            case 2:
                isSupport = (String) value;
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
