/*
 * Describes a badge marker with a show flag, a key, its text and a colour string, assigned by
 * decode from field ids 1 to 4.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public final class CallManageReddotModel implements IdlDecodable{
    
    @FieldId(1)
    public Boolean showReddot;//是否显示
    @FieldId(2)
    public String reddotKey;
    @FieldId(3)
    public String reddotContent;//角标文本
    @FieldId(4)
    public String reddotColor;
    
    @Override
    public void decode(int i, Object o) {
        switch(i) {
            case 1:
                showReddot = (Boolean) o;
                break;
            case 2:
                reddotKey = (String) o;
                break;
            case 3:
                reddotContent = (String) o;
                break;
            case 4:
                reddotColor = (String) o;
                break;
        }
    }

}
