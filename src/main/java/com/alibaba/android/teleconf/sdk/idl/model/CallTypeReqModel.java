/*
 * Call type request carrying a single callee uid, a cid string, a preferred type code and a list
 * of callee uids, each set by decode from ids 1 to 4; other ids are ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlDecodable;

public final class CallTypeReqModel implements IdlDecodable {

    @FieldId(1)
    public Long calleeUid;
    @FieldId(2)
    public String cid;
    @FieldId(3)
    public Integer preferType;
    @FieldId(4)
    public List<Long> calleeUidList;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                calleeUid = (Long)o;
                break;
            case 2:
                cid = (String) o;
                break;
            case 3:
                preferType = (Integer)o;
                break;
            case 4:
                calleeUidList = (List<Long>)o;
                break;
        }
    }
}
