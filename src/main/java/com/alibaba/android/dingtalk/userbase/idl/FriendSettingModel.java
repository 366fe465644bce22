/*
 * A meeting service IDL model (Friend Setting Model): the request or data object the client and
 * the meeting server exchange. It carries no fields the client reads or writes.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FriendSettingModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
