/*
 * Carries the fields of an unbind request. decode fills one field per index, matching each field's
 * @FieldId.
 */
package com.alibaba.selrovel.alive.idl.xpn.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class UnbindDeviceModel implements Decodable {
    @FieldId(1)
    public String deviceToken;
    @FieldId(4)
    public String deviceId;
    @FieldId(3)
    public String packageName;
    @FieldId(2)
    public Integer system;
    @FieldId(5)
    public String umidToken;

    @FieldId(6)
    public String utdid;

    /**
     * The value is cast to the field's type, so a mismatched value throws ClassCastException.
     * Indexes outside 1 to 6 are ignored.
     */
    @Override
    public void decode(int fieldIndex, Object o) {
        switch (fieldIndex) {
            case 1:
                this.deviceToken = (String) o;
                return;
            case 2:
                this.system = (Integer) o;
                return;
            case 3:
                this.packageName = (String) o;
                return;
            case 4:
                this.deviceId = (String) o;
                return;
            case 5:
                this.umidToken = (String) o;
                return;
            case 6:
                this.utdid = (String) o;
                break;
        }
    }
}
