/*
 * The server's answer to the Flash Sharing Send Operation VO call of the meeting service (Flash
 * Sharing Send Operation VO), as the IDL decoder fills it. It carries no fields the client reads
 * or writes.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FlashSharingSendOperationVO implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
