/*
 * Holds an orgId string and an Integer platform; decode switches on the key with no default
 * branch, so keys other than 1 and 2 fall through and change nothing.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class RecentDocGetParam implements Decodable {

    @FieldId(1)
    public String orgId;

    @FieldId(2)
    public Integer platform;

    @Override
    public void decode(int key, Object value) {
        switch (key){
            case 1:
                orgId = (String) value;
                break;
            case 2:
                platform = (Integer) value;
                break;
        }

    }
}
