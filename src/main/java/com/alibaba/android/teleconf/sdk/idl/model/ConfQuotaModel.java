/*
 * Holds two quota counts, remain and freeRemain, both Long and both null until decode sets them
 * from ids 1 and 2; other ids are ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ConfQuotaModel implements Decodable {
    @FieldId(1)
    public Long remain;
    @FieldId(2)
    public Long freeRemain;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.remain = (Long) o;
                break;
            case 2:
                this.freeRemain = (Long) o;
                break;
            default:
                break;
        }
    }
}
