/*
 * The version of the recruitment Weex pages that the server names for a corp.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class RecruitmentVersionModel implements Decodable {
    @FieldId(1)
    public String weexVersion;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                weexVersion = (String) value;
                break;
            default:
                break;
        }
    }
}
