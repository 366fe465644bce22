/*
 * Holds one location point tied to a userTraceId, filled through decode, where tags 1 to 5 each
 * set the field with the matching @FieldId.
 */
package com.alibaba.android.rtlocationinterface.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class Position implements Decodable {

    @FieldId(1)
    public String userTraceId;

    @FieldId(2)
    public Double longitude;

    @FieldId(3)
    public Double latitude;

    @FieldId(4)
    public Long gmtLocation;

    @FieldId(5)
    public Map<String, String> features;

    @Override
    public void decode(int i, Object value) {
        switch (i){
            case 1:
                userTraceId = (java.lang.String) value;
                break;
            case 2:
                // The boxed fields stay null until their tag is decoded, so a point can lack
                // coordinates or a time.
                longitude = (java.lang.Double) value;
                break;
            case 3:
                latitude = (java.lang.Double) value;
                break;
            case 4:
                gmtLocation = (java.lang.Long) value;
                break;
            case 5:
                // The generic cast is unchecked: a Map holding non-String entries passes here and
                // fails only when an entry is read.
                features = (java.util.Map<java.lang.String, java.lang.String>) value;
                break;
            default:
                break;
        }
    }
}
