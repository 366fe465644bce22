/*
 * The server's answer to the Biz Call call of the meeting service (Biz Call Result Model), as the
 * IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class BizCallResultModel implements Decodable {
    @FieldId(1)
    public String businessId;
    @FieldId(2)
    public Integer callbackNum;
    @FieldId(3)
    public Boolean isExtContact;
    @FieldId(4)
    public List<com.alibaba.android.dingtalk.userbase.idl.LabelModel> labelList;
    @FieldId(5)
    public ResultModel result;
    @FieldId(6)
    public String tipMsg;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                businessId = (String) value;
                break;
            case 2:
                callbackNum = (Integer) value;
                break;
            case 3:
                isExtContact = (Boolean) value;
                break;
            case 4:
                labelList = (List<com.alibaba.android.dingtalk.userbase.idl.LabelModel>) value;
                break;
            case 5:
                result = (ResultModel) value;
                break;
            case 6:
                tipMsg = (String) value;
                break;
            default:
                break;
        }
    }
}
