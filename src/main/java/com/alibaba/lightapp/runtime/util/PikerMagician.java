/*
 * Shows date and time picker dialogs and hands the chosen value back as a string formatted with a
 * caller-supplied SimpleDateFormat pattern. A static Calendar created lazily by initCalendar
 * supplies the default picks and the base date for time results. It is created once and never
 * refreshed by the public methods, so its values are those of its first creation. Dialogs open
 * only from an Activity context, close on an outside touch, and report that close through
 * pickCancel when the cancel-callback feature is on, which is the default. parseTimeForHour and
 * parseTimeForMinute turn an "HH:mm" string into the hour and minute that popPickTime takes.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alibaba.android.dingtalkbase.widgets.DDDatePickerDialog;
import com.alibaba.android.dingtalkbase.widgets.DDTimePickerDialog;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import taurus.CalendarFactory;
import taurus.DateFormatHelper;
import taurus.Logger3;

public class PikerMagician {

    private static final String TAG = "PikerMagician";

    /**
     * Shared by every call in the process; initCalendar must run before it is read, and each entry
     * point that reads it calls initCalendar itself.
     */
    private static Calendar mCalendar;

    private static void initCalendar() {
        if (mCalendar == null) {
            mCalendar = CalendarFactory.create();
        }
    }

    /**
     * year, month and day seed the picker; month is zero-based as in Calendar, so 0 means January.
     */
    public static void popPickDate(final Context context, final String format, String minDate, String maxDate, final int year, final int month, final int day,final PickCallback pickCallback) {
        // A non-Activity context cannot host the dialog, so the call only logs and returns without
        // invoking either callback.
        if (!(context instanceof Activity)) {
            Logger3.log("lightapp", TAG, "popPickDate cancel, context is not activity");
            return;
        }

        DatePickerDialog datePickerDialog = new DDDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The fresh calendar keeps the current time of day; only year, month and day are
                // overwritten with the pick.
                Calendar calendar = CalendarFactory.create();
                calendar.setTimeInMillis(calendar.getTimeInMillis());
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String res;
                // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException; the
                // result then falls back to DateFormatHelper.formatDate of the same instant.
                try {
                    DateFormat fmd = new SimpleDateFormat(format);
                    res = fmd.format(calendar.getTime());
                } catch (IllegalArgumentException e) {
                    long time = calendar.getTimeInMillis();
                    res = DateFormatHelper.formatDate(time);
                }

                if(pickCallback != null){
                    pickCallback.pickCallback(res);
                }
            }
        }, year, month, day);
        datePickerDialog.setCanceledOnTouchOutside(true);
        // With the feature off no cancel listener is set, so dismissing the dialog produces no
        // callback at all.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_jsapi_time_picker_cancel_callback", true)) {
            datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (pickCallback != null) {
                        pickCallback.pickCancel();
                    }
                }
            });
        }

        DateFormat fmd = datePickerDialog.getDatePicker() != null ? createDateFormat(format) : null;
        if(fmd != null){
            // minDate and maxDate must use the same pattern as format; a bound that fails to parse
            // is logged and left unset.
            if (!TextUtils.isEmpty(minDate)) {
                try{
                    Date date = fmd.parse(minDate);
                    long milliSecond = date.getTime();
                    // A bound that parses to zero or a negative millisecond value, meaning at or
                    // before the epoch, is ignored.
                    if(milliSecond > 0){
                        datePickerDialog.getDatePicker().setMinDate(milliSecond);
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(maxDate)){
                try{
                    Date date = fmd.parse(maxDate);
                    long milliSecond = date.getTime();
                    if(milliSecond > 0){
                        datePickerDialog.getDatePicker().setMaxDate(milliSecond);
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                }
            }
        }
        datePickerDialog.show();
    }

    /**
     * Opens on the date held by the shared calendar, which is the date of its first creation; if
     * the process has run past midnight, that is not today.
     */
    public static void popPickDate(final Context context, final String format, String minDate, String maxDate,final PickCallback pickCallback){
        initCalendar();
        popPickDate(context, format, minDate, maxDate,mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), pickCallback);
    }

    /**
     * hour and minute seed the picker, and is24 feeds getTimePickerDialogTheme.
     */
    public static void popPickTime(final Context context, final String format, int hour, int minute,final boolean is24, final PickCallback callback){
        if (!(context instanceof Activity)) {
            Logger3.log("lightapp", TAG, "showPullWidget cancel, context is not activity");
            return;
        }
        initCalendar();
        int theme = getTimePickerDialogTheme(is24);
        TimePickerDialog timePickerDialog = new DDTimePickerDialog(context, theme, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = CalendarFactory.create();
                // The result keeps the shared calendar's date and takes only hour and minute from
                // the pick; for example, a pick of 14:05 with pattern "HH:mm" yields "14:05".
                calendar.setTimeInMillis(mCalendar.getTimeInMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                String res = "";
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
                    res = simpleDateFormat.format(calendar.getTime());
                } catch (IllegalArgumentException e) {
                    res = DateFormatHelper.formatTime(calendar.getTimeInMillis());
                }
                if (callback != null) {
                    callback.pickCallback(res);
                }
            }
        }, hour, minute, true);
        timePickerDialog.setCanceledOnTouchOutside(true);
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_jsapi_time_picker_cancel_callback", true)) {
            timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.pickCancel();
                    }
                }
            });
        }

        timePickerDialog.show();
    }

    private void popPickDateAndTime(final Context context, final String format, String time,final PickCallback callback) {
        initCalendar();
        TimePickerDialog timePickerDialog = new DDTimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = CalendarFactory.create();
                calendar.setTimeInMillis(mCalendar.getTimeInMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCalendar.set(Calendar.MINUTE, minute);

                String res = "";
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                    res = simpleDateFormat.format(mCalendar.getTime());
                } catch (IllegalArgumentException e) {
                    res = DateFormatHelper.formatTime(mCalendar.getTimeInMillis());
                }
                if (callback != null) {
                    callback.pickCallback(res);
                }
            }
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        timePickerDialog.setCanceledOnTouchOutside(true);
        timePickerDialog.show();
    }

    /**
     * Returns the hour from an "H:m" string. It falls back to the shared calendar's hour when time
     * is null, does not split into exactly two parts, or has a non-numeric hour. For example,
     * "09:30" gives 9, while "9" and "a:30" give the fallback.
     */
    public static int parseTimeForHour(String time){
        initCalendar();
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        if(time != null){
            String[] times = time.split(":");
            if(times != null && times.length == 2){
                try {
                    hour = Integer.valueOf(times[0]);
                }catch (Exception e){

                }
            }
        }
        return hour;
    }

    /**
     * Follows the same rules for the minute part: "09:30" gives 30, while "09:x" and "1:2:3" give
     * the shared calendar's minute.
     */
    public static int parseTimeForMinute(String time){
        initCalendar();
        int minute = mCalendar.get(Calendar.MINUTE);
        if(time != null){
            String[] times = time.split(":");
            if(times != null && times.length == 2){
                try {
                    minute = Integer.valueOf(times[1]);
                }catch (Exception e){

                }
            }
        }
        return minute;
    }

    /**
     * Returns 0 unless the efficient-work gray switch is on. Then 12-hour mode on Lollipop or
     * later picks the platform Material alert dialog theme matching dark mode, and every other
     * case takes one of the two fixed values chosen by dark mode.
     */
    private static int getTimePickerDialogTheme(boolean is24) {
        int result = 0;
        if (GrayUtil.isEfficientWorkEnable()) {
            if (!is24 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result = ThemeHelper.isDarkMode() ? android.R.style.Theme_Material_Dialog_Alert : android.R.style.Theme_Material_Light_Dialog_Alert;
            } else {
                result = ThemeHelper.isDarkMode() ? 2 : 3;
            }
        }
        return result;
    }

    /** Returns null when format is not a valid SimpleDateFormat pattern. */
    private static DateFormat createDateFormat(String format) {
        try {
            return new SimpleDateFormat(format);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }


    /**
     * Receives either the formatted pick or a cancel.
     */
    public interface PickCallback {
        void pickCallback(String result);
        void pickCancel();
    }

}
