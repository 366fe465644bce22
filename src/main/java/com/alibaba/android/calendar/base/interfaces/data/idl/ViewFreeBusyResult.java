/*
 * Whether the free/busy times asked for may be viewed (CalendarInterface.supportViewFreeBusy).
 */
package com.alibaba.android.calendar.base.interfaces.data.idl;

import java.io.Serializable;

public class ViewFreeBusyResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
