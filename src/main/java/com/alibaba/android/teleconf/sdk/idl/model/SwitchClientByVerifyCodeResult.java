/*
 * Reply shaped like SwitchClientApplyVerifyCodeResult: a String code and a message, decoded from
 * fields 1 and 2.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class SwitchClientByVerifyCodeResult implements Decodable {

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
