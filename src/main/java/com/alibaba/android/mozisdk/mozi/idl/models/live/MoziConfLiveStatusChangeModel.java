/*
 * Reports a new status for a conference's live, paired with a version number.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziConfLiveStatusChangeModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public Long version;

    /**
     * Indexes 1 to 3 set conferenceId, status and version. For example, decode(3, 5L) stores
     * version 5, while passing a plain Integer there throws ClassCastException.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1 :
                this.conferenceId = (String) value;
                break;
            case 2 :
                this.status = (Integer) value;
                break;
            case 3 :
                this.version = (Long) value;
                break;
            default :
                break;
        }
    }
}
