/*
 * Call request: caller and callee account ids, the callee number, a VoIP detection flag and cid,
 * set by decode from fields 1–5. isDetectVoIP is a boxed Boolean, so when not supplied it is null
 * rather than false.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class TeleChatModel implements Decodable {
    @FieldId(1)
    public Long    callerUid;  //主叫方账户id
    @FieldId(2)
    public Long    calleeUid;  //被叫方账户id
    @FieldId(3)
    public String  calleeNumber;
    @FieldId(4)
    public Boolean isDetectVoIP;
    @FieldId(5)
    public String  cid;//callbackNumber

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                callerUid = (Long) o;
                break;
            case 2:
                calleeUid = (Long) o;
                break;
            case 3:
                calleeNumber = (String) o;
                break;
            case 4:
                isDetectVoIP = (Boolean) o;
                break;
            case 5:
                cid = (String) o;
                break;
        }
    }
}
