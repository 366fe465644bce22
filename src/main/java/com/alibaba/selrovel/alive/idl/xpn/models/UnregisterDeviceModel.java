/*
 * Request model with only a device token, which decode sets for field index 1.
 */
package com.alibaba.selrovel.alive.idl.xpn.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class UnregisterDeviceModel implements Decodable {
    @FieldId(1)
    public String deviceToken;

    @Override
    public void decode(int fieldIndex, Object o) {
        // Any other index is ignored.
        if (fieldIndex == 1) {
            this.deviceToken = (String) o;
        }
    }
}
