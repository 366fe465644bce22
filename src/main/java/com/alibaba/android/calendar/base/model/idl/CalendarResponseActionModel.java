/*
 * Describes one response action on a calendar entry. It carries the entry key fields uniqueId,
 * recurrenceId and folderId, plus a scope string, a response status code, a reason text and a
 * uuid, each set by decode from its numbered field.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarResponseActionModel implements Serializable, Decodable {

    private static final long serialVersionUID = 7667488435115925041L;

    @FieldId(1)
    public String uniqueId;

    @FieldId(2)
    public String recurrenceId;

    @FieldId(3)
    public String folderId;

    @FieldId(4)
    public String scope;

    @FieldId(5)
    public Integer responseStatus;

    @FieldId(6)
    public String reason;

    @FieldId(7)
    public String uuid;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Cases follow FieldId 1 to 7, and any other id leaves the object unchanged.
        switch (fieldId) {
            case 1:
                this.uniqueId = (String) fieldValue;
                break;
            case 2:
                this.recurrenceId = (String) fieldValue;
                break;
            case 3:
                this.folderId = (String) fieldValue;
                break;
            case 4:
                this.scope = (String) fieldValue;
                break;
            case 5:
                this.responseStatus = (Integer) fieldValue;
                break;
            case 6:
                this.reason = (String) fieldValue;
                break;
            case 7:
                this.uuid = (String) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        // uuid, which is field 7, is printed second rather than last; the output order is
        // independent of field ids and decoding.
        return "CalendarResponseActionModel{" +
                "uniqueId='" + uniqueId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", recurrenceId='" + recurrenceId + '\'' +
                ", folderId='" + folderId + '\'' +
                ", scope='" + scope + '\'' +
                ", responseStatus=" + responseStatus +
                ", reason='" + reason + '\'' +
                '}';
    }
}
