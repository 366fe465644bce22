/*
 * A meeting service IDL model (Dentry Url VOV3): the request or data object the client and the
 * meeting server exchange. It carries no fields the client reads or writes.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class DentryUrlVOV3 implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
