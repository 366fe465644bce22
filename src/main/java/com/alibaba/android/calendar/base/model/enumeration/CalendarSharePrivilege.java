/*
 * What a friend may see of the user's shared calendar; UNKNOWN when it is not known.
 */
package com.alibaba.android.calendar.base.model.enumeration;

public enum CalendarSharePrivilege {
    UNKNOWN
}
