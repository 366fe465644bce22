/*
 * The request the client sends to the meeting service (Flash Sharing Send Operation Param). It
 * carries no fields the client reads or writes.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FlashSharingSendOperationParam implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
