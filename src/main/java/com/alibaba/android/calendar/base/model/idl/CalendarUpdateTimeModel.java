/*
 * Carries the fields of a request that changes when a calendar event happens: which event and
 * recurrence instance, its folder and scope, new start and end times, a notice flag and a uuid.
 * Fields are public and filled by decode, one call per tagged value, and toString renders them for
 * logs.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarUpdateTimeModel implements Serializable, Decodable {
    private static final long                serialVersionUID = 3305581869827118788L;
    @FieldId(1)
    public String                            uniqueId;
    @FieldId(2)
    public String                            recurrenceId;
    @FieldId(3)
    public String                            folderId;
    @FieldId(4)
    public String                            scope;
    @FieldId(5)
    public Long                              startTime;
    @FieldId(6)
    public Long                              endTime;
    @FieldId(7)
    public Boolean                           isNotice;
    @FieldId(8)
    public String                            uuid;

    /**
     * Sets the field whose FieldId equals tag, so the two numbers must change together; tags
     * outside 1 to 8 are skipped. A null object clears the field, and a value of another type
     * makes the cast throw ClassCastException. For example, decode(5, 1000L) sets startTime to
     * 1000.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.uniqueId = (String) object;
                break;
            case 2:
                this.recurrenceId = (String) object;
                break;
            case 3:
                this.folderId = (String) object;
                break;
            case 4:
                this.scope = (String) object;
                break;
            case 5:
                this.startTime = (Long) object;
                break;
            case 6:
                this.endTime = (Long) object;
                break;
            case 7:
                this.isNotice = (Boolean) object;
                break;
            case 8:
                this.uuid = (String) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "CalendarUpdateTimeModel{" + "uniqueId='" + uniqueId + '\''
                + ", uuid='" + uuid + '\'' + ", recurrenceId='" + recurrenceId + '\'' + ", folderId='" + folderId + '\''
                + ", scope='" + scope + '\'' + ", startTime=" + startTime + ", endTime=" + endTime + ", isNotice="
                + isNotice + '}';
    }
}
