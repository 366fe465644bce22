/*
 * Holds a mobile number with two integer codes, bizType and viaType, each set through decode from
 * @FieldId numbers 1 to 3. No range check is made on the integers, so any value passed in is
 * stored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class VerifyCodeModel implements Decodable {
    @FieldId(2)
    public Integer bizType;
    @FieldId(1)
    public String mobile;
    @FieldId(3)
    public Integer viaType;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
            	mobile = (String) value;
                break;
            case 2:
            	bizType = (Integer) value;
                break;
            case 3:
            	viaType = (Integer) value;
                break;
            default:
                break;
        }
    }

}
