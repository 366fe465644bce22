/*
 * A business call number for an organization with an integer type; decode fills orgId, type and
 * bizNumber from fields 1–3 and ignores other numbers.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class UserCallNumber implements Decodable {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Integer type;

    @FieldId(3)
    public String bizNumber;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                orgId = (Long) o;
                break;
            case 2:
                type = (Integer) o;
                break;
            case 3:
                bizNumber = (String) o;
                break;
        }
    }
}
