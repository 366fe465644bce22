/*
 * The server's answer to the Friend Biz Card Send call of the meeting service (Friend Biz Card
 * Send Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FriendBizCardSendResultModel implements Decodable {
    @FieldId(1)
    public Integer status;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                status = (Integer) value;
                break;
            default:
                break;
        }
    }
}
