/*
 * Reply with a server code and message. Unlike the Integer codes in the other result models, code
 * here is a String, so it must be compared as text.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class SwitchClientApplyVerifyCodeResult implements Decodable {
    @FieldId(1)
    public String code;//服务器返回的错误码
    @FieldId(2)
    public String msg; //服务器返回错误信息

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                code = (String) o;
                break;
            case 2:
                msg = (String) o;
                break;
        }
    }
}
