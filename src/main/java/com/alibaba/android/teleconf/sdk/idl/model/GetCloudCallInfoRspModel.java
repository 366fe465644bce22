/*
 * Holds a cloud call info reply: a result code and cause, whether the service is open, and the
 * list of business numbers. The class is Serializable and can also be decoded field by field.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;

import taurus.Decodable;

public class GetCloudCallInfoRspModel implements Serializable, Decodable {

    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String cause;

    @FieldId(3)
    public Boolean hasOpen;

    /**
     * fastjson reads and writes this field under the JSON key bizNumberList, while Java code uses
     * the name numberList.
     */
    @JSONField(name = "bizNumberList")
    @FieldId(4)
    public List<String> numberList;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer)value;
                break;
            case 2:
                cause = (String)value;
                break;
            case 3:
                hasOpen = (Boolean)value;
                break;
            case 4:
                numberList = (List<String>)value;
                break;
            default:break;
        }
    }
}
