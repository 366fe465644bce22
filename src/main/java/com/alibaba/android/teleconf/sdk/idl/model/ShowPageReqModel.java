/*
 * Request carrying only a version number; decode stores field 1 and ignores any other number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ShowPageReqModel implements Decodable {
    @FieldId(1)
    public Integer version;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                version = (Integer) o;
                break;
        }
    }
}
