/*
 * The recurrence rule of a calendar event as the server sends it (the parts of an iCalendar
 * RRULE): frequency ("DAILY", "WEEKLY", ...), interval, how many times or until when, and the
 * days, month days and months it repeats on. Each field is set by decode from its number and is
 * null when absent.
 */
package com.alibaba.android.calendar.base.interfaces.data.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;

import taurus.Decodable;

public class RecurRuleModel implements Serializable, Decodable {

    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String freq;

    @FieldId(2)
    public Integer interval;

    @FieldId(3)
    public Integer count;

    @FieldId(4)
    public Long until;

    @FieldId(5)
    public List<String> byDay;

    @FieldId(6)
    public List<Integer> byMonthDay;

    @FieldId(7)
    public List<Integer> byMonth;

    @FieldId(8)
    public String weekStart;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                freq = (String) value;
                break;
            case 2:
                interval = (Integer) value;
                break;
            case 3:
                count = (Integer) value;
                break;
            case 4:
                until = (Long) value;
                break;
            case 5:
                byDay = (List<String>) value;
                break;
            case 6:
                byMonthDay = (List<Integer>) value;
                break;
            case 7:
                byMonth = (List<Integer>) value;
                break;
            case 8:
                weekStart = (String) value;
                break;
            default:
                break;
        }
    }
}
