/*
 * Has the same fields as SwitchClientByQrParam under the same numbers 1–4, plus the SMS
 * verification code in field 5. Keep numbers 1–4 matched with that class when either one changes.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class SwitchClientByVerifyCodeParam implements Decodable {
    @FieldId(1)
    public Long devId; //设备ID

    @FieldId(2)
    public Integer devServId; //设备服务ID

    @FieldId(3)
    public String confId;    //服务器码

    /**
     * No note on this token; in SwitchClientByQrParam the same slot holds the token from the QR
     * code.
     */
    @FieldId(4)
    public String token;

    @FieldId(5)
    public String verifyCode;    //短信验证码

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                devId = (Long) o;
                break;
            case 2:
                devServId = (Integer) o;
                break;
            case 3:
                confId = (String) o;
                break;
            case 4:
                token = (String) o;
                break;
            case 5:
                verifyCode = (String) o;
                break;
        }
    }
}
