/*
 * Holds a configuration response: a nested ResultModel, an enable flag and a map from integer key
 * to string value, all filled through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public final class ConfigRspModel implements Decodable {
    @FieldId(1)
    public ResultModel result;
    @FieldId(2)
    public Boolean enable;
    @FieldId(3)
    public Map<Integer, String> configMap;

    @Override
    public void decode(int i, Object o) {
        // enable is a boxed Boolean left null until id 2 arrives. The map cast is unchecked, so
        // its key and value types are not checked here.
        switch (i) {
            case 1:
                this.result = (ResultModel) o;
                break;
            case 2:
                this.enable = (Boolean) o;
                break;
            case 3:
                this.configMap = (Map<Integer, String>) o;
                break;
            default:
                break;
        }
    }
}
