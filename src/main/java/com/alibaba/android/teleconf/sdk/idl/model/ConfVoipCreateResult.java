/*
 * Holds a conference id, a list of passed uids and a map from uid to text, all filled through
 * decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.Decodable;

public final class ConfVoipCreateResult implements Decodable {
    @FieldId(1)
    public Long conferenceId;
    @FieldId(2)
    public List<Long> passedUids;
    @FieldId(3)
    public Map<Long, String> hangupUidMap;

    @Override
    public void decode(int i, Object o) {
        // Both the list and the map are unchecked casts, so their key and element types are not
        // verified when decode runs.
        switch (i) {
            case 1:
                this.conferenceId = (Long) o;
                break;
            case 2:
                this.passedUids = (List<Long>) o;
                break;
            case 3:
                this.hangupUidMap = (Map<Long, String>) o;
                break;
            default:
                break;
        }
    }
}
