/*
 * The request the client sends to the meeting service (Ad Request Model). It carries no fields the
 * client reads or writes.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class AdRequestModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
