/*
 * The server's answer to the Mozi Close Conf call of the meeting service (Mozi Close Conf Result
 * Model), as the IDL decoder fills it. It carries no fields the client reads or writes.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziCloseConfResultModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
