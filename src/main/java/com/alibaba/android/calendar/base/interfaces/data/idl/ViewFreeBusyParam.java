/*
 * Whose free/busy times the user wants to view (CalendarInterface.supportViewFreeBusy).
 */
package com.alibaba.android.calendar.base.interfaces.data.idl;

import java.io.Serializable;

public class ViewFreeBusyParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
