/*
 * Carries the inputs of a profile page query (uid, staffId, mobile, uidCipher, orgId, two utm
 * strings, two string maps and a list of org ids) and fills them through decode, whose cases match
 * the @FieldId numbers 1 to 10. Unlike the other models in this package, the class is not final,
 * so it can be subclassed.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.Decodable;

public class UserProfilePageRequest implements Decodable {
    @FieldId(6)
    public Long orgId;
    @FieldId(3)
    public String mobile;
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public String staffId;
    @FieldId(5)
    public Map<String, String> interconnect;
    @FieldId(4)
    public String uidCipher;
    @FieldId(7)
    public String utmSource;
    @FieldId(8)
    public String utmMedium;
    @FieldId(9)
    public Map<String, String> additionalCtrl;
    @FieldId(10)
    public List<Long> queryCardOrgIds;

    @Override
    public void decode(int index, Object fieldValue) {
        switch (index) {
            case 1:
                uid = (Long) fieldValue;
                break;
            case 2:
                staffId = (String) fieldValue;
                break;
            case 3:
                mobile = (String) fieldValue;
                break;
            case 4:
                uidCipher = (String) fieldValue;
                break;
            // The Map and List cases use raw casts, so only the container type is checked. Keys,
            // values or elements of another type are stored unnoticed and fail later, when they
            // are read as String or Long.
            case 5:
                interconnect = (Map)fieldValue;
                break;
            case 6:
                orgId = (Long)fieldValue;
                break;
            case 7:
                utmSource = (String)fieldValue;
                break;
            case 8:
                utmMedium = (String)fieldValue;
                break;
            case 9:
                additionalCtrl = (Map) fieldValue;
                break;
            case 10:
                queryCardOrgIds = (List) fieldValue;
                break;
            default:
                break;
        }

    }
}
