/*
 * Holds one cloud call record, filled by a decoder that calls decode once per field number. Each
 * @FieldId number matches one case in decode, so a field stays null until its id arrives. Unlike
 * the other models here, it also implements Serializable, so an instance with all eighteen public
 * fields can go through standard Java serialization.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public class CloudCallRecordDetailModel implements Serializable, Decodable {
    @FieldId(1)
    public Long gmtCreate;
    @FieldId(2)
    public Long orgId;
    @FieldId(3)
    public String sessionId;
    @FieldId(4)
    public String bizNumber;
    @FieldId(5)
    public String callerStaffId;
    @FieldId(6)
    public String callerName;
    @FieldId(7)
    public String callerNumber;
    @FieldId(8)
    public String calleeName;
    @FieldId(9)
    public String calleeNumber;
    @FieldId(10)
    public String calleeStaffId;
    @FieldId(11)
    public Long billsec;
    @FieldId(12)
    public Long billsecMin;
    @FieldId(13)
    public String business;
    @FieldId(14)
    public Integer relation;
    @FieldId(15)
    public Integer direction;
    @FieldId(16)
    public String calleeType;
    @FieldId(17)
    public Integer sndRecStatus;
    @FieldId(18)
    public String recordUrl;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                this.gmtCreate = (Long) value;
                break;
            case 2:
                this.orgId = (Long) value;
                break;
            case 3:
                this.sessionId = (String) value;
                break;
            case 4:
                this.bizNumber = (String) value;
                break;
            case 5:
                this.callerStaffId = (String) value;
                break;
            case 6:
                this.callerName = (String) value;
                break;
            case 7:
                this.callerNumber = (String) value;
                break;
            case 8:
                this.calleeName = (String) value;
                break;
            case 9:
                this.calleeNumber = (String) value;
                break;
            case 10:
                this.calleeStaffId = (String) value;
                break;
            // billsec and billsecMin come from separate ids, 11 and 12, and each is set only from
            // its own value; decode never derives one from the other.
            case 11:
                this.billsec = (Long) value;
                break;
            case 12:
                this.billsecMin = (Long) value;
                break;
            case 13:
                this.business = (String) value;
                break;
            case 14:
                this.relation = (Integer) value;
                break;
            case 15:
                this.direction = (Integer) value;
                break;
            case 16:
                this.calleeType = (String) value;
                break;
            case 17:
                this.sndRecStatus = (Integer) value;
                break;
            case 18:
                this.recordUrl = (String) value;
                break;
        }
    }

}
