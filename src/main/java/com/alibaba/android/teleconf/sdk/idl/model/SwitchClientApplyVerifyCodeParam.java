/*
 * Request carrying one server code string; decode fills it from field 1 and ignores other numbers.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class SwitchClientApplyVerifyCodeParam implements Decodable {
    @FieldId(1)
    public String serverCode;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                serverCode = (String) o;
                break;
        }
    }
}
