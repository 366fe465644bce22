/*
 * Holds two rule strings, two arrays of long dates, a start time, an all-day flag, a timezone name
 * and a pair of range bounds. Each field is assigned once in a constructor and is only read
 * through a getter.
 */
package taurus;

import java.util.Arrays;

public class CalendarExpandMeta {

    private long start;
    private boolean allDay;
    private long rangeStart;
    private long rangeEnd;
    private long[] rdate;
    private String rrule;
    private long[] exdate;
    private String exrule;
    private String createTimezone;

    public CalendarExpandMeta(String rrule, long start, boolean allDay, String createTimezone, long rangeStart, long rangeEnd) {
        // Short form that delegates with empty rdate and exdate arrays and an empty exrule. Those
        // three getters therefore return non-null values unless null is passed to the full
        // constructor.
        this(rrule, new long[]{}, "", new long[]{}, start, allDay, createTimezone, rangeStart, rangeEnd);
    }

    public CalendarExpandMeta(String rrule, long[] rdate, String exrule, long[] exdate, long start, boolean allDay, String createTimezone, long rangeStart, long rangeEnd) {
        this.rrule = rrule;
        this.rdate = rdate;
        this.exrule = exrule;
        this.exdate = exdate;
        this.start = start;
        this.allDay = allDay;
        this.createTimezone = createTimezone;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public String getRrule() {
        return rrule;
    }

    public long[] getRdate() {
        return rdate;
    }

    public String getExrule() {
        return exrule;
    }

    public long[] getExdate() {
        return exdate;
    }

    public long getStart() {
        return start;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public String getCreateTimezone() {
        return createTimezone;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public String toString() {
        // Arrays.toString prints the array's elements, or null for a null array, rather than the
        // array's identity.
        return "CalendarExpandMeta{" +
                "rrule=" + rrule +
                ",rdate=" + Arrays.toString(rdate) +
                ",exrule=" + exrule +
                ",exdate=" + Arrays.toString(exdate) +
                ",start=" + start +
                ",isAllDay=" + allDay +
                ",createTimezone=" + createTimezone +
                ",rangeStart=" + rangeStart +
                ",rangeEnd=" + rangeEnd + "}";
    }
}
