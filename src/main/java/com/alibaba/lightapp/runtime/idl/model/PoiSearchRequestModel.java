/*
 * A POI search sent to the server: keywords around a point within a radius (metres), paged by an
 * item offset and a page size, tagged with the calling business and whether the point is in China.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class PoiSearchRequestModel implements Decodable {
    @FieldId(1)
    public String keywords;
    @FieldId(2)
    public Double latitude;
    @FieldId(3)
    public Double longitude;
    @FieldId(4)
    public Integer radius;
    @FieldId(5)
    public Integer offset;
    @FieldId(6)
    public Integer page;
    @FieldId(7)
    public String bizType;
    @FieldId(8)
    public Boolean isInChina;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                keywords = (String) value;
                break;
            case 2:
                latitude = (Double) value;
                break;
            case 3:
                longitude = (Double) value;
                break;
            case 4:
                radius = (Integer) value;
                break;
            case 5:
                offset = (Integer) value;
                break;
            case 6:
                page = (Integer) value;
                break;
            case 7:
                bizType = (String) value;
                break;
            case 8:
                isInChina = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
