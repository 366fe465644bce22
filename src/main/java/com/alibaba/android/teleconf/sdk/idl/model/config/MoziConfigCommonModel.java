/*
 * The request for a page configuration of the meeting service: the sync version of the copy the
 * client holds (null when it holds none), so the server can answer "unchanged".
 */
package com.alibaba.android.teleconf.sdk.idl.model.config;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziConfigCommonModel implements Decodable {

    @FieldId(1)
    public String configSyncVersion;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            configSyncVersion = (String) value;
        }
    }
}
