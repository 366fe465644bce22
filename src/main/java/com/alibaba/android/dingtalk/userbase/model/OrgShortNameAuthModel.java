/*
 * Decodes the short-name auth fields of a wire message by field index, matching the numbers in the
 * @FieldId annotations.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public class OrgShortNameAuthModel implements IdlDecodable {

    @FieldId(1) public Integer authStatus;
    @FieldId(2) public String authUrl;
    @Override
    public void decode(int index, Object value) {
        switch(index) {
            case 1:
                authStatus = (Integer)value;
                break;
            case 2:
                authUrl = (String)value;
                break;
        }
    }

}
