/*
 * Carries a jump URL, a following jump URL and a tag string, set only through decode, where field
 * ids 1 to 3 select which field the value fills and any other id is ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public final class CallManageJumpModel implements IdlDecodable {

    @FieldId(1)
    public String jumpUrl;
    @FieldId(2)
    public String nextJumpUrl;
    @FieldId(3)
    public String tag;
    
    @Override
    public void decode(int i, Object o) {
        switch(i){
            case 1:
                jumpUrl = (String) o;
                break;
            case 2:
                nextJumpUrl = (String) o;
                break;
            case 3:
                tag = (String) o;
                break;
        }
    }
    
}
