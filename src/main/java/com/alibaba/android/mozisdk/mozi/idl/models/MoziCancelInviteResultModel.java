/*
 * The server's answer to the Mozi Cancel Invite call of the meeting service (Mozi Cancel Invite
 * Result Model), as the IDL decoder fills it. It carries no fields the client reads or writes.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziCancelInviteResultModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
