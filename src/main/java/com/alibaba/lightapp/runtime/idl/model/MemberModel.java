/*
 * Identifies a member by org id, uid, staff id and name, each assigned by decode from its field
 * number; other numbers hit the default branch and are ignored.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MemberModel implements Decodable{
    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Long uid;

    @FieldId(3)
    public String staffId;

    @FieldId(4)
    public String name;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                orgId = (Long)value;
                break;

            case 2:
                uid = (Long)value;
                break;

            case 3:
                // staffId is a String while orgId and uid are Longs, so the casts differ from case
                // to case.
                staffId = (String)value;
                break;

            case 4:
                name = (String) value;
                break;

            default:
                break;
        }
    }

}
