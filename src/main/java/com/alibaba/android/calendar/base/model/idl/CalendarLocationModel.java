/*
 * Holds a place name and its coordinates for a calendar location, filled by decode, where indices
 * 1 to 3 set place, latitude and longitude.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarLocationModel implements Serializable, Decodable {
    private static final long serialVersionUID = 2005837080690279660L;
    @FieldId(1)
    public String             place;
    /**
     * Coordinates are stored as strings; decode keeps whatever String it receives without checking
     * the format, so callers parse them themselves.
     */
    @FieldId(2)
    public String             latitude;
    @FieldId(3)
    public String             longitude;

    /**
     * Any index other than 1 to 3 leaves all fields unchanged.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                place = (String) value;
                break;
            case 2:
                latitude = (String) value;
                break;
            case 3:
                longitude = (String) value;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "CalendarLocationModel{" +
                "place='" + place + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
