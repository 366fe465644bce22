/*
 * The app's time picker dialog: the platform TimePickerDialog, optionally with a theme, which the
 * web runtime's time picking (PikerMagician) shows over the current page.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.TimePickerDialog;
import android.content.Context;

public class DDTimePickerDialog extends TimePickerDialog {

    public DDTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    public DDTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay, int minute,
                              boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }
}
