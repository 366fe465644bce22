/*
 * Holds the reply to a license upgrade as a return code and an error cause.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziUpgradeLicenseResultModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;

    @Override
    public void decode(int i, Object o) {
        // Ids other than 1 and 2 are ignored.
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
