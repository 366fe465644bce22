/*
 * Request with a device id, device service id, server code and QR token, set by decode from fields
 * 1–4. Any of them stays null if not delivered, and unmatched numbers are ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class SwitchClientByQrParam implements Decodable {

    @FieldId(1)
    public Long devId; //设备ID

    @FieldId(2)
    public Integer devServId; //设备服务ID

    @FieldId(3)
    public String confId;    //服务器码

    @FieldId(4)
    public String token;    //qr码里的token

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
        }
    }
}
