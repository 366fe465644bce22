/*
 * Holds four strings naming a corp, an owner staff id, a target staff id and a target name, each
 * set by decode from its @FieldId number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class VisitRecordRequestModel implements Decodable {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String ownerStaffId;
    @FieldId(4)
    public String targetName;
    @FieldId(3)
    public String targetStaffId;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
            	corpId = (String) value;
                break;
            case 2:
            	ownerStaffId = (String) value;
                break;
            // Number 3 sets targetStaffId and 4 sets targetName, although the fields are declared
            // in the opposite order; the case numbers decide which field gets a value.
            case 3:
            	targetStaffId = (String) value;
                break;
            case 4:
            	targetName = (String) value;
                break;
            default:
                break;
        }
    }

}
