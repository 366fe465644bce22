/*
 * The server's answer to the Pendant Jump call of the meeting service (Pendant Jump Result), as
 * the IDL decoder fills it.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class PendantJumpResult implements Decodable {
    @FieldId(1)
    public String avatarFrameMediaId;
    @FieldId(2)
    public String btnJumpUrl;
    @FieldId(3)
    public String btnText;
    @FieldId(4)
    public String medalMediaId;
    @FieldId(5)
    public Long medalTemplateId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                avatarFrameMediaId = (String) value;
                break;
            case 2:
                btnJumpUrl = (String) value;
                break;
            case 3:
                btnText = (String) value;
                break;
            case 4:
                medalMediaId = (String) value;
                break;
            case 5:
                medalTemplateId = (Long) value;
                break;
            default:
                break;
        }
    }
}
