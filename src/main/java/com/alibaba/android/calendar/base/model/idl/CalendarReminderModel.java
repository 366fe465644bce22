/*
 * A single reminder made of a notification type code and a minutes count, both set by decode from
 * fields 1 and 2 and null when absent.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarReminderModel implements Serializable, Decodable {

    private static final long serialVersionUID = -6168016911803985708L;

    @FieldId(1)
    public Integer notificationType;
    @FieldId(2)
    public Integer minutes;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Both cases cast to Integer, so a Long value for either field throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.notificationType = (Integer) fieldValue;
                break;
            case 2:
                this.minutes = (Integer) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        return "CalendarReminderModel{" +
                "notificationType=" + notificationType +
                ", minutes=" + minutes +
                '}';
    }
}
