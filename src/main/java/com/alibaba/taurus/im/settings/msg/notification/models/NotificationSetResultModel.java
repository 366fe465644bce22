/*
 * The server's answer to setting the text-notification switch of this device
 * (/r/IDLUserDevice/setTextNotificationSign): an error code and message.
 */
package com.alibaba.taurus.im.settings.msg.notification.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class NotificationSetResultModel implements Decodable {
    @FieldId(1)
    public String errCode;
    @FieldId(2)
    public String errMsg;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                errCode = (String) value;
                break;
            case 2:
                errMsg = (String) value;
                break;
            default:
                break;
        }
    }
}
