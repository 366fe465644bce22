/*
 * The app's date picker, shown as a dialog (the platform's date picker) over the builder's range;
 * the picked day (at the shown date's time of day) goes to the builder's OnTimeSelectListener.
 */
package taurus;

import android.app.DatePickerDialog;
import android.text.TextUtils;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder builder;
    private Calendar date = Calendar.getInstance();

    TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void setDate(Calendar date) {
        if (date != null) {
            this.date = (Calendar) date.clone();
        }
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(builder.context, (view, year, month, dayOfMonth) -> {
            Calendar picked = (Calendar) date.clone();
            picked.set(year, month, dayOfMonth);
            if (builder.listener != null) {
                builder.listener.onTimeSelect(picked.getTime(), view);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (builder.startDate != null) {
            dialog.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
        }
        if (!TextUtils.isEmpty(builder.title)) {
            dialog.setTitle(builder.title);
        }
        dialog.setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
        dialog.show();
    }
}
