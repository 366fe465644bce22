/*
 * Holds the result fields after an event is created: the uniqueId and recurrenceId that identify
 * it, its folderId, a detail URL string and a deprecated videoDeviceName. decode maps ids 1 to 5
 * onto these fields, and toString prints all five.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarCreateResultModel implements Serializable, Decodable {
    private static final long serialVersionUID = -8520753193460463754L;
    @FieldId(1)
    public String uniqueId     ;
    @FieldId(2)
    public String recurrenceId ;
    @FieldId(3)
    public String folderId     ;
    @FieldId(4)
    public String detailUrl    ;
    @FieldId(5)
    @Deprecated
    public String videoDeviceName;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.uniqueId = (String)value;
                return;
            case 2:
                this.recurrenceId = (String)value;
                return;
            case 3:
                this.folderId = (String)value;
                return;
            case 4:
                this.detailUrl = (String)value;
                return;
            case 5:
                this.videoDeviceName = (String)value;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CalendarCreateResultModel{");
        sb.append("uniqueId='").append(uniqueId).append('\'');
        sb.append(", recurrenceId='").append(recurrenceId).append('\'');
        sb.append(", folderId='").append(folderId).append('\'');
        sb.append(", detailUrl='").append(detailUrl).append('\'');
        sb.append(", videoDeviceName='").append(videoDeviceName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
