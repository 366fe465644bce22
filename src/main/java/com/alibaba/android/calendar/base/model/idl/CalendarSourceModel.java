/*
 * Holds where a calendar entry came from as three strings, cid, msgId and appName, set by decode
 * from fields 1 to 3 and printed quoted by toString.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

/**
 * 日程的来源信息
 */
public final class CalendarSourceModel implements Serializable, Decodable {

    private static final long serialVersionUID = 1517115479482889552L;

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String msgId;

    @FieldId(3)
    public String appName;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // An id other than 1 to 3 is ignored, and a non-String value throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.cid = (String) fieldValue;
                break;
            case 2:
                this.msgId = (String) fieldValue;
                break;
            case 3:
                this.appName = (String) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        return "CalendarSourceModel{" +
                "cid='" + cid + '\'' +
                ", msgId='" + msgId + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
