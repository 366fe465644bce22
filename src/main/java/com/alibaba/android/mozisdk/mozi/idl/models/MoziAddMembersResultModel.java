/*
 * The server's answer to the Mozi Add Members call of the meeting service (Mozi Add Members Result
 * Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziAddMembersResultModel implements Decodable {
    @FieldId(1)
    public String alertMessage;
    @FieldId(2)
    public Integer alertType;
    @FieldId(3)
    public String cause;
    @FieldId(4)
    public Integer code;
    @FieldId(5)
    public List<String> successUserIds;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                alertMessage = (String) value;
                break;
            case 2:
                alertType = (Integer) value;
                break;
            case 3:
                cause = (String) value;
                break;
            case 4:
                code = (Integer) value;
                break;
            case 5:
                successUserIds = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
