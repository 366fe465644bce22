/*
 * A request to try out a function of an attendance device: the corp, the agent of the mini app,
 * the device and the function.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class DidoExperienceModel implements Decodable {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public int microAppAgentId;
    @FieldId(3)
    public String deviceId;
    @FieldId(4)
    public String function;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpId = (String) value;
                break;
            case 2:
                microAppAgentId = value == null ? 0 : ((Number) value).intValue();
                break;
            case 3:
                deviceId = (String) value;
                break;
            case 4:
                function = (String) value;
                break;
            default:
                break;
        }
    }
}
