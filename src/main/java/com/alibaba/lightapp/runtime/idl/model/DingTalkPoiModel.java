/*
 * One place of a POI search answer: id, name, address and contact data, its point (coordinate 0
 * means GPS, which the client converts), the distance to the search point, and its administrative
 * names and codes.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class DingTalkPoiModel implements Decodable {
    @FieldId(1)
    public String uid;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public String address;
    @FieldId(4)
    public Double latitude;
    @FieldId(5)
    public Double longitude;
    @FieldId(6)
    public Integer coordinate;
    @FieldId(7)
    public String tel;
    @FieldId(8)
    public Integer distance;
    @FieldId(9)
    public String postcode;
    @FieldId(10)
    public String website;
    @FieldId(11)
    public String email;
    @FieldId(12)
    public String province;
    @FieldId(13)
    public String pcode;
    @FieldId(14)
    public String city;
    @FieldId(15)
    public String citycode;
    @FieldId(16)
    public String district;
    @FieldId(17)
    public String adcode;
    @FieldId(18)
    public String direction;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: uid = (String) value; break;
            case 2: name = (String) value; break;
            case 3: address = (String) value; break;
            case 4: latitude = (Double) value; break;
            case 5: longitude = (Double) value; break;
            case 6: coordinate = (Integer) value; break;
            case 7: tel = (String) value; break;
            case 8: distance = (Integer) value; break;
            case 9: postcode = (String) value; break;
            case 10: website = (String) value; break;
            case 11: email = (String) value; break;
            case 12: province = (String) value; break;
            case 13: pcode = (String) value; break;
            case 14: city = (String) value; break;
            case 15: citycode = (String) value; break;
            case 16: district = (String) value; break;
            case 17: adcode = (String) value; break;
            case 18: direction = (String) value; break;
            default: break;
        }
    }
}
