/*
 * Carries a single configType at id 1, a list of configTypes at id 2, or both, as set through
 * decode. Each is stored independently, and the list cast is unchecked.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class ConfigReqModel implements Decodable {

    @FieldId(1)
    public Integer configType;
    @FieldId(2)
    public List<Integer> configTypes;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.configType = (Integer) o;
                break;
            case 2:
                this.configTypes = (List<Integer>) o;
                break;
            default:
                break;
        }
    }
}
