/*
 * Result of a call request: code and cause, caller uuid and number, callback numbers, capability
 * flags for VoIP, PSTN and system calls, and a VoIP uuid. decode sets fields 1–9 by number. All
 * flags are boxed Booleans, so a missing flag reads as null, and unboxing one in a condition
 * throws NullPointerException.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 呼叫结果模型
 */
public final class TeleChatResultModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public String callerUUid;      //主叫方uuid
    @FieldId(4)
    public String callerNumber;      //主叫方本地号码
    /**
     * A single String despite the plural name; no splitting into separate numbers happens in this
     * class.
     */
    @FieldId(5)
    public String callbackNumbers;      //虚拟号码
    @FieldId(6)
    public Boolean isSupportVoIP;   //被叫方设备是否支持VoIP呼叫
    @FieldId(7)
    public Boolean canPstnCall;
    @FieldId(8)
    public Boolean canSystemCall;
    @FieldId(9)
    public String  voipUUid;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                code = (Integer) o;
                break;
            case 2:
                cause = (String) o;
                break;
            case 3:
                callerUUid = (String) o;
                break;
            case 4:
                callerNumber = (String) o;
                break;
            case 5:
                callbackNumbers = (String) o;
                break;
            case 6:
                isSupportVoIP = (Boolean) o;
                break;
            case 7:
                canPstnCall = (Boolean) o;
                break;
            case 8:
                canSystemCall = (Boolean) o;
                break;
            case 9:
                voipUUid = (String) o;
                break;
        }
    }
}
