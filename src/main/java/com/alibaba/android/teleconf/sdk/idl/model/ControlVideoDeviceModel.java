/*
 * Carries the parameters for controlling a video device in a conference, as seven public fields
 * tagged with field ids 1 to 7.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class ControlVideoDeviceModel implements Decodable {
    @FieldId(1)
    public Long videoDevId;
    @FieldId(2)
    public Integer devServiceId;
    @FieldId(3)
    public String confId;
    @FieldId(4)
    public String engineType;
    @FieldId(5)
    public String token;
    @FieldId(6)
    public String controlType;
    @FieldId(7)
    public Map<String,String> extraParams;


    /**
     * Assigns nothing for any field id, so these fields keep only what callers set directly.
     */
    @Override
    public void decode(int fieldId, Object value) {

    }

}
