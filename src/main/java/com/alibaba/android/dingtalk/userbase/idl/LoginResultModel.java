/*
 * The server's answer to the Login call of the meeting service (Login Result Model), as the IDL
 * decoder fills it. It carries no fields the client reads or writes.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class LoginResultModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
