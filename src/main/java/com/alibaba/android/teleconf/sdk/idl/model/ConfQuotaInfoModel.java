/*
 * Wraps a ConfQuotaModel with a warning flag, warning text and a user role, filled through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ConfQuotaInfoModel implements Decodable {
    @FieldId(1)
    public ConfQuotaModel confQuotaModel;
    @FieldId(2)
    public Boolean warning;
    @FieldId(3)
    public String warnText;
    @FieldId(4)
    public Integer userRole;

    @Override
    public void decode(int i, Object o) {
        // Id 1 must already be a decoded ConfQuotaModel. warning stays a null Boolean until id 2
        // arrives, so it is not false by default.
        switch (i) {
            case 1:
                this.confQuotaModel = (ConfQuotaModel) o;
                break;
            case 2:
                this.warning = (Boolean) o;
                break;
            case 3:
                this.warnText = (String) o;
                break;
            case 4:
                this.userRole = (Integer) o;
                break;
            default:
                break;
        }
    }
}
