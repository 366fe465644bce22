/*
 * The app's date picker dialog: the platform DatePickerDialog, which the web runtime's date
 * picking (PikerMagician) shows over the current page.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.DatePickerDialog;
import android.content.Context;

public class DDDatePickerDialog extends DatePickerDialog {

    public DDDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }
}
