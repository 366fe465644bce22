/*
 * Holds the callee uids as a list and a cid string, set by decode from ids 1 and 2. The list cast
 * is unchecked, so its elements are not checked as Long here.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class ConfVoipCreateModel implements Decodable {
    @FieldId(1)
    public List<Long> calleeUids;
    @FieldId(2)
    public String cid;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.calleeUids = (List<Long>) o;
                break;
            case 2:
                this.cid = (String) o;
                break;
            default:
                break;
        }
    }
}
