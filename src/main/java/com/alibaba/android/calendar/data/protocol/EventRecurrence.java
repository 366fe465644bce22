/*
 * The recurrence of a calendar event in the iCalendar form the system calendar takes: parse reads a
 * server RecurRuleModel, and toString writes its RRULE value (e.g. "FREQ=WEEKLY;INTERVAL=1;
 * BYDAY=MO,WE"). Parts the model leaves null are left out of the rule.
 */
package com.alibaba.android.calendar.data.protocol;

import android.text.TextUtils;

import com.alibaba.android.calendar.base.interfaces.data.idl.RecurRuleModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EventRecurrence {

    private final RecurRuleModel rule;

    private EventRecurrence(RecurRuleModel rule) {
        this.rule = rule;
    }

    /** The recurrence of the rule, or null when there is no rule or it names no frequency. */
    public static EventRecurrence parse(RecurRuleModel rule) {
        if (rule == null || TextUtils.isEmpty(rule.freq)) {
            return null;
        }
        return new EventRecurrence(rule);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("FREQ=").append(rule.freq.toUpperCase(Locale.US));
        if (rule.interval != null) {
            sb.append(";INTERVAL=").append(rule.interval);
        }
        if (rule.count != null) {
            sb.append(";COUNT=").append(rule.count);
        }
        if (rule.until != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            sb.append(";UNTIL=").append(format.format(new Date(rule.until)));
        }
        append(sb, "BYDAY", rule.byDay);
        append(sb, "BYMONTHDAY", rule.byMonthDay);
        append(sb, "BYMONTH", rule.byMonth);
        if (!TextUtils.isEmpty(rule.weekStart)) {
            sb.append(";WKST=").append(rule.weekStart);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, List<?> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        sb.append(';').append(name).append('=').append(TextUtils.join(",", values));
    }
}
