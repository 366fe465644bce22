/*
 * The server's answer to the Mozi Get Conf Token call of the meeting service (Mozi Get Conf Token
 * Result Model), as the IDL decoder fills it. It carries no fields the client reads or writes.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziGetConfTokenResultModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
