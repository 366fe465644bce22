/*
 * The malfunction notices the server pushes for micro apps, as a versioned list of
 * AppStableConfigModel.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class AppMalfunctionConfigModel implements Decodable {

    @FieldId(1)
    public String version;

    @FieldId(2)
    public List<AppStableConfigModel> configs;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                version = (String) value;
                break;
            case 2:
                configs = (List<AppStableConfigModel>) value;
                break;
            default:
                break;
        }
    }
}
