/*
 * One tag of an organization as the user service sends it: the tag code, which the client turns
 * into TagItem2 entries and stores in AuthOrgObject.tags.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class TagInfoModel implements Decodable, Serializable {
    @FieldId(1)
    public String tagCode;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            tagCode = (String) value;
        }
    }
}
