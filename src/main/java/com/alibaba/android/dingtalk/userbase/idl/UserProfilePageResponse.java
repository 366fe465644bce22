/*
 * Holds one string-to-string map under @FieldId 1; decode stores it on number 1 and ignores every
 * other number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class UserProfilePageResponse implements Decodable {
    @FieldId(1)
    public Map<String, String> areaIdMap;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                areaIdMap = (Map)o;
                break;
            default:
                break;
        }
    }
}
