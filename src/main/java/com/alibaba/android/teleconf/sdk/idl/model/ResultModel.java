/*
 * Generic code and cause pair, also nested in ShowPageRspModel as its result field; decode sets
 * code from field 1 and cause from field 2.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ResultModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                code = (Integer) o;
                break;
            case 2:
                cause = (String) o;
                break;
        }
    }
}
