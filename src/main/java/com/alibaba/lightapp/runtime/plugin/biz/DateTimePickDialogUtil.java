/*
 * Date and time picking for DX card widgets: shows a date picker and, when the format has a time part,
 * a time picker, starting from the given value. Minutes snap to the interval, the result is kept between
 * the optional start and end times (all in the given format) and reported formatted the same way.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickDialogUtil {

    public interface OnDateAndTimeChooseListener {
        void onChooseTime(String value);

        void onCancel();
    }

    /** The minute step of the time picker. */
    public static final class INTERVAL {
        final int minutes;

        private INTERVAL(int minutes) {
            this.minutes = minutes;
        }

        /** A step of the given minutes; 0 or less means every minute. */
        public static INTERVAL fromValue(int minutes) {
            return new INTERVAL(minutes > 0 ? minutes : 1);
        }
    }

    private final Activity mActivity;
    private final SimpleDateFormat mFormat;
    private final boolean mHasTime;
    private final INTERVAL mInterval;
    private final boolean mCancelable;
    private final Calendar mCalendar = Calendar.getInstance();
    private Date mStart;
    private Date mEnd;
    private OnDateAndTimeChooseListener mListener;

    public DateTimePickDialogUtil(Activity activity, String format, String value, INTERVAL interval, boolean cancelable) {
        mActivity = activity;
        mFormat = new SimpleDateFormat(format);
        mHasTime = format.contains("H") || format.contains("h") || format.contains("m");
        mInterval = interval != null ? interval : INTERVAL.fromValue(1);
        mCancelable = cancelable;
        Date initial = parse(value);
        if (initial != null) {
            mCalendar.setTime(initial);
        }
    }

    public void setStartTime(String start) {
        mStart = parse(start);
    }

    public void setEndTime(String end) {
        mEnd = parse(end);
    }

    public void setOnDateAndTimeChooseListener(OnDateAndTimeChooseListener listener) {
        mListener = listener;
    }

    public void dateTimePicKDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        DatePickerDialog dateDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mCalendar.set(year, month, dayOfMonth);
                if (mHasTime) {
                    showTimeDialog();
                } else {
                    report();
                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        if (mStart != null) {
            dateDialog.getDatePicker().setMinDate(mStart.getTime());
        }
        if (mEnd != null) {
            dateDialog.getDatePicker().setMaxDate(mEnd.getTime());
        }
        show(dateDialog);
    }

    private void showTimeDialog() {
        TimePickerDialog timeDialog = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCalendar.set(Calendar.MINUTE, minute / mInterval.minutes * mInterval.minutes);
                report();
            }
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        show(timeDialog);
    }

    private void show(android.app.AlertDialog dialog) {
        dialog.setCancelable(mCancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        dialog.show();
    }

    private void report() {
        Date chosen = mCalendar.getTime();
        if (mStart != null && chosen.before(mStart)) {
            chosen = mStart;
        }
        if (mEnd != null && chosen.after(mEnd)) {
            chosen = mEnd;
        }
        if (mListener != null) {
            mListener.onChooseTime(mFormat.format(chosen));
        }
    }

    private Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return mFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
