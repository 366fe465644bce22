/*
 * Holds an icon media id, a content text and a colour string for that text; decode sets them from
 * field ids 1, 2 and 3 and ignores any other id.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public final class CallManageSuffixModel implements IdlDecodable{
    
    @FieldId(1)
    public String iconMediaId;
    @FieldId(2)
    public String content;
    @FieldId(3)
    public String contentColor;

    @Override
    public void decode(int i, Object o) {
        switch(i) {
            case 1:
                iconMediaId = (String) o;
                break;
            case 2:
                content = (String) o;
                break;
            case 3:
                contentColor = (String) o;
                break;
        }        
    }

}
